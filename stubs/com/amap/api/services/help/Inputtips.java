/*
 * Unlike AMap's tip service, the keyword, prefixed with the query's city, goes to Android's
 * Geocoder for up to ten addresses. The city limit is checked locally against each address's city
 * or province. Nameless addresses and repeats of name plus street are dropped, and every failure
 * gives code 1900.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for AMap's input tips (the served AMap jar reaches only its maker's servers): looks
 * the typed text up with Android's Geocoder. Results reach the listener on the main thread with
 * code 1000 (found, possibly none; an empty keyword finds none) or 1900 (lookup failed).
 */
public class Inputtips {

    private static final String TAG = "Inputtips";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;
    private static final int MAX_TIPS = 10;

    private final Context context;
    private final InputtipsQuery query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Look the keyword up in the background; the tips go to onGetInputtips. */
    public void requestInputtipsAsyn() {
        new Thread(() -> {
            List<Tip> tips = new ArrayList<>();
            int code = CODE_SUCCESS;
            try {
                tips = lookUp();
            } catch (Exception e) {
                Log.w(TAG, "input tips failed", e);
                code = CODE_FAILURE;
            }
            List<Tip> result = tips;
            int resultCode = code;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onGetInputtips(result, resultCode);
                }
            });
        }, "Inputtips").start();
    }

    private List<Tip> lookUp() throws Exception {
        List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (keyword.isEmpty()) {
            return tips;
        }
        String city = query.getCity() == null ? "" : query.getCity().trim();
        List<Address> addresses = Places.fromLocationName(context, city.isEmpty() ? keyword : city + keyword, MAX_TIPS);
        Set<String> seen = new HashSet<>();
        for (Address address : addresses) {
            if (query.getCityLimit() && !city.isEmpty()
                    && !(Places.city(address).contains(city) || Places.nonNull(address.getAdminArea()).contains(city))) {
                continue;
            }
            String name = Places.name(address);
            String district = Places.nonNull(address.getAdminArea())
                    + (Places.city(address).equals(address.getAdminArea()) ? "" : Places.city(address))
                    + Places.district(address);
            String street = Places.street(address);
            if (name.isEmpty() || !seen.add(name + "|" + street)) {
                continue;
            }
            tips.add(new Tip(name, district, street));
        }
        return tips;
    }

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
