/*
 * Shows every stored contact in a list and exports them as CSV, either to a file on external
 * storage named in a dialog or to a Drive folder called BusinessCard. The Drive path runs in a
 * fixed order: the Drive button builds credential and opens the account picker, then
 * onActivityResult builds the static service, starts the token task and calls saveFileToDrive,
 * which writes the CSV on a worker thread, finds or creates the folder and inserts the file. If
 * consent is needed, the result comes back as REQUEST_AUTHORIZATION and the whole export runs
 * again. Both exports read rows from adapter, and worker-thread messages reach the screen through
 * handler or showToast.
 */
package com.dorlera.bcr;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExportListActivity extends ListActivity {

	/**
	 * Built at construction with the activity as its context; onCreate loads all contacts from it.
	 */
	final DatabaseHandler db = new DatabaseHandler(this);

	TextView lblHead;

	/**
	 * Written by uploadFile only; saveFileToDrive uses its own local Uri of the same name.
	 */
	private static Uri fileUri;
	/**
	 * Set in onCreate; every export walks it, so exported rows follow the list's order.
	 */
	ListAdapter adapter;
	ArrayAdapter<BusinessCardReader> myAdapter;
	/**
	 * Replaced in onCreate by the database's list, which becomes the adapter's backing data.
	 */
	ArrayList<BusinessCardReader> bcrArray = new ArrayList<BusinessCardReader>();
	EditText txtSearch;
	SharedPreferences prefs;

	String fileName;
	private AdView adView;
	/**
	 * Request codes let onActivityResult tell the account picker's reply from the consent screen's
	 * reply.
	 */
	static final int REQUEST_ACCOUNT_PICKER = 1;
	static final int REQUEST_AUTHORIZATION = 2;
	static final int CAPTURE_IMAGE = 3;

	/**
	 * Static, so it is shared by all instances of this activity; it is set after an account is
	 * picked and read by the upload thread.
	 */
	private static Drive service;
	/**
	 * Created on each Drive button press; onActivityResult and getAccessToken use whichever
	 * credential was created last.
	 */
	private GoogleAccountCredential credential;
	List<ParentReference> listParentReference;
	File file;

	public void setBanner_Admob() {
		// Create an ad.
		adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.admob_banner_id));

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_admob_banner);
		// Needs the content view to be set already, which is why onCreate calls this method after
		// setContentView.
		layout.addView(adView);

		// specify an ad request.
		AdRequest adRequest = new AdRequest();

		// Load an ad.
		adView.loadAd(adRequest);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_list_export);

		String fontPath = "fonts/futura1.ttf";

		// Loading Font Face
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		lblHead = (TextView) findViewById(R.id.lblExportHead);
		lblHead.setTypeface(tf);
		txtSearch = (EditText) findViewById(R.id.txtSearchExportList);
		txtSearch.setTypeface(tf);

		// Every contact is loaded at once; the list shows them and both exports write them in this
		// order.
		bcrArray = db.getAllContacts();
		adapter = new BusinessCardReaderExportArrayAdapter(this, bcrArray);
		setListAdapter(adapter);

		setBanner_Admob();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Abstract Method of TextWatcher Interface.

			}
		});

		findViewById(R.id.btnExportSdcard).setOnClickListener(
				new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// The file is written only when Yes is pressed in this dialog, under the
						// name typed into it, and the toast then tells how the writing went.
						AlertDialog alert = myTextDialog();
						alert.show();
					}

				});
		findViewById(R.id.btnExportDrive).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The credential must exist before the picker's result arrives, because
						// REQUEST_ACCOUNT_PICKER handling sets the chosen account on it.
						credential = GoogleAccountCredential
								.usingOAuth2(ExportListActivity.this,
										DriveScopes.DRIVE);
						startActivityForResult(
								credential.newChooseAccountIntent(),
								REQUEST_ACCOUNT_PICKER);
						GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(ExportListActivity.this);

					}
				});

		findViewById(R.id.btnExportClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// CLEAR_TOP brings an existing HomeActivity forward and finishes the
						// activities stacked above it.
						Intent intent = new Intent(ExportListActivity.this,
								HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}
				});

		findViewById(R.id.btnExportSetting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same flags as Close, so an existing SettingActivity is reused and the
						// screens above it are finished.
						Intent intent = new Intent(ExportListActivity.this,
								SettingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
	}

	protected String MakeTextDate(Calendar today) {
		return null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row object is the contact itself, because the adapter was built over the contact
		// list.
		BusinessCardReader bcr = (BusinessCardReader) l.getItemAtPosition(position);
		Bundle b = new Bundle();
		// Form must read the contact from extra "s", then key "businessCardReader" inside that
		// bundle.
		b.putSerializable("businessCardReader", bcr);
		Intent intent = new Intent(ExportListActivity.this, Form.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("s", b);
		startActivity(intent);
	}

	private AlertDialog myTextDialog() {
		View layout = View.inflate(this, R.layout.dialog_item, null);
		final EditText savedText = (EditText) layout
				.findViewById(R.id.txtFileName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// setCancelable(false) means back or an outside touch won't close the dialog; only Yes or
		// No closes it.
		builder.setIcon(0);
		builder.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Action for 'Yes' Button
						fileName = savedText.getText().toString().trim();
						Toast.makeText(ExportListActivity.this,
								generateCsvFile(fileName) ? "Saved on Sdcard..."
										: "Could not save on Sdcard.", Toast.LENGTH_SHORT)
								.show();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Action for 'NO' Button
					}
				});
		builder.setView(layout);
		// Creating Alert Box
		return builder.create();
	}

	/**
	 * Writes a header line and then one line per adapter item to <external storage>/<name>.csv. An
	 * empty adapter gives a header-only file. Returns whether the file was written.
	 */
	private boolean generateCsvFile(String saveFileName) {
		java.io.File csvfile;
		try {

			java.io.File root = Environment.getExternalStorageDirectory();

			csvfile = new java.io.File(root, saveFileName + ".csv");
			// The second argument opens the file in append mode, so a file already under that name
			// keeps its content and the new header and rows are written after it.
			FileWriter writer = new FileWriter(csvfile, true);

			// Fifteen column names; each row below writes fourteen escaped fields and an image
			// column, in the same order.
			writer.append("FirstName" + "," + "LastName" + ","
					+ "CompanyName" + "," + "Designation" + "," + "Website"
					+ "," + "Email" + "," + "Phone" + "," + "Mobile" + ","
					+ "Fax" + "," + "Address" + "," + "City" + "," + "State"
					+ "," + "Country" + "," + "Pincode" + "," + "Image");
			writer.append('\n');
			// Reads through adapter rather than bcrArray, so the rows follow whatever the list
			// currently holds.
			for (int j = 0; j < adapter.getCount(); j++) {
				BusinessCardReader bcr = (BusinessCardReader) adapter.getItem(j);
				writer.append(csvValue(bcr.getFirstName()));
				writer.append(',');

				writer.append(csvValue(bcr.getLastName()));
				writer.append(',');

				writer.append(csvValue(bcr.getCompanyName()));
				writer.append(',');

				writer.append(csvValue(bcr.getDesignation()));
				writer.append(',');

				writer.append(csvValue(bcr.getWebsite()));
				writer.append(',');

				writer.append(csvValue(bcr.getEmail()));
				writer.append(',');

				writer.append(csvValue(bcr.getPhone()));
				writer.append(',');

				writer.append(csvValue(bcr.getMobile()));
				writer.append(',');

				writer.append(csvValue(bcr.getFax()));
				writer.append(',');

				writer.append(csvValue(bcr.getAddress()));
				writer.append(',');

				writer.append(csvValue(bcr.getCity()));
				writer.append(',');

				writer.append(csvValue(bcr.getState()));
				writer.append(',');

				writer.append(csvValue(bcr.getCountry()));
				writer.append(',');

				writer.append(csvValue(bcr.getPincode()));
				writer.append(',');

				// Any exception from the image, including a null image, writes the word Blank, so
				// every row still has fifteen columns.
				try {
					writer.append(bcr.getImage().toString());
				} catch (Exception e) {
					writer.append("Blank");
				}
				writer.append('\n');

			}

			writer.flush();
			writer.close();
			return true;
		}

		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A value holding a comma, a quote or a line break is quoted, with its quotes doubled, so it
	 * stays one column.
	 */
	private static String csvValue(String value) {
		// The (?s) flag lets the pattern match across line breaks. For example, a,"b" becomes
		// "a,""b""" and Main St stays as it is.
		return value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {

			case REQUEST_ACCOUNT_PICKER:
				// A cancelled picker gives a result other than RESULT_OK, so nothing further
				// happens and no export runs.
				if (resultCode == RESULT_OK && data != null
						&& data.getExtras() != null) {
					String accountName = data
							.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					Log.e("account name :", accountName);
					if (accountName != null) {
						credential.setSelectedAccountName(accountName);
						// service must exist before saveFileToDrive runs. The token fetch in
						// AccessTokenTask and the upload thread start together, with no ordering
						// between them.
						service = getDriveService(credential);
						new AccessTokenTask(getApplicationContext()).execute();
						saveFileToDrive();
					}

				}

				break;

			case REQUEST_AUTHORIZATION:
				// If consent is refused, the account picker opens again instead of ending the
				// export.
				if (resultCode == RESULT_OK) {
					Log.e("account name :", resultCode + "");
					saveFileToDrive();
				} else {
					startActivityForResult(credential.newChooseAccountIntent(),
							REQUEST_ACCOUNT_PICKER);
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * credential.getToken makes a blocking network call, so it is only called from
	 * AccessTokenTask.doInBackground and never from the main thread.
	 */
	public void getAccessToken(Context mContext) {
		try {
			credential.getToken();

		} catch (GooglePlayServicesAvailabilityException playEx) {
			playEx.printStackTrace();

		} catch (UserRecoverableAuthException e) {

			// The consent screen's result returns through onActivityResult as
			// REQUEST_AUTHORIZATION, which restarts saveFileToDrive.
			Intent intent = e.getIntent();
			if (intent != null) {
				startActivityForResult(intent, REQUEST_AUTHORIZATION);
			}
		} catch (IOException e) {
			e.printStackTrace();

		} catch (GoogleAuthException e) {
			e.printStackTrace();
		}

	}

	private File getExistsFolder(Drive service, String title, String parentId)
			throws IOException {

		Drive.Files.List request = service.files().list();
		// Builds a Drive query on folder mime type, title and parent that skips trashed items. For
		// example, title BusinessCard and parent root match only a live BusinessCard folder in the
		// top level.
		String query = "mimeType='application/vnd.google-apps.folder' AND trashed=false AND title='"
				+ title + "' AND '" + parentId + "' in parents";
		System.out.println(": isFolderExists(): Query= " + query);

		FileList files = request.setQ(query).execute();

		System.out.println(": isFolderExists(): List Size ="
				+ files.getItems().size());

		// With several matching folders, the first one in the list's order is used.
		if (files.getItems().size() == 0) {
			return null;
		} else {
			return files.getItems().get(0);
		}

	}

	private File createFolder(Drive service, String title,
			List<ParentReference> listParentReference) throws IOException {
		File body = new File();
		body.setTitle(title);
		// saveFileToDrive passes an empty list here, so the new folder gets no parent set.
		body.setParents(listParentReference);
		body.setMimeType("application/vnd.google-apps.folder");

		return service.files().insert(body).execute();
	}

	public void uploadFile(List<ParentReference> pId1) {

		try {
			// Always uploads the fixed file a.txt from external storage, whatever the list holds.
			fileUri = Uri
					.fromFile(new java.io.File((Environment
							.getExternalStorageDirectory() + "/a.txt")));

			File body = new File();

			File file2 = null;

			java.io.File fileContent = new java.io.File(fileUri.getPath());

			// Labels the content as text/csv no matter what the file holds.
			FileContent mediaContent = new FileContent(
					"text/csv", fileContent);

			body.setTitle(fileContent.getName());
			showToast(fileContent.getName());
			body.setParents(pId1);
			body.setMimeType("text/csv");

			showToast("Photo uploaded: " + body.getTitle());

			try {
				// A recoverable auth error here only shows a toast; no consent screen is started.
				file2 = service.files().insert(body, mediaContent).execute();
			} catch (UserRecoverableAuthIOException e) {
				showToast(e.toString());
			}
			if (file2 != null) {
				showToast("Photo uploaded sucessfully" + file2.getTitle());
			}
		} catch (Exception e) {
			showToast(e.toString());
		}
	}

	private Drive getDriveService(GoogleAccountCredential credential) {
		// The root URL comes from the drive_root_url preference and falls back to the library
		// default when it is unset.
		return new Drive.Builder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential).setRootUrl(prefs.getString("drive_root_url", Drive.DEFAULT_ROOT_URL)).build();
	}

	private void saveFileToDrive() {

		// Every network and file step runs on this thread, so the screen only hears back through
		// handler and showToast.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					try {
						java.io.File root = Environment
								.getExternalStorageDirectory();
						java.io.File[] l = Environment.getExternalStorageDirectory()
								.listFiles();
						// remove a previous export before writing a fresh one
						for (int i = 0; i < l.length; i++) {
							// The name is compared ignoring case, so BUSINESSCARD-CSV.CSV is
							// removed too.
							if (l[i].getName().equalsIgnoreCase(
									"BusinessCard-CSV.csv")) {
								l[i].delete();
							}
						}

						java.io.File csvfile = new java.io.File(root,
								"BusinessCard-CSV.csv");

						// The writer appends, so the delete above is what makes each export start
						// from an empty file.
						FileWriter writer = new FileWriter(csvfile, true);
						writer.flush();

						writer.append("FirstName" + "," + "LastName" + ","
								+ "CompanyName" + "," + "Designation" + ","
								+ "Website" + "," + "Email" + "," + "Phone"
								+ "," + "Mobile" + "," + "Fax" + "," + "Address"
								+ "," + "City" + "," + "State" + "," + "Country"
								+ "," + "Pincode" + "," + "Image");
						writer.append('\n');
						for (int j = 0; j < adapter.getCount(); j++) {
							BusinessCardReader bcr = (BusinessCardReader) adapter.getItem(j);
							writer.append(csvValue(bcr.getFirstName()));
							writer.append(',');

							writer.append(csvValue(bcr.getLastName()));
							writer.append(',');

							writer.append(csvValue(bcr.getCompanyName()));
							writer.append(',');

							writer.append(csvValue(bcr.getDesignation()));
							writer.append(',');

							writer.append(csvValue(bcr.getWebsite()));
							writer.append(',');

							writer.append(csvValue(bcr.getEmail()));
							writer.append(',');

							writer.append(csvValue(bcr.getPhone()));
							writer.append(',');

							writer.append(csvValue(bcr.getMobile()));
							writer.append(',');

							writer.append(csvValue(bcr.getFax()));
							writer.append(',');

							writer.append(csvValue(bcr.getAddress()));
							writer.append(',');

							writer.append(csvValue(bcr.getCity()));
							writer.append(',');

							writer.append(csvValue(bcr.getState()));
							writer.append(',');

							writer.append(csvValue(bcr.getCountry()));
							writer.append(',');

							writer.append(csvValue(bcr.getPincode()));
							writer.append(',');

							try {
								writer.append(bcr.getImage().toString());
							} catch (Exception e) {
								writer.append("Blank");
							}
							writer.append('\n');

						}

						writer.flush();
						writer.close();

						ArrayList<ParentReference> pId = new ArrayList<ParentReference>();
						// Looks only for a folder directly under the root, so a BusinessCard
						// folder inside another folder isn't reused.
						File f = getExistsFolder(service, "BusinessCard", "root");
						if (f == null) {
							f = createFolder(service, "BusinessCard", pId);
						}
						// pId is filled only after the folder exists, and the uploaded file then
						// goes into that folder.
						ParentReference pr = new ParentReference();
						pr.setId(f.getId());
						pId.add(pr);

						// Only the name, BusinessCard-CSV.csv, is taken from this path, for the
						// Drive title; the content comes from csvfile.
						Uri fileUri = Uri.fromFile(new java.io.File((root
								+ "/BusinessCard-CSV" + ".csv")));

						File file = null;

						java.io.File fileContent = new java.io.File(fileUri
								.getPath());

						FileContent mediaContent = new FileContent(
								"text/csv", csvfile);
						File body = new File();

						body.setTitle(fileContent.getName());
						body.setParents(pId);
						body.setMimeType("text/csv");

						try {
							file = service.files()
									.insert(body, mediaContent)
									.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Success is told only when Drive returned the new file.
						if (file != null) {
							// Uses the handler because this thread can't show a toast directly.
							handler.sendEmptyMessage(0);
						} else {
							showToast("File Upload Failed.");
						}

					} catch (UserRecoverableAuthIOException e) {
						// Runs the consent screen. Its result comes back as REQUEST_AUTHORIZATION,
						// which calls saveFileToDrive again, so the CSV is deleted, rebuilt and
						// uploaded from scratch.
						startActivityForResult(e.getIntent(),
								REQUEST_AUTHORIZATION);
					}
				} catch (IOException e) {

					e.printStackTrace();
					showToast("File Upload Failed.");
				}
			}

		});
		t.start();

	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there.
	 * The message value is ignored, and any message shows the success toast.
	 */
	Handler handler = new Handler() {
		// shows a toast when data has exported to google drive
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),
					"File Successfully Uploaded.", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Lets the blocking token fetch run off the main thread. It runs alongside the upload thread,
	 * and no order is set between the two.
	 */
	class AccessTokenTask extends AsyncTask<Void, Void, Void> {
		Context context;

		public AccessTokenTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			getAccessToken(context);
			return null;
		}
	}

	public void showToast(final String toast) {
		// Can be called from any thread; the toast is always shown from the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
