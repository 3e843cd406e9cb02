/*
 * Checks from the launcher that each home button starts its own screen, and that the about screen
 * shows its head in a non-default typeface, an ad view first in its banner layout and a button
 * back home.
 */
package com.dorlera.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import edu.privenor.cs.orange.ocr.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeButtonsOpenTheirScreens() {
		Activity home = App.start();
		assertTrue(home instanceof HomeActivity);
		// Each click takes the next started intent off the home's queue, so one home serves all
		// five checks.
		assertTrue(App.click(home, R.id.btnTakePhoto) instanceof CaptureActivity);
		assertTrue(App.click(home, R.id.btnCardHolder) instanceof ListActivity);
		assertTrue(App.click(home, R.id.btnExport) instanceof ExportListActivity);
		assertTrue(App.click(home, R.id.btnHomeSetting) instanceof SettingActivity);
		assertTrue(App.click(home, R.id.btnHomeInfo) instanceof AboutUsActivity);
	}

	@Test
	public void aboutShowsItsLabelsInTheAppFontWithABannerAndGoesHome() {
		Activity about = App.click(App.start(), R.id.btnHomeInfo);
		TextView head = (TextView) about.findViewById(R.id.lblAboutHead);
		assertEquals("About", head.getText().toString());
		// assertNotSame compares identity, so any typeface object other than Typeface.DEFAULT
		// passes.
		assertNotSame(Typeface.DEFAULT, head.getTypeface());
		LinearLayout banner = (LinearLayout) about.findViewById(R.id.layout_admob_banner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue(App.click(about, R.id.btnAboutExport) instanceof HomeActivity);
	}
}
