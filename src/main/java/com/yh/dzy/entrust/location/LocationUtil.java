/*
 * Converts a GPS WGS-84 coordinate to GCJ-02 by adding an offset computed in two steps. First,
 * transformLat and transformLng build a raw offset from a polynomial and sine series over the
 * distance from 35°N, 105°E. Then wgs_gcj_encrypts scales that offset into degrees using the
 * ellipsoid's radii of curvature at the given latitude.
 */
package com.yh.dzy.entrust.location;

/**
 * @Function: 坐标转换：GPS 的 WGS-84 转国内地图用的 GCJ-02
 */
public class LocationUtil {
    /** 克拉索夫斯基椭球长半轴 */
    private static final double A = 6378245.0;
    /** 椭球第一偏心率的平方 */
    private static final double EE = 0.00669342162296594323;

    /** WGS-84 转 GCJ-02，参数先纬度后经度；中国境外原样返回 */
    public static LocationPoint wgs_gcj_encrypts(double wgsLat, double wgsLng) {
        // A rough box around China; a point outside it, such as (48.85, 2.35), comes back
        // unchanged.
        if (wgsLng < 72.004 || wgsLng > 137.8347 || wgsLat < 0.8293 || wgsLat > 55.8271) {
            return new LocationPoint(wgsLat, wgsLng);
        }
        // Offsets are measured from 105°E, 35°N: (39.9, 116.4) gives x = 11.4 and y = 4.9.
        double x = wgsLng - 105.0;
        double y = wgsLat - 35.0;
        double dLat = transformLat(x, y);
        double dLng = transformLng(x, y);
        double radLat = wgsLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, A(1-EE)/(1-EE·sin²φ)^1.5, to turn the
        // offset into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Divides by the radius of the parallel, A/sqrt(1-EE·sin²φ)·cosφ, to turn the offset into
        // degrees of longitude.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LocationPoint(wgsLat + dLat, wgsLng + dLng);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
