/*
 * Holds the global ads manager factory set at startup, plus helpers for the app's display name and
 * VIP status.
 */
package com.zenrimex.mocorder.core

import android.content.Context

object Config {

    var adsManagerFactory: IAdsManager.Factory? = null

    fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val labelRes = applicationInfo.labelRes
        // labelRes is 0 when the label is a plain string, not a resource.
        return if (labelRes == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(labelRes)
        }
    }

    fun isVIP(context: Context) = isVIPVersion(context)

    private fun isVIPVersion(context: Context): Boolean {
        return true
    }
}
