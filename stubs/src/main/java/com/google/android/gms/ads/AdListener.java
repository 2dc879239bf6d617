// Stand-in for Google Mobile Ads' AdListener: hears the events of a banner-style ad view.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
