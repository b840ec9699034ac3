/*
 * Unlike AMap's PoiItem, this one is built from name, street, city and district, with no id or
 * coordinate.
 */
package com.amap.api.services.core;

/**
 * Stand-in for AMap search's place (AMap's search service is not rebuilt): a named place found
 * by Android's Geocoder, with its address parts.
 */
public class PoiItem {

    private final String title;
    private final String snippet;
    private final String cityName;
    private final String adName;

    /**
     * @param title    name of the place
     * @param snippet  street address
     * @param cityName city
     * @param adName   district
     */
    public PoiItem(String title, String snippet, String cityName, String adName) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    @Override
    public String toString() {
        return title;
    }
}
