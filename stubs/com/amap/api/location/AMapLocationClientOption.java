package com.amap.api.location;

/**
 * Stand-in for AMap's location options (AMap's location service is not rebuilt).
 */
public class AMapLocationClientOption {

    private boolean onceLocation;
    private long httpTimeOut = 30000;

    /** Deliver one location and stop (default: keep delivering). */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** How long to wait for a location, in milliseconds. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        // Here this is the whole wait for a fix, not AMap's network request timeout.
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }
}
