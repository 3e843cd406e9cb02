/*
 * Stand-in for the ad SDK's banner view (an ad service is not rebuilt here): a plain, empty view
 * that lets the screens with a banner open. It loads and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
