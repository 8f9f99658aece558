// Stand-in for the GDT ad SDK (an ad service, not served by the registries here): no ad network is
// reached, so no ad is ever received.
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {
    private InterstitialAdListener mListener;

    public InterstitialAd(Activity activity, String appId, String posId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (mListener != null) {
            mListener.onFail();
        }
    }

    public void show(Activity activity) {
    }
}
