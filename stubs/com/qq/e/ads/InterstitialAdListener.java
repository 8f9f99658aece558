// Stand-in for the GDT ad SDK (an ad service, not served by the registries here): no ad network is
// reached, so no ad is ever received.
package com.qq.e.ads;

public interface InterstitialAdListener {
    void onFail();

    void onBack();

    void onAdReceive();

    void onExposure();

    void onClicked();
}
