/*
 * Settings screen that keeps two on/off toggles, "googleDrive" and "dropBox", as booleans in the
 * "mypref" shared preferences and shows each one on a pair of buttons by swapping their
 * backgrounds. onCreate inflates the layout, styles the labels, loads a banner ad, seeds both
 * toggles on first use, paints the buttons from the stored values and wires the listeners. The off
 * buttons and Dropbox's on button write their toggle at once. Drive's on button only opens the
 * Google account picker, and onActivityResult turns Drive on once an account comes back. One
 * editor, created in onCreate, is shared by every write.
 */
package com.dorlera.bcr;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.util.List;

public class SettingActivity extends Activity {

	TextView tv;
	File file;
	private static Drive service;
	private GoogleAccountCredential credential;

	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * onActivityResult.
	 */
	static final int REQUEST_ACCOUNT_PICKER = 1;
	static final int REQUEST_AUTHORIZATION = 2;
	static final int CAPTURE_IMAGE = 3;

	LinearLayout btnSettingExport;
	
	Button onDrive, offDrive, onDrop, offDrop;
	
	List<ParentReference> listParentReference;
	
	LinearLayout btnLoginDropbox, btnLoginDrive;
	
	/**
	 * pref and editor are set once in onCreate and reused by every listener and by
	 * onActivityResult, so they must not be touched before onCreate runs.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	SharedPreferences prefs;
	private AdView adView;
	
	
	/**
	 * Each of these five labels is given the same asset typeface in onCreate.
	 */
	TextView lblHead, lblDropHead, lblDropInfo, lblDriveHead, lblDriveInfo;
	
	// ************* add banner ads***************
		
			public void setBanner_Admob() {
				// The ad unit id comes from a string resource. The banner goes into the
				// layout_admob_banner container, so setContentView must already have run, as it
				// does in onCreate.
				adView = new AdView(this, AdSize.BANNER,
						getResources().getString(R.string.admob_banner_id));
				LinearLayout layout = (LinearLayout) findViewById(R.id.layout_admob_banner);
				layout.addView(adView);
				
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
			}
			
	// ************** add banner ads ends ************************		
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		String fontPath = "fonts/futura1.ttf";
		// One Typeface object is loaded from the assets and shared by all five labels below.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		btnLoginDropbox = (LinearLayout) findViewById(R.id.btnLoginDropbox);
		btnLoginDrive = (LinearLayout) findViewById(R.id.btnLoginDrive);
		
		lblHead=(TextView)findViewById(R.id.lblSettingHead);
		lblDropHead=(TextView)findViewById(R.id.lblDropboxHead);
		lblDropInfo=(TextView)findViewById(R.id.lblDropboxInfo);
		lblDriveHead=(TextView)findViewById(R.id.lblDriveHead);
		lblDriveInfo=(TextView)findViewById(R.id.lblDriveInfo);

		lblHead.setTypeface(tf);
		lblDropHead.setTypeface(tf);
		lblDropInfo.setTypeface(tf);
		lblDriveHead.setTypeface(tf);
		lblDriveInfo.setTypeface(tf);
		
		btnSettingExport=(LinearLayout)findViewById(R.id.btnSettingExport);
		
		// Called only after setContentView, because the banner needs its container view to exist.
		setBanner_Admob();
		
		
		// Uses the application context, so every activity opening "mypref" sees the same file.
		pref = getApplicationContext().getSharedPreferences("mypref", MODE_PRIVATE);
		editor = pref.edit();
		
		
		// Only the first opening finds no stored "first"; it stores both toggles off.
		if(pref.getInt("first", 0)==0){
		
			editor.putBoolean("googleDrive", false);
			editor.putBoolean("dropBox", false);
			editor.putInt("first",1);
			// commit writes synchronously every edit queued on this editor so far.
			editor.commit();
		}
		
		onDrive = (Button)findViewById(R.id.btnGoogleDriveOn);
		offDrive= (Button)findViewById(R.id.btnGoogleDriveOff);
		onDrop= (Button)findViewById(R.id.btnDropBoxOn);
		offDrop= (Button)findViewById(R.id.btnDropBoxOff);
		
		
		
