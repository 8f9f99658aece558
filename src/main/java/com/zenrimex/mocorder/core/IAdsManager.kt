/*
 * Defines the ad and in-app purchase operations the app calls, with pause, resume and destroy
 * lifecycle hooks, an interstitial close listener, and a factory that Config stores to create
 * instances.
 */
package com.zenrimex.mocorder.core

import android.content.Context
import android.view.ViewGroup

interface IAdsManager {

    fun loadInterstitial(context: Context)
    fun showInterstitialAd(context: Context, interstitialListener: InterstitialListener?)

    fun loadBanner(context: Context, adsContainer: ViewGroup?)

    fun loadRewardAds(context: Context)
    fun showRewardAds(context: Context)

    fun showIAPPage(context: Context)

    fun pause()
    fun resume()
    fun destroy()

    interface InterstitialListener {
        fun onClose()
    }

    interface Factory {
        fun create(context: Context): IAdsManager
    }
}
