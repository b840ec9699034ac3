package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Part of the AMap location and search stand-ins: the app's one Android Geocoder, blocking
 * lookups on it (call them off the main thread) and the place parts of its addresses.
 */
public final class Places {

    private static final long TIMEOUT_SECONDS = 20;
    private static Geocoder geocoder;

    private Places() {
    }

    /** The Geocoder all lookups go through. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        }
        return geocoder;
    }

    /** Addresses at and around a point. */
    public static List<Address> fromLocation(Context context, double latitude, double longitude, int max) throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no Geocoder on this device");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Answer answer = new Answer();
            geocoder(context).getFromLocation(latitude, longitude, max, answer);
            return answer.await();
        }
        return nonNull(geocoder(context).getFromLocation(latitude, longitude, max));
    }

    /** Addresses whose name matches. */
    public static List<Address> fromLocationName(Context context, String name, int max) throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no Geocoder on this device");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Answer answer = new Answer();
            geocoder(context).getFromLocationName(name, max, answer);
            return answer.await();
        }
        return nonNull(geocoder(context).getFromLocationName(name, max));
    }

    /** The place's own name: its feature, premises or street, else its first address line. */
    public static String name(Address address) {
        for (String candidate : new String[]{address.getFeatureName(), address.getPremises(), address.getThoroughfare()}) {
            if (candidate != null && !candidate.isEmpty()) {
                return candidate;
            }
        }
        return address.getMaxAddressLineIndex() >= 0 ? nonNull(address.getAddressLine(0)) : "";
    }

    /** The full address: its address lines, else its parts from region to house number. */
    public static String fullAddress(Address address) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            line.append(nonNull(address.getAddressLine(i)));
        }
        if (line.length() > 0) {
            return line.toString();
        }
        return nonNull(address.getAdminArea()) + nonNull(address.getLocality()) + nonNull(address.getSubLocality()) + street(address);
    }

    /** Street and number. */
    public static String street(Address address) {
        return nonNull(address.getThoroughfare()) + nonNull(address.getSubThoroughfare());
    }

    public static String city(Address address) {
        return nonNull(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
    }

    public static String district(Address address) {
        return nonNull(address.getSubLocality());
    }

    public static PoiItem toPoiItem(Address address) {
        return new PoiItem(name(address), street(address), city(address), district(address));
    }

    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static List<Address> nonNull(List<Address> addresses) {
        return addresses == null ? new ArrayList<>() : addresses;
    }

    /** Waits for the answer of Geocoder's listener form (Android 13 and later). */
    private static class Answer implements Geocoder.GeocodeListener {

        private final CountDownLatch done = new CountDownLatch(1);
        private volatile List<Address> addresses;
        private volatile String error;

        @Override
        public void onGeocode(List<Address> addresses) {
            this.addresses = addresses;
            done.countDown();
        }

        @Override
        public void onError(String errorMessage) {
            this.error = errorMessage == null ? "geocoding failed" : errorMessage;
            done.countDown();
        }

        List<Address> await() throws IOException {
            try {
                if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    throw new IOException("geocoding timed out");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("geocoding interrupted");
            }
            if (error != null) {
                throw new IOException(error);
            }
            return nonNull(addresses);
        }
    }
}
