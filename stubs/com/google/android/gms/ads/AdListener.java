// Stand-in for the Google Mobile Ads SDK, which no served registry has: the callbacks of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
