/*
 * Phone-number format check and Map-to-JSON conversion with Gson.
 */
package net.lanritor.base_module.utils;

import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Matches exactly 11 digits with 1 first, so a leading +86 or any spaces fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 手机号:1开头的11位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * map转成JSON字符串,数字保持为JSON数字
     */
    public static String map2Json(Map<String, Object> map) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(map);
    }
}
