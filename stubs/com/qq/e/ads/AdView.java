// Stand-in for the GDT ad SDK (an ad service, not served by the registries here): no ad network is
// reached, so no ad is ever received.
package com.qq.e.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/** The banner's place in the layout; it stays empty. */
public class AdView extends FrameLayout {
    public AdView(Activity activity, AdSize size, String appId, String posId) {
        super(activity);
    }

    public void fetchAd(AdRequest request) {
    }
}
