/*
 * Callback that receives a location name as a String.
 */
package com.zenrimex.utils;

public interface GetLocationNameListener {
    public void onGetLocationName(String locationName);
}
