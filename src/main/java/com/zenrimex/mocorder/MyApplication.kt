package com.zenrimex.mocorder

import com.zenrimex.mocorder.core.ApplicationEx

class MyApplication : ApplicationEx() {
    override fun onCreate() {
        // Must run first: ApplicationEx.onCreate sets appContext and sessionManager.
        super.onCreate()
    }
}
