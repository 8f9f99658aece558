// Stand-in for the Baidu map SDK (a map renderer and geocoding service, not served by the registries
// here): it draws nothing, but keeps what is added to the map so that it can be read back.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

/** Adds a group of overlays, given by getOverlayOptions, to a map. */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap mBaiduMap;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions options : getOverlayOptions()) {
            mBaiduMap.addOverlay(options);
        }
    }

    /** Nothing is drawn, so there is no view to fit to the overlays. */
    public void zoomToSpan() {
    }
}
