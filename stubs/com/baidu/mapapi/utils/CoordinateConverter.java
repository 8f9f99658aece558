// Stand-in for the Baidu map SDK (a map renderer and geocoding service, not served by the registries
// here): it draws nothing, but keeps what is added to the map so that it can be read back.
// Coordinates are kept as given: there is no renderer whose datum they would have to match.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private LatLng mCoord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
