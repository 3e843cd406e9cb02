package com.dorlera.bcr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Drives the app as its user does: from the launcher, by clicks, screen after screen. */
final class App {

	private App() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the launcher activity that the manifest names first. */
	static Activity start() {
		return open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view and opens the screen that the click started. */
	static Activity click(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		idle();
		return next(from);
	}

	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
		return open(intent);
	}

	/** Saves a card as the form does: every text field set. */
	static void saveCard(String first, String last, String company, String designation) {
		BusinessCardReader card = new BusinessCardReader();
		card.setFirstName(first);
		card.setLastName(last);
		card.setCompanyName(company);
		card.setDesignation(designation);
		for (String empty : new String[] { "Website", "Email", "Phone", "Mobile", "Fax", "Address", "City",
				"State", "Country", "Pincode" }) {
			try {
				BusinessCardReader.class.getMethod("set" + empty, String.class).invoke(card, "");
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		new DatabaseHandler(context()).add(card);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
