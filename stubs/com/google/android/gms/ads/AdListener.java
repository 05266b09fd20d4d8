// Stand-in for the Google Mobile Ads SDK: the callback of a loaded ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
