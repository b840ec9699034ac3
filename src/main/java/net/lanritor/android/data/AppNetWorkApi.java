/*
 * Static helpers that build headers and query parameters for two GET requests and pass them to the
 * shared OkHttpHelper instance. Neither method blocks or returns a value; every result arrives
 * only through the caller's callback.
 */
package net.lanritor.android.data;

import java.util.HashMap;
import java.util.Map;

import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;

public class AppNetWorkApi {

    /**
     * 检查app更新
     * 回调的url为URLConstant.CHECK_VERSION(不带参数)，MainActivity据此区分
     */
    public static void checkVersionUpdata(OkHttpHelperCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The parameter map holds strings only, so the platform value is sent as its text form.
        params.put("platform", String.valueOf(1));
        // No headers are passed, only the query parameters.
        OkHttpHelper.getInstance().get(URLConstant.CHECK_VERSION, null, params, callback);
    }

    /**
     * 刷新token
     *
     * @param refreshToken 登录时保存的refreshToken
     */
    public static void refreshToken(String refreshToken, OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        Map<String, String> params = new HashMap<>();
        // The token goes into the query parameters of a GET request, not into a body.
        params.put("refreshToken", refreshToken);
        OkHttpHelper.getInstance().get(URLConstant.REFRESH_TOKEN, headers, params, callback);
    }
}
