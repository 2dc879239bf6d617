// Stand-in for the old Google Mobile Ads NativeExpressAdView: an empty view. There is no ad service,
// so loadAd tells the listener that the request had no fill, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import stubs.support.NoAdService;

public class NativeExpressAdView extends FrameLayout {
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        NoAdService.load(() -> adListener);
    }
}
