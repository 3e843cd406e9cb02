/*
 * Shows a business card as an editable form and saves it to the card holder database, to the
 * device contacts, or to both. When the intent carries no "s" bundle, onCreate runs extractdata on
 * the OCR text held in G.objscanImageModel, which sorts the text lines into fields on
 * businessCardReader. Otherwise businessCardReader is the stored card taken from the bundle.
 * Either way the form is then filled from businessCardReader. Each save first copies the edited
 * fields into bcr through setValues, then writes bcr with db.add or db.update and/or sends the
 * same fields to the contacts provider through addContact.
 */
package com.dorlera.bcr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.privenor.cs.orange.ocr.G;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Form extends Activity {

	/**
	 * Labels only receive the custom font; they hold no data.
	 */
	TextView lblFname, lblLname, lblDesignation, lblCompany, lblAddress,
			lblCity, lblState, lblCountry, lblPin, lblOffice, lblHome, lblMo,
			lblMail, lblWeb, lblHead, lblAddInfo, lblContactInfo, lblWebInfo;
	/**
	 * Edit fields hold the values that setValues and addContact read back at save time, so edits
	 * made by the user win over the extracted values.
	 */
	EditText txtFname, txtLname, txtDesignation, txtCompany, txtAddress,
			txtCity, txtState, txtCountry, txtPin, txtOffice, txtHome, txtMo,
			txtMail, txtWeb;
	/**
	 * Panel holding the save buttons; GONE means closed, and btnSaveListShow toggles it.
	 */
	LinearLayout showHide;

	/**
	 * Batch reused by addContact and cleared at the start of each call.
	 */
	ArrayList<ContentProviderOperation> ops;
	/**
	 * Index of the raw-contact insert within ops, used as the back reference for every data row.
	 */
	int rawContactID;

	/**
	 * Built in a field initializer, so it gets this activity as its context before onCreate runs.
	 */
	final DatabaseHandler db = new DatabaseHandler(this);
	/**
	 * Card written by the save buttons. From a stored card only its id is copied in; every other
	 * field comes from the form through setValues.
	 */
	BusinessCardReader bcr = new BusinessCardReader();

	/**
	 * Card the form is filled from: either the deserialized stored card or the result of
	 * extractdata.
	 */
	BusinessCardReader businessCardReader = new BusinessCardReader();

	@Override
	public void onCreate(Bundle savedInstanceState) { // onCreate start
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);

		// Font
		String fontPath = "fonts/futura1.ttf";
		// One typeface is applied to every label and edit field below.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		showHide = (LinearLayout) findViewById(R.id.frmSaveDiv);

		// Created once here, so every addContact call in this activity's life reuses the same
		// list.
		ops = new ArrayList<ContentProviderOperation>();

		try {
			// The "s" bundle is present only when a stored card is opened; a fresh scan has none.
			Bundle s = getIntent().getBundleExtra("s");
			if (s != null) {
				// A card opened from a list is shown as stored, and saving updates its row.
				businessCardReader = (BusinessCardReader) s.getSerializable("businessCardReader");
				bcr.setId(businessCardReader.getId());
			} else {
				// The dialog shows the raw OCR text and returns at once, so extraction runs while
				// the dialog is still open.
				showAlert(G.objscanImageModel.ocrResult.getText());
				extractdata(G.objscanImageModel.ocrResult.getText());
			}
		} catch (Exception e) {
			showAlert("Can not read image");
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
		}

		// On both paths the image comes from G.objscanImageModel, replacing any image carried by
		// the bundled card.
		businessCardReader
				.setOrgImage(G.objscanImageModel.originalImage);

		lblFname = (TextView) findViewById(R.id.lblFname);
		lblLname = (TextView) findViewById(R.id.lblLname);
		lblDesignation = (TextView) findViewById(R.id.lblDesi);
		lblCompany = (TextView) findViewById(R.id.lblCompany);
		lblAddress = (TextView) findViewById(R.id.lblAdd);
		lblCity = (TextView) findViewById(R.id.lblCity);
		lblState = (TextView) findViewById(R.id.lblState);
		lblCountry = (TextView) findViewById(R.id.lblCountry);
		lblPin = (TextView) findViewById(R.id.lblPin);
		lblOffice = (TextView) findViewById(R.id.lblOffice);
		lblHome = (TextView) findViewById(R.id.lblHome);
		lblMo = (TextView) findViewById(R.id.lblMobile);
		lblMail = (TextView) findViewById(R.id.lblMail);
		lblWeb = (TextView) findViewById(R.id.lblWeb);
		lblHead = (TextView) findViewById(R.id.lblCardHead);
		lblAddInfo = (TextView) findViewById(R.id.lblAddInfo);
		lblContactInfo = (TextView) findViewById(R.id.lblContactInfo);
		lblWebInfo = (TextView) findViewById(R.id.lblWebInfo);

		lblFname.setTypeface(tf);
		lblLname.setTypeface(tf);
		lblDesignation.setTypeface(tf);
		lblCompany.setTypeface(tf);
		lblAddress.setTypeface(tf);
		lblCity.setTypeface(tf);
		lblState.setTypeface(tf);
		lblCountry.setTypeface(tf);
		lblPin.setTypeface(tf);
		lblOffice.setTypeface(tf);
		lblHome.setTypeface(tf);
		lblMo.setTypeface(tf);
		lblMail.setTypeface(tf);
		lblWeb.setTypeface(tf);
		lblHead.setTypeface(tf);
		lblAddInfo.setTypeface(tf);
		lblContactInfo.setTypeface(tf);
		lblWebInfo.setTypeface(tf);

		txtFname = (EditText) findViewById(R.id.txtFirstName);
		txtLname = (EditText) findViewById(R.id.txtLastName);
		txtDesignation = (EditText) findViewById(R.id.txtDesignation);
		txtCompany = (EditText) findViewById(R.id.txtCompany);
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		txtCity = (EditText) findViewById(R.id.txtCity);
		txtState = (EditText) findViewById(R.id.txtState);
		txtCountry = (EditText) findViewById(R.id.txtCountry);
		txtPin = (EditText) findViewById(R.id.txtPin);
		txtOffice = (EditText) findViewById(R.id.txtOffice);
		txtHome = (EditText) findViewById(R.id.txtHome);
		txtMo = (EditText) findViewById(R.id.txtMobile);
		txtMail = (EditText) findViewById(R.id.txtMail);
		txtWeb = (EditText) findViewById(R.id.txtWeb);

		txtFname.setTypeface(tf);
		txtLname.setTypeface(tf);
		txtDesignation.setTypeface(tf);
		txtCompany.setTypeface(tf);
		txtAddress.setTypeface(tf);
		txtCity.setTypeface(tf);
		txtState.setTypeface(tf);
		txtCountry.setTypeface(tf);
		txtPin.setTypeface(tf);
		txtOffice.setTypeface(tf);
		txtHome.setTypeface(tf);
		txtMo.setTypeface(tf);
		txtMail.setTypeface(tf);
		txtWeb.setTypeface(tf);

		// A failure here stops filling the remaining fields, but the button listeners below are
		// still set.
		try {

			ImageView image = (ImageView) findViewById(R.id.captureImage);
			image.setImageBitmap(businessCardReader.getOrgImage());
			txtFname.setText(businessCardReader.getFirstName());
			txtLname.setText(businessCardReader.getLastName());
			txtDesignation.setText(businessCardReader.getDesignation());
			txtCompany.setText(businessCardReader.getCompanyName());
			txtAddress.setText(businessCardReader.getAddress());
			txtCity.setText(businessCardReader.getCity());
			txtState.setText(businessCardReader.getState());
			txtCountry.setText(businessCardReader.getCountry());
			txtPin.setText(businessCardReader.getPincode());
			// The office field shows the fax value and the home field shows the phone value;
			// setValues uses the same pairing when it copies them back.
			txtOffice.setText(businessCardReader.getFax());
			txtHome.setText(businessCardReader.getPhone());
			txtMo.setText(businessCardReader.getMobile());
			txtMail.setText(businessCardReader.getEmail());
			txtWeb.setText(businessCardReader.getWebsite());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Form Page", "Error in form value getting.");
		}

		findViewById(R.id.btnSaveListShow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only GONE counts as closed. During the close animation the panel is
						// still VISIBLE, so a tap then starts the close again.
						if (showHide.getVisibility() == View.GONE) {
							openDropdown();
						} else {
							closeDropdown();
						}
					}
				});

		findViewById(R.id.btnSaveToHolder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setValues();
						// An id of 0 inserts a new row; an id copied from a stored card updates
						// that row instead.
						if (bcr.getId() == 0) {
							db.add(bcr);
						} else {
							db.update(bcr);
						}
						closeDropdown();
						Toast.makeText(Form.this,
								"Saved Successfully In Card Holder.",
								Toast.LENGTH_LONG).show();
					}
				});

		findViewById(R.id.btnSaveToContact).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setValues();
						boolean added = addContact();
						closeDropdown();
						if (added) {
							Toast.makeText(Form.this,
									"Saved Successfully In Contact.",
									Toast.LENGTH_LONG).show();
						}
					}
				});

		findViewById(R.id.btnSaveToBoth).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setValues();
						// The contact is written before the card holder save. A failed contact
						// batch does not stop the card from being saved, and the toast then names
						// the card holder alone.
						boolean added = addContact();
						if (bcr.getId() == 0) {
							db.add(bcr);
						} else {
							db.update(bcr);
						}
						closeDropdown();
						Toast.makeText(
								Form.this,
								added ? "Saved Successfully In Card Holder And Contact."
										: "Saved Successfully In Card Holder.",
								Toast.LENGTH_LONG).show();
					}
				});

		findViewById(R.id.btnFormBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// CLEAR_TOP removes activities stacked above an existing HomeActivity, so
						// Back returns to it rather than adding a new copy on top.
						Intent intent = new Intent(Form.this, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
	} // onCreate end

	// Function for showing Dialog Box

	public void showAlert(String msg) {
		// The dialog is built on this activity, so it can only be shown while the activity is
		// alive.
		AlertDialog alertDialog = new AlertDialog.Builder(Form.this)
				.create();
		alertDialog.setTitle("Card Data");
		// set dialog message
		alertDialog.setMessage(msg);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// if this button is clicked, show a toast and close
				// the dialog box
				Toast.makeText(getApplicationContext(), "You clicked on OK",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});

		// show dialog
		alertDialog.show();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressLint("NewApi")
	public void extractdata(String result) {

		// Before parsing, files left in the external storage root are removed when their names
		// have one of these suffixes or start with "flug".
		File[] l =Environment.getExternalStorageDirectory().listFiles();
		int j;
		
		for (j = 0; j < l.length; j++)
		{
			if (l[j].getName().endsWith("deskew.jpg") || l[j].getName().endsWith("edges.jpg") || l[j].getName().endsWith("input.jpg") || l[j].getName().endsWith("validclusters.jpg") || l[j].getName().endsWith("validpairs.jpg") || l[j].getName().endsWith("validsingles.jpg") || l[j].getName().endsWith("heatmap.jpg") || l[j].getName().startsWith("flug"))
				{l[j].delete();}
		}

		try {
			String temp[];

			// Each OCR line is one candidate field. A line is set to "" once it is claimed, so
			// each later pass skips it.
			String[] array = result.split("\n");
			Log.e("record", String.valueOf(array.length));
			// Labelled entries, such as "Email - x", go into 23 slots in the order found. A 24th
			// entry throws; outside an inner try, the outer catch then ends extraction and keeps
			// the fields already set.
			String[] finalArray = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
					, "", ""};
			String[] ss = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
			int cnt = 0;
			int k = 0, i, tempResult, matchLine = 0, ii;

			String str, data;
			String[] temp1 = null;
			List<Designation> list;
			String remain;
			// Only passes 1, 2 and 3 act, so every line is checked for email first, then website,
			// then mobile.
			for (k = 0; k < 10; k++) {
				for (i = 0; i < array.length; i++) {
					str = array[i];

					temp1 = str.split(" ");

					for (j = 0; j < temp1.length; j++) {

						if (k == 1) {
							// email, web and mobile return 1 on a match. The line is blanked at
							// once, but the remaining words of the same line are still tested in
							// this pass.
							tempResult = businessCardReader.email(temp1[j]);

							if (tempResult == 1) {
								finalArray[cnt] = "Email - " + temp1[j];
								businessCardReader.setEmail(temp1[j]);
								array[i] = "";

								cnt++;
							}
						} else if (k == 2) {
							Log.e("data", temp1[j]);
							tempResult = businessCardReader.web(temp1[j]);

							if (tempResult == 1) {
								finalArray[cnt] = "Website - " + temp1[j];
								businessCardReader.setWebsite(temp1[j]);

								array[i] = "";

								cnt++;

							}
						} else if (k == 3) {
							tempResult = businessCardReader.mobile(temp1[j]
									.replace(" ", ""));

							if (tempResult == 1) {
								finalArray[cnt] = "Mobile - " + temp1[j];
								businessCardReader.setMobile(temp1[j]);
								array[i] = "";

								cnt++;
							}
						}

					}
				}

			}
			Log.i("Scan", "Email, Website, Mobile Complete");
			// city

			// Pin

			for (i = 0; i < array.length; i++) {

				str = array[i];

				// Address lines are split on commas, and each part is split on hyphens, so the pin
				// can follow a city name joined by "-".
				temp = str.split(",");

				for (j = 0; j < temp.length; j++) {

					temp1 = temp[j].split("-");

					for (ii = 0; ii < temp1.length; ii++) {

						try {
							temp1[ii] = temp1[ii].replace(".", "");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A pin is 4 or 5 digits, or 3 + 3 digits with an optional space, after
						// dots are removed. For example, "Pune, Maharashtra, India, Mumbai-411001"
						// gives part 3 split into [" Mumbai", "411001"], and "411001" matches the
						// 3 + 3 form.
						if (temp1[ii].matches("\\d{4,5}[.]?")
								|| temp1[ii].matches("\\d{3}[ ]?\\d{3}[.]?")) {

							matchLine = i;

							try {
								finalArray[cnt] = "Pin - " + temp1[ii];
								businessCardReader.setPincode(temp1[ii]);
								Log.e("in if match", finalArray[cnt]);
								cnt++;

								// City is the hyphen piece just before the pin. When the pin is
								// the first piece, ii - 1 throws; the catch keeps the pin but sets
								// no city, state or country.
								finalArray[cnt] = "City -" + temp1[ii - 1];
								businessCardReader.setCity(temp1[ii - 1]);
								Log.e("in if match", finalArray[cnt]);
								cnt++;
								// State is the comma part two before the pin's part and country
								// the part one before. In the example above, part 1 " Maharashtra"
								// becomes state and part 2 " India" becomes country, both with
								// their leading spaces.
								if (j >= 2) {
									finalArray[cnt] = "State - " + temp[j - 2];
									businessCardReader.setState(temp[j - 2]);
									Log.e("in if match", finalArray[cnt]);
									cnt++;
								}
								if (j >= 1) {
									finalArray[cnt] = "Country - "
											+ temp[j - 1];
									businessCardReader.setCountry(temp[j - 1]);
									Log.e("in if match", finalArray[cnt]);
									cnt++;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}

			}

			Log.i("Scan", "City, Country, State, Pin, Complete");

			// Only the last matching line is blanked, and only when it is not the first line.
			if (matchLine > 0) {
				array[matchLine] = "";
			}

			// Firstname

			try {

				for (i = 0; i < array.length; i++) {
					str = array[i];
					// The designation list is read from the database once for every line.
					list = db.getAllDesignationContacts();

					for (j = 0; j < list.size(); j++) {
						Designation designation = list.get(j);

						// A designation is found only when the whole line equals a stored
						// designation, ignoring case.
						if (designation.getName().toLowerCase().equals(
								str.toLowerCase())) {
							finalArray[cnt] = "Designation - " + array[i];
							businessCardReader.setDesignation(array[i]);
							array[i] = "";

							cnt++;
							if (i > 0) {
								// The line above a designation gives the name only if it is
								// exactly two words of 1 to 15 word characters joined by one
								// space. For example, "John Smith" sets first "John" and last
								// "Smith".
								if (array[i - 1].matches("\\w{1,15}[ ]\\w{1,15}")) {
									finalArray[cnt] = array[i - 1]
											.isEmpty() ? array[i - 2]
											: array[i - 1];

									String[] names = finalArray[cnt]
											.split(" ");

									businessCardReader.setFirstName(names[0]);
									businessCardReader.setLastName(names[1]);

									if (array[i - 1].isEmpty()) {
										array[i - 2] = "";
									} else {
										array[i - 1] = "";
									}
								}
							}
						}

					}

				}
				
				// Moves past the slot that a name may have taken without advancing cnt.
				cnt++;

				for (i = 0; i < array.length; i++) {

					str = array[i];

					// The company is the first remaining line that has no comma and has only
					// letters and spaces after a capital letter. For example, "Acme Labs" matches,
					// but "Acme, Inc." and "acme" do not.
					if (!str.equals("")
							&& !str.contains(",")
							&& str.matches("^[A-Z][a-zA-Z ]*")) {

						finalArray[cnt] = "Company Name - " + array[i];

						businessCardReader.setCompanyName(array[i]);
						array[i] = "";
						cnt++;
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("Scan", "Designation And Company Complete");

			String fax;
			for (i = 0; i < array.length; i++) {

				fax = "Phone - ";

				str = array[i];

				temp1 = str.split(" ");

				for (j = 0; j < temp1.length; j++) {
					// A word containing f or F switches the label to Fax for the rest of the line.
					// Only the label changes; the field that gets set depends on the result code.
					if(temp1[j].contains("f") || temp1[j].contains("F")) {
						fax = "Fax - ";
					}
					
					if (j > 0) {
						// phone gets each word together with the word before it. A result of 1
						// stores the word alone as the phone; a result of 2 stores both words as
						// the fax.
						tempResult = businessCardReader.phone(temp1[j],
								temp1[j - 1]);
						if (tempResult == 1) {
							finalArray[cnt] = fax + " " + temp1[j];
							businessCardReader.setPhone(temp1[j]);
							cnt++;
							array[i] = "";
						} else if (tempResult == 2) {
							finalArray[cnt] = fax + " " + temp1[j - 1] + " "
									+ temp1[j];
							businessCardReader.setFax(temp1[j - 1] + " "
									+ temp1[j]);
							cnt++;
							array[i] = "";
						}
					}

				}

			}
			Log.i("Scan", "Fax Complete");
			// Every phone or fax line was blanked when it matched. matchLine still holds the pin
			// line, which is already blank by then.
			if (matchLine > 0) {
				array[matchLine] = "";
			}

			remain = "";

			// Every line still unclaimed is appended to the address, each followed by one space,
			// so the address keeps a trailing space.
			for (i = 0; i < array.length; i++) {

				str = array[i];

				if (!str.isEmpty()) {
					finalArray[cnt] = "Address - " + array[i];
					remain += array[i] + " ";
					array[i] = "";
					cnt++;
				}

			}

			businessCardReader.setAddress(remain);
			
			Log.i("Scan", "Array Complete");

			// Show Result

			data = "";

			Log.d("Print : ", "Array");
			// By this point every line has been blanked, so only the labelled entries carry text
			// in the log.
			for (j = 0; j < array.length; j++) {
				data += "\n" + array[j];
				Log.d("Print : ", array[j]);
			}

			Log.d("Print : ", "Final Array");
			for (j = 0; j < finalArray.length; j++) {

				data += "\n" + finalArray[j];
				Log.d("Print : ", finalArray[j]);
			}

			// The extracted card always carries id 0.
			businessCardReader.setId(0);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Copies every edit field into bcr, pairing office with fax and home with phone. It must run
	 * before any save, because the save buttons write bcr rather than the form.
	 */
	private void setValues() {
		bcr.setFirstName(txtFname.getText().toString());
		bcr.setLastName(txtLname.getText().toString());
		bcr.setDesignation(txtDesignation.getText().toString());
		bcr.setCompanyName(txtCompany.getText().toString());
		bcr.setAddress(txtAddress.getText().toString());
		bcr.setCity(txtCity.getText().toString());
		bcr.setState(txtState.getText().toString());
		bcr.setCountry(txtCountry.getText().toString());
		bcr.setPincode(txtPin.getText().toString());
		bcr.setFax(txtOffice.getText().toString());
		bcr.setPhone(txtHome.getText().toString());
		bcr.setMobile(txtMo.getText().toString());
		bcr.setEmail(txtMail.getText().toString());
		bcr.setWebsite(txtWeb.getText().toString());
	}

	/**
	 * Sends this form as one new contact, and returns whether the contacts provider took it.
	 */
	private boolean addContact() {
		// Operations from an earlier save were applied then, so they are not sent again.
		ops.clear();
		// Index of the raw-contact insert within ops. Every Data insert below refers back to it,
		// so the number must be read before that insert is added. A null account type and name
		// give a raw contact with no sync account.
		rawContactID = ops.size();

		// Adding insert operation to operations list to insert a new raw
		// contact in the table ContactsContract.RawContacts
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		// Adding insert operation to operations list to insert first and last
		// name of contact in the table ContactsContract.Data
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						txtFname.getText().toString())
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
						txtLname.getText().toString()).build());

		// Designation and company are one organization row of the contact.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.Organization.TITLE,
						txtDesignation.getText().toString())
				.withValue(
						ContactsContract.CommonDataKinds.Organization.COMPANY,
						txtCompany.getText().toString()).build());

		// Address, city, state, country and pin are one postal address of the contact.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.STREET,
						txtAddress.getText().toString())
				.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.CITY,
						txtCity.getText().toString())
				.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.REGION,
						txtState.getText().toString())
				.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
						txtCountry.getText().toString())
				.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
						txtPin.getText().toString()).build());

		// The office field becomes a work phone, even though it is stored as fax in the card
		// holder. Each data row is inserted even when its field is empty.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						txtOffice.getText().toString())
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
				.build());

		// Mobile field as a mobile phone row.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						txtMo.getText().toString())
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());

		// The home field becomes a home phone row, while the card holder stores it as the phone.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactID)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						txtHome.getText().toString())
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
				.build());

		// Runs every queued operation in one batch. A failure, such as a refused insert or a
		// missing contacts permission, is told to the user and returned as false.
		try {
			// Executing all the insert operations as a single database
			// transaction
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// This toast is shown in addition to the caller's own success toast.
			Toast.makeText(getBaseContext(),
					"Contact is successfully added.", Toast.LENGTH_SHORT)
					.show();
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		Toast.makeText(getBaseContext(), "Contact could not be added.",
				Toast.LENGTH_LONG).show();
		return false;
	}

	private void openDropdown() {
		if (showHide.getVisibility() != View.VISIBLE) {
			// Scales height only, from 0 to full. The panel is made visible at once, so it grows
			// in from the top edge.
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			anim.setDuration(this.getResources().getInteger(
					R.integer.dropdown_amination_time));
			showHide.startAnimation(anim);
			showHide.setVisibility(View.VISIBLE);
		}
	}

	private void closeDropdown() {
		if (showHide.getVisibility() == View.VISIBLE) {
			// Shrinks height from full to 0 while the panel stays VISIBLE; it is hidden only when
			// the animation ends.
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
			anim.setDuration(this.getResources().getInteger(
					R.integer.dropdown_amination_time));
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Without this step the panel would snap back to full size after shrinking,
					// because the animation does not change its visibility.
					showHide.setVisibility(View.GONE);
				}
			});
			showHide.startAnimation(anim);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true lets the empty options menu be shown.
		return true;
	}

}
