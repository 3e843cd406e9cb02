/*
 * Lists stored business cards, filtered by the text in a search box and by one of four field
 * buttons, and opens a tapped card in Form. onCreate binds the views, applies an asset font, loads
 * a banner ad and runs a first search on firstName with empty text. Every search goes through
 * setSearch, which queries DatabaseHandler, replaces the list adapter and resets all four buttons
 * to the light style. The caller then darkens the button that matches fieldName. The text watcher
 * and the button listeners share fieldName and searchText, so a text edit searches the last chosen
 * field and a button click reuses the current text.
 */
package com.dorlera.bcr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class ListActivity extends android.app.ListActivity {
	
	/**
	 * Built when the activity object is constructed, with the activity as its context, so every
	 * search in this class reads through this one handler.
	 */
	final DatabaseHandler db = new DatabaseHandler(this);
	TextView lblHead, lblName, lblCompany, lblDesignation;
	Button btnFName, btnLName, btnCompany, btnDesignation;
	EditText txtSearch;
	ArrayAdapter<BusinessCardReader> myAdapter;
	ListAdapter adapter;
	/**
	 * Field key passed to getAllContactsBySearch; the buttons set it to one of "firstName",
	 * "lastName", "designation" or "companyName".
	 */
	String fieldName = "firstName";
	String searchText;
    ArrayList<BusinessCardReader> bcrArray = new ArrayList<BusinessCardReader>();
	
	// Admob Variables
	private AdView adView;
	
	public void setBanner_Admob() {
		
		// The ad unit id comes from a string resource, and the banner is added to the
		// layout_admob_banner container, which must exist in activity_list.
		this.adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.admob_banner_id));
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_admob_banner);
		layout.addView(this.adView);
		AdRequest adRequest = new AdRequest();
		this.adView.loadAd(adRequest);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        
        fieldName = "firstName";
        searchText = "";
        
        txtSearch = (EditText) findViewById(R.id.txtSearchList);
        
        String fontPath = "fonts/futura1.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        
        // Must run after setContentView, because it looks up the banner container in the inflated
        // layout.
        setBanner_Admob();
        
        txtSearch = (EditText) findViewById(R.id.txtSearchList);
        lblHead = (TextView) findViewById(R.id.lblListHead);
        btnFName = (Button) findViewById(R.id.btnSearchFName);
        btnLName = (Button) findViewById(R.id.btnSearchLName);
        btnCompany = (Button) findViewById(R.id.btnSearchCompany);
        btnDesignation = (Button) findViewById(R.id.btnSearchDesignation);
        
        lblHead.setTypeface(tf);
        txtSearch.setTypeface(tf);
        btnFName.setTypeface(tf);
        btnLName.setTypeface(tf);
        btnCompany.setTypeface(tf);
        btnDesignation.setTypeface(tf);
        
        try {
			// Runs only after the four buttons are bound, because setSearch restyles them; if it
			// throws, the trace is printed and the list gets no adapter.
			setSearch(fieldName, searchText);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // setSearch has just set every button to the light style, so the default firstName button
        // is darkened here.
        btnFName.setTextColor(Color.WHITE);
		btnFName.setBackgroundResource(R.drawable.search_btn_back_dark);
		
        txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Called after each edit with the whole current text, so typing "Jo" runs two
				// searches, one for "J" and one for "Jo".
				searchText = s.toString();
				setSearch(fieldName, searchText);
				
				// setSearch cleared every highlight, so the button for the active field is
				// darkened again.
				if (fieldName.equals("firstName")) {
					btnFName.setTextColor(Color.WHITE);
					btnFName.setBackgroundResource(R.drawable.search_btn_back_dark);
				} else if (fieldName.equals("lastName")) {
					btnLName.setTextColor(Color.WHITE);
					btnLName.setBackgroundResource(R.drawable.search_btn_back_dark);
				} else if (fieldName.equals("designation")) {
					btnDesignation.setTextColor(Color.WHITE);
					btnDesignation.setBackgroundResource(R.drawable.search_btn_back_dark);
				} else if (fieldName.equals("companyName")) {
					btnCompany.setTextColor(Color.WHITE);
					btnCompany.setBackgroundResource(R.drawable.search_btn_back_dark);
				}
			}
		});
        
        // Each field button switches the field, re-reads the box, searches and then darkens
        // itself, so one button stays dark after a click.
        btnFName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fieldName = "firstName";
				searchText = txtSearch.getText().toString();
				setSearch(fieldName, searchText);
				
				btnFName.setTextColor(Color.WHITE);
				btnFName.setBackgroundResource(R.drawable.search_btn_back_dark);
			}
		});
        
        btnLName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fieldName = "lastName";
				searchText = txtSearch.getText().toString();
				setSearch(fieldName, searchText);
				
				btnLName.setTextColor(Color.WHITE);
				btnLName.setBackgroundResource(R.drawable.search_btn_back_dark);
			}
		});
        
        btnDesignation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fieldName = "designation";
				searchText = txtSearch.getText().toString();
				setSearch(fieldName, searchText);
				
				btnDesignation.setTextColor(Color.WHITE);
				btnDesignation.setBackgroundResource(R.drawable.search_btn_back_dark);
			}
		});
        
        btnCompany.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fieldName = "companyName";
				searchText = txtSearch.getText().toString();
				setSearch(fieldName, searchText);
				
				btnCompany.setTextColor(Color.WHITE);
				btnCompany.setBackgroundResource(R.drawable.search_btn_back_dark);
			}
		});
        
        this.findViewById(R.id.btnListHome).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(ListActivity.this, HomeActivity.class);
				 // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it
				 // are finished rather than a new copy being stacked.
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			}
		});
    }

	/**
	 * Replaces the list with the rows the handler returns for column key on and text val, then
	 * styles all four buttons light grey; callers darken the active one afterwards.
	 */
	public void setSearch(String on, String val) {
		
		bcrArray = db.getAllContactsBySearch(on, val);
		adapter = new BusinessCardReaderArrayAdapter(this, bcrArray);
        setListAdapter(adapter);
		
        btnFName.setBackgroundResource(R.drawable.search_btn_back_light);
        btnLName.setBackgroundResource(R.drawable.search_btn_back_light);
        btnCompany.setBackgroundResource(R.drawable.search_btn_back_light);
        btnDesignation.setBackgroundResource(R.drawable.search_btn_back_light);
        btnFName.setTextColor(Color.DKGRAY);
        btnLName.setTextColor(Color.DKGRAY);
		btnCompany.setTextColor(Color.DKGRAY);
		btnDesignation.setTextColor(Color.DKGRAY);
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        BusinessCardReader bcr = (BusinessCardReader) l.getItemAtPosition(position);
        Bundle b = new Bundle();
        // The card is stored as a Serializable under "businessCardReader", and that Bundle is then
        // nested in the intent under "s", so a reader must unwrap "s" first.
        b.putSerializable("businessCardReader", bcr);
       
        Intent intent = new Intent(this, Form.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("s", b);
        startActivity(intent);
    }
}
