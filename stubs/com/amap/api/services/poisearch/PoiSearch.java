package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for AMap's place search (the served AMap jar reaches only its maker's servers): finds
 * places with Android's Geocoder, by keyword or, with an empty keyword, the places around the
 * bound's centre. Geocoder knows no place types, so the query's type is not used. Results reach
 * the listener on the main thread with code 1000 (found, possibly none) or 1900 (lookup failed).
 */
public class PoiSearch {

    private static final String TAG = "PoiSearch";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;

    private final Context context;
    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Search in the background; one page of places goes to onPoiSearched. */
    public void searchPOIAsyn() {
        SearchBound searchBound = bound;
        new Thread(() -> {
            ArrayList<PoiItem> page = new ArrayList<>();
            int code = CODE_SUCCESS;
            try {
                page = search(query, searchBound);
            } catch (Exception e) {
                Log.w(TAG, "place search failed", e);
                code = CODE_FAILURE;
            }
            PoiResult result = new PoiResult(page);
            int resultCode = code;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(result, resultCode);
                }
            });
        }, "PoiSearch").start();
    }

    private ArrayList<PoiItem> search(Query searchQuery, SearchBound searchBound) throws Exception {
        int wanted = (searchQuery.pageNum + 1) * searchQuery.pageSize;
        String keyword = searchQuery.query == null ? "" : searchQuery.query.trim();
        String city = searchQuery.city == null ? "" : searchQuery.city.trim();
        List<Address> addresses;
        if (!keyword.isEmpty()) {
            // Places outside the bound are dropped below.
            addresses = Places.fromLocationName(context, city.isEmpty() ? keyword : city + keyword, wanted);
        } else if (searchBound != null) {
            addresses = Places.fromLocation(context, searchBound.center.getLatitude(), searchBound.center.getLongitude(), wanted);
        } else {
            addresses = new ArrayList<>();
        }

        ArrayList<PoiItem> places = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Address address : addresses) {
            if (searchBound != null && address.hasLatitude() && address.hasLongitude()) {
                float[] distance = new float[1];
                Location.distanceBetween(searchBound.center.getLatitude(), searchBound.center.getLongitude(),
                        address.getLatitude(), address.getLongitude(), distance);
                if (distance[0] > searchBound.radius) {
                    continue;
                }
            }
            PoiItem item = Places.toPoiItem(address);
            if (!item.getTitle().isEmpty() && seen.add(item.getTitle() + "|" + item.getSnippet())) {
                places.add(item);
            }
        }
        int from = Math.min(searchQuery.pageNum * searchQuery.pageSize, places.size());
        int to = Math.min(from + searchQuery.pageSize, places.size());
        return new ArrayList<>(places.subList(from, to));
    }

    /** What to search: keyword, place type and city, and the page wanted. */
    public static class Query {

        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * ctgr is ignored in this stub, unlike AMap's query, which uses it to limit the search to
         * that place type.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        /** Places per page. */
        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(pageSize, 1);
        }

        /** Page wanted, from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(pageNum, 0);
        }
    }

    /** A circle to search in. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;

        /** @param radius metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
