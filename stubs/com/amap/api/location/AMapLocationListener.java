package com.amap.api.location;

/**
 * Stand-in for AMap's location listener (AMap's location service is not rebuilt); called on the
 * main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
