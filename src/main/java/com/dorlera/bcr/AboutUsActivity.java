/*
 * Shows the about screen. It loads the layout, applies a font from the app's assets to four
 * labels, places an AdMob banner, and wires up clicks. Clicks on the FAQ, support and
 * tell-a-friend labels go to this activity's onClick. The export button has its own listener,
 * which brings HomeActivity back to the front.
 */
package com.dorlera.bcr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	@SuppressWarnings("deprecation")
	private AdView adView;
	TextView lblHead, lblName, lblVirsion, lblWebsite, lblAboutFaq, lblsupport,lbltellfriend;
	/**
	 * Needs the layout set in onCreate, because the banner is attached to the layout_admob_banner
	 * container found in that layout. The ad unit id comes from a string resource.
	 */
	public void setBanner_Admob() {
		adView = new AdView(this, AdSize.BANNER,getResources().getString(R.string.admob_banner_id));
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_admob_banner);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		String fontPath = "fonts/futura1.ttf";
		Typeface tf = Typeface.createFromAsset(this.getAssets(), fontPath);
		lblAboutFaq = (TextView) findViewById(R.id.lblAboutFaq);
		lblsupport = (TextView) findViewById(R.id.lblsupport);
		lbltellfriend = (TextView) findViewById(R.id.lbltellfriend);
		// Runs after setContentView, so the banner container already exists when it is looked up.
		setBanner_Admob();
		lblHead = (TextView) findViewById(R.id.lblAboutHead);
		lblName = (TextView) findViewById(R.id.lblAppName);
		lblVirsion = (TextView) findViewById(R.id.lblAppVirsion);
		lblWebsite = (TextView) findViewById(R.id.lblAboutWebsite);
		lblHead.setTypeface(tf);
		lblName.setTypeface(tf);
		lblVirsion.setTypeface(tf);
		lblWebsite.setTypeface(tf);
		// Registers this activity as the listener, so clicks on these three labels are routed to
		// onClick below, keyed by view id.
		lblAboutFaq.setOnClickListener(this);
		lblsupport.setOnClickListener(this);
		lbltellfriend.setOnClickListener(this);
		
		findViewById(R.id.btnAboutExport).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent =new Intent(AboutUsActivity.this,HomeActivity.class);
				// With CLEAR_TOP, if HomeActivity is already in the task, the activities above it
				// are finished, this one included, rather than a second HomeActivity being stacked
				// on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items added still lets the options menu be shown.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}

	}
	
}
