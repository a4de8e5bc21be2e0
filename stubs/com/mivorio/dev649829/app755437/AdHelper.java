/*
 * Stand-in for the ad service, which is not rebuilt here: no ad is loaded, so a screen's ad area
 * stays empty, and the end of an interstitial is only logged.
 */
package com.mivorio.dev649829.app755437;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.mivorio.dev649829.app755437.ads.AdPlacement;

public final class AdHelper {
	private static final String TAG = "AdHelper";

	private AdHelper() {}

	public static void setupBanner(Activity activity, LinearLayout adLayout, AdPlacement placement) {
		Log.i(TAG, "no ad service: the " + placement + " ad area of " + activity.getLocalClassName() + " stays empty");
	}

	public static void onInterstitialDone() {
		Log.i(TAG, "interstitial done");
	}
}
