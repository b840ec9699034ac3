package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location result (AMap's location service is not rebuilt): an Android
 * Location plus the address found for it and an error code (0 = located).
 */
public class AMapLocation extends Location {

    /** Located. */
    public static final int LOCATION_SUCCESS = 0;
    /** No location arrived in time. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** The app may not use location, or no location provider is on. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";
    private String city = "";
    private String aoiName = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** The full address of the place, "" when unknown. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Name of the place (building, area) at the location, "" when unknown. */
    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }
}
