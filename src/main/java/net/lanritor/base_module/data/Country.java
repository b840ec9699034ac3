/*
 * Holds a region's display name and its dialling code; both fields are public and can be changed
 * freely after construction.
 */
package net.lanritor.base_module.data;

/**
 * 国家/地区及其电话区号,以Gson字符串经Intent("country")返回
 */
public class Country {

    public String name;
    public String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
