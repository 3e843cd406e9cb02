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
