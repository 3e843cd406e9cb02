/*
 * Binds a list of business cards to rows of activity_list_item, one row per card, showing the full
 * name, designation and company in the asset font. getView reads each card from the same list that
 * was handed to the ArrayAdapter base, so the positions it gets match that list's entries.
 */
package com.dorlera.bcr;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BusinessCardReaderArrayAdapter extends ArrayAdapter<BusinessCardReader> {
	private final Context context;
	private final ArrayList<BusinessCardReader> values;

	public BusinessCardReaderArrayAdapter(Context context, ArrayList<BusinessCardReader> values) {
		super(context, R.layout.activity_list_item, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and loads the typeface again; convertView is not used, so
		// nothing carries over from a previous row.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String fontPath = "fonts/futura1.ttf";
			Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
			
			View rowView = inflater.inflate(R.layout.activity_list_item, parent, false);
			BusinessCardReader bcr = values.get(position);
			TextView txtItemName = (TextView) rowView.findViewById(R.id.txtItemName);
			// A null first or last name appears as the word "null", because string concatenation
			// turns null into that text.
			txtItemName.setText(bcr.getFirstName() + " " + bcr.getLastName());
			txtItemName.setTypeface(tf);
			TextView txtItemDesignation = (TextView) rowView.findViewById(R.id.txtItemDesignation);
			txtItemDesignation.setText(bcr.getDesignation());
			txtItemDesignation.setTypeface(tf);
			TextView txtItemCompny= (TextView) rowView.findViewById(R.id.txtItemCompny);
			txtItemCompny.setText(bcr.getCompanyName());
			txtItemCompny.setTypeface(tf);

		return rowView;
	}
}
