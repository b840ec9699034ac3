/*
 * Wraps a parameter map as an "application/json" OkHttp request body.
 */
package net.lanritor.base_module.utils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MediaTypeUtils {

    /**
     * map转成RequestBody
     */
    public static RequestBody toRequestBody(Map<String, Object> params) {
        // The body text is whatever `StringUtils.map2Json` returns for the map.
        return RequestBody.create(MediaType.parse("application/json"), StringUtils.map2Json(params));
    }
}
