/*
 * Extends the shared application startup by registering an ads manager factory that builds an
 * AdsManager, casting the given context to Activity, so callers must pass an Activity.
 */
package com.zenrimex.mocorder

import android.app.Activity
import android.content.Context
import com.zenrimex.mocorder.core.ApplicationEx
import com.zenrimex.mocorder.core.Config
import com.zenrimex.mocorder.core.IAdsManager

class MyApplication : ApplicationEx() {
    override fun onCreate() {
        super.onCreate()
        Config.adsManagerFactory = object : IAdsManager.Factory {
            override fun create(context: Context): IAdsManager = AdsManager(context as Activity)
        }
    }
}
