/*
 * Starts the app under Robolectric with native graphics, so the screen can be drawn into a real
 * bitmap. The Drive replacement starts first and its address is written to the preferences, so the
 * address is stored before any screen is created. The launcher activity is then found from the
 * manifest and built. Its view tree is printed and rendered to a PNG, and the server stops last.
 */
package com.dorlera.bcr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drivestub.DriveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: Robolectric plays the phone, the Drive replacement runs on a free local port
 * (the "drive_root_url" preference points the app at it), and the manifest's launcher activity is
 * launched. It prints what the screen shows and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Port 0 lets the server pick a free port, and getRootUrl returns an address with that
		// port.
		DriveServer drive = DriveServer.start(0, new File("target/drive"));
		// commit writes synchronously, so the URL is stored before the activity below is built.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("drive_root_url", drive.getRootUrl()).commit();

		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name comes from the resolved launcher intent, so renaming the launcher in the
		// manifest needs no change here. asSubclass throws if that class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start and resume and makes it visible, so the
		// decor view has a size to draw.
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
		print(root);
		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drive replacement at " + drive.getRootUrl() + "; screenshot: target/home.png");
		drive.stop();
	}

	/**
	 * Walks the tree depth first and prints only text views that are shown, which includes buttons
	 * because they extend TextView.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
