// Stand-in for the Baidu map SDK (a map renderer and geocoding service, not served by the registries
// here): it draws nothing, but keeps what is added to the map so that it can be read back.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

/** The map's place in the layout; the map counts as loaded once the view is attached. */
public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                mMap.loaded();
            }
        });
    }

    public void onDestroy() {
        mMap.clear();
    }
}
