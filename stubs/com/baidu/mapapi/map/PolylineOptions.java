// Stand-in for the Baidu map SDK (a map renderer and geocoding service, not served by the registries
// here): it draws nothing, but keeps what is added to the map so that it can be read back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<>();

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay(this);
    }
}
