// Stand-in for the Baidu map SDK (a map renderer and geocoding service, not served by the registries
// here): it draws nothing, but keeps what is added to the map so that it can be read back.
// The reverse look-up is handed on to Android's Geocoder; the answer comes on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String address = "";
                try {
                    List<Address> addresses = new Geocoder(SDKInitializer.getContext(), Locale.getDefault())
                            .getFromLocation(option.mLocation.latitude, option.mLocation.longitude, 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                        address = addresses.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
                }
            }
        });
        return true;
    }

    /** Releases the search: its listener hears no more answers. */
    public void destroy() {
        mListener = null;
    }
}
