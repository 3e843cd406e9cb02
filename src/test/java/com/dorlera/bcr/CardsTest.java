/*
 * Drives the app as its user would under Robolectric. formAfterScan goes from Home through Take
 * Photo, calls the capture screen's OCR callback directly with a result built in the test, and
 * follows that to Form. The tests then check the fields Form fills from ScanTest.CARD and what
 * each save button writes to the card table and to the contacts provider. They also cover the card
 * holder's filters, reopening a stored card from either list, and the CSV export. The card counts
 * asserted after each save take the table to be empty when a test begins.
 */
package com.dorlera.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import edu.privenor.cs.orange.ocr.CaptureActivity;
import edu.privenor.cs.orange.ocr.OcrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

	/**
	 * Joins the card's lines with newlines and ends with one, in the same shape as OCR text that
	 * keeps one line per text line. The dialog check compares against this exact string.
	 */
	static final String CARD_TEXT = String.join("\n", ScanTest.CARD) + "\n";

	/** Home > Take Photo, and the OCR hands this text on as the capture screen's callback does. */
	static Form formAfterScan(String text) {
		CaptureActivity capture = (CaptureActivity) App.click(App.start(), R.id.btnTakePhoto);
		// Calling onOcrComplete directly skips the camera and Tesseract. A null text passes null,
		// the value OcrTask hands on when a read fails. The 80 by 40 bitmap only gives OcrResult a
		// size, with no confidences or boxes.
		capture.onOcrComplete(text == null ? null : new OcrResult(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888),
				text, new int[0], new ArrayList<Rect>(), new ArrayList<Rect>()));
		// onOcrComplete starts Form in both the null and non-null cases, so the next started
		// activity is the form.
		return (Form) App.next(capture);
	}

	static String field(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the save control and then the given target button, then idles the main looper so
	 * anything posted by the clicks runs before the test reads the database or the contacts batch.
	 */
	static void save(Form form, int button) {
		form.findViewById(R.id.btnSaveListShow).performClick();
		form.findViewById(button).performClick();
		App.idle();
	}

	/**
	 * Opens a new DatabaseHandler on each call. The tests index the returned list in save order,
	 * with the first card saved at 0.
	 */
	static List<BusinessCardReader> cards() {
		return new DatabaseHandler(App.context()).getAllContacts();
	}

	@Test
	public void formShowsTheOcrTextAndFillsTheFields() {
		Form form = formAfterScan(CARD_TEXT);
		// The dialog shows the OCR text unchanged, trailing newline included.
		assertEquals(CARD_TEXT, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("John", field(form, R.id.txtFirstName));
		assertEquals("Smith", field(form, R.id.txtLastName));
		assertEquals("Manager", field(form, R.id.txtDesignation));
		assertEquals("Acme Corp", field(form, R.id.txtCompany));
		// The expected values keep the leading and trailing spaces Form leaves when it cuts up the
		// address text, so trimming there would break these checks.
		assertEquals("12 Park Street ", field(form, R.id.txtAddress));
		assertEquals(" Mumbai", field(form, R.id.txtCity));
		assertEquals("Maharashtra", field(form, R.id.txtState));
		assertEquals(" India", field(form, R.id.txtCountry));
		assertEquals("400069", field(form, R.id.txtPin));
		// The lone eight-digit number goes to the home field. 022 followed by 26123457, which
		// phone scores 2, goes to the office field with its space kept.
		assertEquals("26123456", field(form, R.id.txtHome));
		assertEquals("022 26123457", field(form, R.id.txtOffice));
		assertEquals("+919876543210", field(form, R.id.txtMobile));
		assertEquals("john@acme.com", field(form, R.id.txtMail));
		assertEquals("www.acme.com", field(form, R.id.txtWeb));
	}

	@Test
	public void nameIsTakenOnlyFromATwoWordLineAboveADesignation() {
		// Four words above the designation is not a two-word name, so the first name stays empty.
		Form form = formAfterScan("Dr John A Smith\nBusiness Development Officer\nAcme Corp\n");
		assertEquals("Business Development Officer", field(form, R.id.txtDesignation));
		assertEquals("", field(form, R.id.txtFirstName));
		// The first capitalised line of letters left over is the company.
		assertEquals("Dr John A Smith", field(form, R.id.txtCompany));
		// Acme Corp, the line left over after the company is taken, lands in the address with a
		// trailing space.
		assertEquals("Acme Corp ", field(form, R.id.txtAddress));
	}

	@Test
	public void unreadableScanSaysSoAndGoesHome() {
		// A null result makes the form show the error dialog and then start the home screen.
		Form form = formAfterScan(null);
		assertEquals("Can not read image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(App.next(form) instanceof HomeActivity);
	}

	@Test
	public void saveToCardHolderAddsTheCard() {
		Form form = formAfterScan(CARD_TEXT);
		((EditText) form.findViewById(R.id.txtCompany)).setText("Acme Corporation");
		save(form, R.id.btnSaveToHolder);
		List<BusinessCardReader> cards = cards();
		assertEquals(1, cards.size());
		assertEquals("John", cards.get(0).getFirstName());
		assertEquals("Acme Corporation", cards.get(0).getCompanyName());
		// The office number is stored in the card's fax column.
		assertEquals("022 26123457", cards.get(0).getFax());
	}

	@Test
	public void saveToContactSendsOneBatchWithTheFormsValues() throws Exception {
		Form form = formAfterScan(CARD_TEXT);
		save(form, R.id.btnSaveToContact);
		List<ContentProviderOperation> batch = contactsBatch();
		// Seven operations, with the raw contact insert first and data rows that refer back to it.
		// Indexes 1, 2, 3 and 5 hold the name, organization, postal address and mobile checked
		// below.
		assertEquals(7, batch.size());
		assertEquals(ContactsContract.RawContacts.CONTENT_URI, batch.get(0).getUri());
		ContentValues name = values(batch.get(1));
		assertEquals("John", name.get(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
		assertEquals("Smith", name.get(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
		ContentValues organization = values(batch.get(2));
		assertEquals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, organization.get(ContactsContract.Data.MIMETYPE));
		assertEquals("Manager", organization.get(ContactsContract.CommonDataKinds.Organization.TITLE));
		assertEquals("Acme Corp", organization.get(ContactsContract.CommonDataKinds.Organization.COMPANY));
		ContentValues postal = values(batch.get(3));
		assertEquals("12 Park Street ", postal.get(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
		assertEquals("400069", postal.get(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
		assertEquals("+919876543210", values(batch.get(5)).get(ContactsContract.CommonDataKinds.Phone.NUMBER));
		// Saving to contacts alone leaves the card table empty.
		assertEquals(0, cards().size());

		// A second save sends this contact alone, not the first save's operations again.
		save(form, R.id.btnSaveToContact);
		assertEquals(7, contactsBatch().size());
	}

	@Test
	public void saveToBothSendsTheContactAndAddsTheCard() throws Exception {
		save(formAfterScan(CARD_TEXT), R.id.btnSaveToBoth);
		assertEquals(7, contactsBatch().size());
		assertEquals("Smith", cards().get(0).getLastName());
	}

	@Test
	public void aRefusedContactIsNotReportedAsSaved() {
		// A contacts provider that takes no insert, so the batch fails.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		Form form = formAfterScan(CARD_TEXT);
		save(form, R.id.btnSaveToContact);
		assertEquals("Contact could not be added.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("Saved Successfully In Contact."));
		// Save to both still adds the card when its contact part fails, and the last toast reports
		// the card holder save.
		save(form, R.id.btnSaveToBoth);
		assertEquals("Saved Successfully In Card Holder.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cards().size());
	}

	@Test
	public void upgradeRecreatesBothTables() {
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		DatabaseHandler db = new DatabaseHandler(App.context());
		// Calling onUpgrade directly recreates the tables, so the saved card is gone and the
		// designation table holds two rows.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertEquals(0, cards().size());
		assertEquals(2, db.getAllDesignationContacts().size());
	}

	private static List<ContentProviderOperation> contactsBatch() {
		return shadowOf(App.context().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
	}

	private static ContentValues values(ContentProviderOperation op) {
		// Any URI ending in a number gives the data rows a raw contact id to resolve against (7
		// here), so their other values can be read. The 1 says one result in the array is valid.
		ContentProviderResult rawContact = new ContentProviderResult(Uri.parse("content://contacts/raw/7"));
		return op.resolveValueBackReferences(new ContentProviderResult[] { rawContact }, 1);
	}

	@Test
	public void cardHolderListsAllCardsAndFiltersByTheChosenField() {
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		App.saveCard("Joan", "Baker", "Zenith Ltd", "Business Development Officer");
		App.saveCard("Ravi", "Jones", "Acme Labs", "Manager");
		// The three cards are saved before the list opens, so it shows them without a refresh.
		Activity list = App.click(App.start(), R.id.btnCardHolder);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals(3, rows.getAdapter().getCount());
		TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtItemName);
		assertEquals("John Smith", name.getText().toString());
		// The active filter button is drawn white, and first name is the filter in use when the
		// list opens.
		assertEquals(Color.WHITE, ((Button) list.findViewById(R.id.btnSearchFName)).getCurrentTextColor());

		EditText search = (EditText) list.findViewById(R.id.txtSearchList);
		// Filtering ignores case here: jo matches John and Joan by first name.
		search.setText("jo");
		assertEquals(2, rows.getAdapter().getCount());
		// Switching to last name reapplies the current text at once, and jo now matches only
		// Jones, whose first name is Ravi.
		list.findViewById(R.id.btnSearchLName).performClick();
		assertEquals("Ravi", ((BusinessCardReader) rows.getAdapter().getItem(0)).getFirstName());
		assertEquals(Color.WHITE, ((Button) list.findViewById(R.id.btnSearchLName)).getCurrentTextColor());
		assertEquals(Color.DKGRAY, ((Button) list.findViewById(R.id.btnSearchFName)).getCurrentTextColor());
		list.findViewById(R.id.btnSearchCompany).performClick();
		// The company button is chosen before the text is set, and Acme matches two companies.
		search.setText("Acme");
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(Color.WHITE, ((Button) list.findViewById(R.id.btnSearchCompany)).getCurrentTextColor());
		list.findViewById(R.id.btnSearchDesignation).performClick();
		// Business matches only Joan's designation.
		search.setText("Business");
		assertEquals("Joan", ((BusinessCardReader) rows.getAdapter().getItem(0)).getFirstName());
		// An empty search shows every card again.
		search.setText("");
		assertEquals(3, rows.getAdapter().getCount());
		assertTrue(App.click(list, R.id.btnListHome) instanceof HomeActivity);
	}

	@Test
	public void aCardOpenedFromEitherListIsShownAndSavedBackToItsRow() {
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		App.saveCard("Joan", "Baker", "Zenith Ltd", "Manager");
		int[] lists = { R.id.btnCardHolder, R.id.btnExport };
		for (int i = 0; i < lists.length; i++) {
			Activity list = App.click(App.start(), lists[i]);
			ListView rows = (ListView) list.findViewById(android.R.id.list);
			// Position 1 is the second saved card, Joan's.
			rows.performItemClick(null, 1, 0);
			Form form = (Form) App.next(list);
			assertEquals("Joan", field(form, R.id.txtFirstName));
			// In the second pass the first pass's edit is already stored, so the export list opens
			// Zenith 0.
			assertEquals(i == 0 ? "Zenith Ltd" : "Zenith 0", field(form, R.id.txtCompany));
			((EditText) form.findViewById(R.id.txtCompany)).setText("Zenith " + i);
			save(form, R.id.btnSaveToHolder);
			List<BusinessCardReader> cards = cards();
			assertEquals(2, cards.size());
			// Saving an opened card updates its own row rather than adding one: the count stays
			// two and the other card keeps its company.
			assertEquals("Zenith " + i, cards.get(1).getCompanyName());
			assertEquals("Acme Corp", cards.get(0).getCompanyName());
		}
	}

	@Test
	public void exportToSdCardWritesTheCsvOnYesAndNothingOnNo() throws Exception {
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		App.saveCard("Joan", "Baker", "Zenith, Ltd", "Manager");
		Activity export = App.click(App.start(), R.id.btnExport);
		// The name is typed with spaces around it and the file found is cards.csv, so the export
		// trims the name and appends .csv.
		exportToSdCard(export, " cards ", DialogInterface.BUTTON_POSITIVE);
		List<String> csv = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "cards.csv").toPath());
		assertEquals(3, csv.size());
		assertTrue(csv.get(0).startsWith("FirstName,LastName,CompanyName,Designation,"));
		assertEquals("John,Smith,Acme Corp,Manager,,,,,,,,,,,Blank", csv.get(1));
		// A value containing a comma is written in double quotes, so it stays one column.
		assertEquals("Joan,Baker,\"Zenith, Ltd\",Manager,,,,,,,,,,,Blank", csv.get(2));
		assertEquals("Saved on Sdcard...", ShadowToast.getTextOfLatestToast());

		// Answering No writes no file and shows no toast, so the toast count stays at one.
		exportToSdCard(export, "other", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "other.csv").exists());
		assertEquals(1, ShadowToast.shownToastCount());

		// A name in a folder that isn't there can't be written, and the toast says so.
		exportToSdCard(export, "no/such", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Could not save on Sdcard.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/**
	 * Opens the name dialog from the export screen, fills in the file name and answers with the
	 * given button. The dialog is taken as the latest one shown.
	 */
	private static void exportToSdCard(Activity export, String name, int answer) {
		export.findViewById(R.id.btnExportSdcard).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtFileName)).setText(name);
		dialog.getButton(answer).performClick();
		App.idle();
	}
}
