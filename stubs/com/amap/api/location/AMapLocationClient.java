/*
 * Gets fixes from Android's GPS and network providers instead of AMap's service, so coordinates
 * are the providers' WGS-84 values rather than the GCJ-02 ones AMap gives in mainland China. The
 * Geocoder fills in the address, city and place name on a separate thread before the result is
 * posted to the main thread. Without onceLocation, every update from either provider is delivered.
 * If no fix comes within the option's timeout, the newest last known location is used, or else a
 * result with code 4 is delivered. No enabled provider and a denied permission both give code 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's location client (the served AMap jar reaches only its maker's servers):
 * takes the location from Android's LocationManager (GPS and network providers, whichever answers
 * first) and its address from Android's Geocoder (through the search stand-in's Places). Results
 * reach the listener on the main thread.
 */
public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";
    private static final long UPDATE_INTERVAL = 2000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener locationListener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean delivered;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = () -> {
        if (!started || delivered) {
            return;
        }
        Location last = lastKnownLocation();
        if (last != null) {
            onFix(last);
        } else {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位超时");
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(failed);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Ask the enabled providers for locations; the first one (or each one) goes to the listener. */
    public void startLocation() {
        if (started) {
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            fail("没有可用的定位方式");
            return;
        }
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(updates);
            fail("缺少定位权限");
            return;
        }
        started = true;
        delivered = false;
        mainHandler.postDelayed(timeout, option.getHttpTimeOut());
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(timeout);
        locationManager.removeUpdates(updates);
    }

    /** Stop and let go of the listener. */
    public void onDestroy() {
        stopLocation();
        locationListener = null;
    }

    private void onFix(Location location) {
        if (!started) {
            return;
        }
        delivered = true;
        mainHandler.removeCallbacks(timeout);
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation result = new AMapLocation(location);
        // The address comes from Geocoder, which may block: look it up off the main thread.
        new Thread(() -> {
            fillAddress(result);
            mainHandler.post(() -> deliver(result));
        }, "AMapLocationGeocoder").start();
    }

    private void fillAddress(AMapLocation location) {
        try {
            List<Address> addresses = Places.fromLocation(context, location.getLatitude(), location.getLongitude(), 1);
            if (addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            location.setAddress(Places.fullAddress(address));
            location.setCity(Places.city(address));
            location.setAoiName(Places.nonNull(address.getFeatureName()));
        } catch (Exception e) {
            Log.w(TAG, "no address for the location", e);
        }
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (locationManager == null) {
            return providers;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    /** The newest last known location of the enabled providers, or null. */
    private Location lastKnownLocation() {
        Location best = null;
        try {
            for (String provider : enabledProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void fail(String info) {
        AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
        failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, info);
        mainHandler.post(() -> deliver(failed));
    }

    private void deliver(AMapLocation location) {
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }
}
