// Stand-in for the Baidu map SDK (a map renderer and geocoding service, not served by the registries
// here): it draws nothing, but keeps what is added to the map so that it can be read back.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