		// Any exception here is only printed, so the screen still opens with the buttons left as
		// the layout draws them.
		try{
			
			
			// The buttons show the stored toggle, which stays as it is.
			boolean b = pref.getBoolean("googleDrive", false);

			// A lit button marks the current state: false shows "on" dark and "off" light, and
			// true is the reverse. Every listener below uses the same mapping.
			if (b == false) {
				editor.putBoolean("googleDrive", false);
				onDrive.setBackgroundResource(R.drawable.on_dark);
				offDrive.setBackgroundResource(R.drawable.off_light);
			} else {
				editor.putBoolean("googleDrive", true);
				onDrive.setBackgroundResource(R.drawable.on_light);
				offDrive.setBackgroundResource(R.drawable.off_dark);
			}
			editor.commit();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		
		try{
			
			
			// The default here is true, unlike the false used for googleDrive. It takes effect
			// only if "dropBox" is absent even though "first" was already set.
			boolean b = pref.getBoolean("dropBox", true);

			if (b == false) {
				editor.putBoolean("dropBox", false);
				onDrop.setBackgroundResource(R.drawable.on_dark);
				offDrop.setBackgroundResource(R.drawable.off_light);
			} else {
				editor.putBoolean("dropBox",true);
				onDrop.setBackgroundResource(R.drawable.on_light);
				offDrop.setBackgroundResource(R.drawable.off_dark);
			}
			editor.commit();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		
		
		btnSettingExport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,ExportListActivity.class);
				// With CLEAR_TOP, if ExportListActivity is already in the task, the activities
				// above it are finished and that instance is reused.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});	
		
		
		// This listener never writes the preference itself. Drive stays off until the picker
		// returns an account name.
		onDrive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// credential is assigned here, and again in onActivityResult only when the
					// screen was made anew while the picker was open.
					credential = GoogleAccountCredential.usingOAuth2(SettingActivity.this,
							DriveScopes.DRIVE);
					// The account picker result arrives later in onActivityResult, which turns
					// Drive on once an account is chosen.
					startActivityForResult(credential.newChooseAccountIntent(),
							REQUEST_ACCOUNT_PICKER);

					GooglePlayServicesUtil.isGooglePlayServicesAvailable(SettingActivity.this);
					
					
				}
				catch (Exception e){
					
					e.printStackTrace();
					
				}
			}
		});
		
		
		
		// Turning Drive off needs no account step: the toggle is written and the buttons are
		// repainted in one go.
		offDrive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					
					editor.putBoolean("googleDrive", false);
					onDrive.setBackgroundResource(R.drawable.on_dark);
					offDrive.setBackgroundResource(R.drawable.off_light);
					editor.commit();
					
					
					
				}
				catch (Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		
		
		// Dropbox on and off change only the stored flag and the button look; no sign-in happens
		// on this screen.
		onDrop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					
					editor.putBoolean("dropBox", true);
					onDrop.setBackgroundResource(R.drawable.on_light);
					offDrop.setBackgroundResource(R.drawable.off_dark);
					editor.commit();
					
					
					
				}
				catch (Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		
		
		offDrop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					
					editor.putBoolean("dropBox", false);
					onDrop.setBackgroundResource(R.drawable.on_dark);
					offDrop.setBackgroundResource(R.drawable.off_light);
					editor.commit();
					
					
				}
				catch (Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		
		
		
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Any other request code matches no case and is ignored.
		switch (requestCode) {
		case REQUEST_ACCOUNT_PICKER:
			try {
				// The intent and its extras are both checked before the account name is read. A
				// null name, or a cancelled picker, leaves the credential and the toggle unchanged.
				if (resultCode == RESULT_OK && data != null
						&& data.getExtras() != null) {
					String accountName = data
							.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					if (accountName != null) {
						// A screen made anew while the picker was open has no credential yet.
						if (credential == null) {
							credential = GoogleAccountCredential.usingOAuth2(this,
									DriveScopes.DRIVE);
						}
						credential.setSelectedAccountName(accountName);
						editor.putBoolean("googleDrive", true);
						onDrive.setBackgroundResource(R.drawable.on_light);
						offDrive.setBackgroundResource(R.drawable.off_dark);
						editor.commit();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case REQUEST_AUTHORIZATION:
			try {
				// A cancelled or failed authorization sends the user back to the account picker,
				// whose result comes back to the REQUEST_ACCOUNT_PICKER case.
				if (resultCode != RESULT_OK) {
					startActivityForResult(credential.newChooseAccountIntent(),
							REQUEST_ACCOUNT_PICKER);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	
	
	/**
	 * Returns true without adding any items, so the options menu has nothing in it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
