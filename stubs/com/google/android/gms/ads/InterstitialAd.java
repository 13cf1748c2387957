// Stand-in for Google's ads library (play-services-ads), which no registry here serves: an
// interstitial that keeps its ad unit and request. No ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void show() {
	}
}
