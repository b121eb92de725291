/*
 * Immutable latitude and longitude pair in degrees, as produced by LocationUtil.
 */
package com.yh.dzy.entrust.location;

/**
 * 经纬度点
 */
public class LocationPoint {
    private final double lat;
    private final double lng;

    public LocationPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
