/*
 * Runs the export and settings screens against a local Drive replacement, started on a free port
 * in a temporary folder, which keeps each item as a JSON metadata file and its content in a .data
 * file named by the item's id. Each test saves cards, walks from the home screen by clicks,
 * answers the account picker itself, and polls the main looper until the upload lands on disk or a
 * toast appears. Before each test the server's root URL goes into the default preferences and an
 * account of type com.google into the shadow AccountManager; after it the server is stopped.
 */
package com.dorlera.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import drivestub.DriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {

	/**
	 * A fresh folder per test keeps the items of one test out of the next, which
	 * cancelledPickerUploadsNothing needs when it expects an empty folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DriveServer drive;
	private File driveFolder;

	@Before
	public void startDrive() throws Exception {
		driveFolder = tmp.newFolder("drive");
		drive = DriveServer.start(0, driveFolder);
		// The export is expected to send its requests to the URL under drive_root_url;
		// aRefusedUploadIsNotReportedAsUploaded puts its own server under the same key.
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit()
				.putString("drive_root_url", drive.getRootUrl()).commit();
		// The picker answers below name this account, so it has to exist on the device.
		shadowOf(AccountManager.get(App.context())).addAccount(new Account("ann@example.com", "com.google"));
	}

	@After
	public void stopDrive() {
		drive.stop();
	}

	/** The stored items of the Drive replacement with the given title. */
	private List<JsonObject> stored(String title) throws Exception {
		// Each call lists and parses the folder anew, so polling through idleUntil sees uploads as
		// they are written; the .data content files fail the suffix check.
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (File f : driveFolder.listFiles()) {
			if (f.getName().endsWith(".json")) {
				JsonObject item = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), "UTF-8")).getAsJsonObject();
				if (item.get("title").getAsString().equals(title)) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/** Plays the account picker: answers the request it was sent with the account, or cancels. */
	private static void pick(Activity screen, String accountName) {
		// The screen must have started the account picker for a result; taking its request off the
		// queue lets a later pick see the next one.
		IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, picker.intent.getAction());
		Intent answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
		// A null name plays a cancel with no data; otherwise RESULT_OK carries the name under
		// KEY_ACCOUNT_NAME, delivered with the request code the screen used.
		shadowOf(screen).receiveResult(picker.intent, accountName == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				accountName == null ? null : answer);
	}

	private void exportToDrive(Activity export, final int uploads) throws Exception {
		export.findViewById(R.id.btnExportDrive).performClick();
		pick(export, "ann@example.com");
		App.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both conditions are needed: on the second export the latest toast already reads
				// success from the first, so only the count of stored CSV items, 2 instead of 1,
				// shows the new upload has landed.
				return stored("BusinessCard-CSV.csv").size() == uploads
						&& "File Successfully Uploaded.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void exportToDriveUploadsTheCsvIntoTheBusinessCardFolder() throws Exception {
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		App.saveCard("Joan", "Baker", "Zenith, Ltd", "Manager");
		Activity export = App.click(App.start(), R.id.btnExport);
		exportToDrive(export, 1);
		List<JsonObject> folders = stored("BusinessCard");
		assertEquals(1, folders.size());
		assertEquals("application/vnd.google-apps.folder", folders.get(0).get("mimeType").getAsString());
		String folderId = folders.get(0).get("id").getAsString();
		JsonObject csv = stored("BusinessCard-CSV.csv").get(0);
		assertEquals(folderId, csv.getAsJsonArray("parents").get(0).getAsJsonObject().get("id").getAsString());
		List<String> lines = Files.readAllLines(new File(driveFolder, csv.get("id").getAsString() + ".data").toPath());
		// Three lines for two cards, with the second card saved expected on the last.
		assertEquals(3, lines.size());
		// The row holds the four set fields, the company quoted because it contains a comma, then
		// the ten fields saveCard left empty and a last column Blank: eleven commas after Manager.
		assertEquals("Joan,Baker,\"Zenith, Ltd\",Manager,,,,,,,,,,,Blank", lines.get(2));

		// The second export finds the folder and uploads into it again.
		exportToDrive(export, 2);
		// Still one folder: the second run finds it instead of creating another, and both uploads
		// name it as parent.
		assertEquals(1, stored("BusinessCard").size());
		for (JsonObject upload : stored("BusinessCard-CSV.csv")) {
			assertEquals(folderId, upload.getAsJsonArray("parents").get(0).getAsJsonObject().get("id").getAsString());
		}
	}

	@Test
	public void aRefusedUploadIsNotReportedAsUploaded() throws Exception {
		// A Drive that finds the BusinessCard folder but refuses the upload.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every GET, the folder lookup, gets one folder item and status 200; every other method,
		// the upload, gets a 400 error body.
		refusing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				boolean list = exchange.getRequestMethod().equals("GET");
				byte[] body = (list ? "{\"items\":[{\"id\":\"folder1\"}]}"
						: "{\"error\":{\"code\":400,\"message\":\"Refused\"}}").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(list ? 200 : 400, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		refusing.start();
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit()
				.putString("drive_root_url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/").commit();
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		Activity export = App.click(App.start(), R.id.btnExport);
		export.findViewById(R.id.btnExportDrive).performClick();
		pick(export, "ann@example.com");
		App.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "File Upload Failed.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// showedToast searches every toast of the test, so success must never have appeared, not
		// just be absent as the latest.
		assertFalse(ShadowToast.showedToast("File Successfully Uploaded."));
		refusing.stop(0);
	}

	@Test
	public void cancelledPickerUploadsNothing() throws Exception {
		App.saveCard("John", "Smith", "Acme Corp", "Manager");
		Activity export = App.click(App.start(), R.id.btnExport);
		export.findViewById(R.id.btnExportDrive).performClick();
		pick(export, null);
		App.idle();
		// Cancelling must stop the export before any request, so not even the folder is created.
		assertEquals(0, driveFolder.listFiles().length);
	}

	private static int background(Activity screen, int buttonId) {
		// Compares by the drawable resource the button background was created from, read through
		// its Robolectric shadow.
		return shadowOf(((Button) screen.findViewById(buttonId)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsToggleDriveAndDropboxAndKeepThePickedAccount() throws Exception {
		Activity setting = App.click(App.start(), R.id.btnHomeSetting);
		// The toggles live in the private mypref file, not the default preferences that hold the
		// Drive URL.
		SharedPreferences pref = App.context().getSharedPreferences("mypref", Context.MODE_PRIVATE);
		// The first opening stores both toggles off and shows them so.
		assertFalse(pref.getBoolean("googleDrive", true));
		// Passing true as the default to getBoolean above makes false prove a stored value; while
		// Drive is off its on button shows on_dark.
		assertEquals(R.drawable.on_dark, background(setting, R.id.btnGoogleDriveOn));
		assertEquals(R.drawable.off_light, background(setting, R.id.btnGoogleDriveOff));

		// Off keeps off and on keeps on, however often they are tapped.
		setting.findViewById(R.id.btnGoogleDriveOff).performClick();
		assertFalse(pref.getBoolean("googleDrive", true));
		for (int tap = 0; tap < 2; tap++) {
			setting.findViewById(R.id.btnDropBoxOn).performClick();
			assertTrue(pref.getBoolean("dropBox", false));
			assertEquals(R.drawable.on_light, background(setting, R.id.btnDropBoxOn));
		}
		for (int tap = 0; tap < 2; tap++) {
			setting.findViewById(R.id.btnDropBoxOff).performClick();
			assertFalse(pref.getBoolean("dropBox", true));
			assertEquals(R.drawable.off_light, background(setting, R.id.btnDropBoxOff));
		}

		// Drive turns on only once an account is picked.
		setting.findViewById(R.id.btnGoogleDriveOn).performClick();
		pick(setting, null);
		// The cancelled pick leaves googleDrive false; only an answered pick from a second tap
		// turns it on.
		assertFalse(pref.getBoolean("googleDrive", true));
		setting.findViewById(R.id.btnGoogleDriveOn).performClick();
		pick(setting, "ann@example.com");
		assertTrue(pref.getBoolean("googleDrive", false));
		assertEquals(R.drawable.on_light, background(setting, R.id.btnGoogleDriveOn));
		// The screen's private credential field, read by reflection, must hold the picked account
		// as its selected name.
		Field credential = SettingActivity.class.getDeclaredField("credential");
		credential.setAccessible(true);
		assertEquals("ann@example.com", ((GoogleAccountCredential) credential.get(setting)).getSelectedAccountName());

		// Opening the screen again, and again after that, shows what was chosen and keeps it.
		for (int opening = 0; opening < 2; opening++) {
			// Each pass builds a new home and settings screen, so the check runs on a freshly
			// created activity reading stored state.
			Activity again = App.click(App.start(), R.id.btnHomeSetting);
			assertTrue(pref.getBoolean("googleDrive", false));
			assertEquals(R.drawable.on_light, background(again, R.id.btnGoogleDriveOn));
		}

		assertTrue(App.click(setting, R.id.btnSettingExport) instanceof ExportListActivity);
	}
}
