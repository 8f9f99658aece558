// Stand-in for the GDT ad SDK (an ad service, not served by the registries here): no ad network is
// reached, so no ad is ever received.
package com.qq.e.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    /** The error code reported when no ad is available. */
    public static final int NO_AD = 5004;

    public SplashAd(Activity activity, ViewGroup container, String appId, String posId, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_AD);
            }
        });
    }
}
