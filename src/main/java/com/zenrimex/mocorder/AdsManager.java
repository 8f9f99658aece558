/*
 * Wraps an ad SDK behind IAdsManager. It puts a banner into the activity's ad container and holds
 * an interstitial that can be shown only once it has arrived. The two-argument constructor starts
 * an interstitial load at once, while the one-argument one leaves mInterstitialAd null until
 * loadInterstitial is called. The SDK listener sets mIsInterstitialLoaded, and showAd reads it to
 * decide whether to show. Reward ads, the purchase page and the lifecycle hooks do nothing here.
 */
package com.zenrimex.mocorder;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;
import com.zenrimex.mocorder.core.IAdsManager;
import com.zenrimex.mocorder.core.R;

/**
 * 广点通广告视图控制
 *
 */
public class AdsManager implements IAdsManager
{
    /**
     * Every SDK object is built with this activity; the Context arguments of the interface methods
     * are not used.
     */
    Activity mActivity = null;
    //广点通全屏广告
    InterstitialAd mInterstitialAd;
    //全屏广告加载标志
    boolean mIsInterstitialLoaded;

    /****************************************
     *          构造函数
     ****************************************/
    AdsManager( Activity activity)
    {
      mActivity = activity;
    }
    AdsManager(Activity activity, boolean isFullscreen)
    {
        mActivity = activity;
        loadInterstitial(activity);
    }

    @Override
    public void loadInterstitial(Context context)
    {
        // A new ad object replaces the old one, so the flag is cleared until this one reports
        // onAdReceive.
        mIsInterstitialLoaded = false;
        //全屏广告组件
        mInterstitialAd = new InterstitialAd(mActivity, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");

        mInterstitialAd.setAdListener(new InterstitialAdListener() {

            // After a failed load the flag stays false, showAd shows nothing and no new load is
            // started.
            @Override
            public void onFail() {
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onAdReceive() {
                // 必须收到广告之后才能调用show
                mIsInterstitialLoaded = true;

            }

            @Override
            public void onExposure() {

            }

            @Override
            public void onClicked() {
            }
        });

        mInterstitialAd.loadAd();
    }

    /****************************************
     *          检测进Activity
     ****************************************/
    public void checkIn()
    {
        // The activity's current layout must hold a ViewGroup with id adView; without one
        // findViewById returns null and loadBanner fails on it.
        loadBanner(mActivity, (ViewGroup) mActivity.findViewById(R.id.adView));
    }

    @Override
    public void loadBanner(Context context, ViewGroup adLayout)
    {
        //初始化，banner广告
        AdView adView = new AdView(mActivity, AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");

        AdRequest adRequest = new AdRequest();

        // Emptying the container first means a repeated call replaces the banner instead of
        // stacking a second one.
        adLayout.removeAllViews();

        adLayout.addView(adView);

        // 发送广告请求
        adView.fetchAd(adRequest);
    }

    /****************************************
     *          检测出Activity
     ****************************************/
    public void checkOut()
    {

    }

    @Override
    public void showInterstitialAd(Context context, InterstitialListener interstitialListener)
    {
        showAd();
    }

    @Override
    public void loadRewardAds(Context context) {}

    @Override
    public void showRewardAds(Context context) {}

    @Override
    public void showIAPPage(Context context) {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void destroy() {}


    /****************************************
     *          显示全屏广告
     *
     ****************************************/
    public void showAd()
    {
        // With the one-argument constructor and no loadInterstitial call the flag is false, so the
        // null mInterstitialAd is never touched.
        if (mIsInterstitialLoaded)
        {
            mInterstitialAd.show(mActivity);
        }
    }
}
