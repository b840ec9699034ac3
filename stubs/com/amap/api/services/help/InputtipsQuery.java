package com.amap.api.services.help;

/**
 * Stand-in for AMap search's input tip query (AMap's search service is not rebuilt): the typed
 * keyword and an optional city.
 */
public class InputtipsQuery {

    private final String keyword;
    private final String city;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** Keep only places in the query's city (when one is given). */
    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public boolean getCityLimit() {
        return cityLimit;
    }
}
