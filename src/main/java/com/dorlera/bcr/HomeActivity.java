/*
 * Builds the launcher screen. The layout is inflated before any view is looked up, the heading
 * gets a font loaded from the app's assets, and opens wires each of five buttons to its own
 * screen. Every click builds a fresh intent to its target, so adding a screen takes one more opens
 * call.
 */
package com.dorlera.bcr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.privenor.cs.orange.ocr.CaptureActivity;

/**
 * The launcher screen: opens the capture screen, the card holder, the export list, the settings
 * and the about screen.
 */
public class HomeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/futura1.ttf");
		((TextView) findViewById(R.id.lblHomeHead)).setTypeface(tf);

		// Each button id must exist in activity_home, because findViewById would return null and
		// the listener call would throw.
		opens(R.id.btnTakePhoto, CaptureActivity.class);
		opens(R.id.btnCardHolder, ListActivity.class);
		opens(R.id.btnExport, ExportListActivity.class);
		opens(R.id.btnHomeSetting, SettingActivity.class);
		opens(R.id.btnHomeInfo, AboutUsActivity.class);
	}

	private void opens(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, screen);
				// CLEAR_TOP closes any screens above an earlier copy of the target instead of
				// stacking a second copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
}
