package com.amap.api.services.help;

/**
 * Stand-in for AMap search's input tip (AMap's search service is not rebuilt): a place whose
 * name matches the typed text. Parts not known are "".
 */
public class Tip {

    private final String name;
    private final String district;
    private final String address;

    /**
     * @param district region, city and district
     * @param address  street address
     */
    public Tip(String name, String district, String address) {
        this.name = name;
        this.district = district;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
