/*
 * Callback that receives a location name as one string.
 */
package com.zenrimex.mocorder.core.utils

interface GetLocationNameListener {
    fun onGetLocationName(location: String)
}
