/*
 * Static request builders for the home screens, each sending its request through the OkHttpHelper
 * singleton to a URLConstant endpoint. Every method repeats the same header setup: a JSON content
 * type, plus a userToken taken from the login JSON stored in shared preferences. Listing and
 * search calls are GETs with query parameters. follow and removeFollow send a JSON body and also
 * append the followed user ID to the URL. Results go to the given callback, which receives the
 * request URL so it can tell the calls apart.
 */
package net.lanritor.home_module.data;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.MediaTypeUtils;
import net.lanritor.base_module.utils.SharedPreferencesManager;

import okhttp3.RequestBody;

public class HomeNetworkApi {

    /**
     * GET for the home banner with headers only and no query parameters.
     */
    public static void getBanner(OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The stored login JSON defaults to an empty string, which Gson parses to null; in that
        // case the request goes out without a userToken header.
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
        if (baseUserLoginBean != null) {
            headers.put("userToken", baseUserLoginBean.getData().getUserToken());
        }
        OkHttpHelper.getInstance().get(URLConstant.HOME_BANNER, headers, callback);
    }

    /**
     * Sends the paging values as strings; orderBy is fixed at 1 for every call.
     */
    public static void getRecommendList(int pageSize, int pageNum, OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
        if (baseUserLoginBean != null) {
            headers.put("userToken", baseUserLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(1));
        OkHttpHelper.getInstance().get(URLConstant.RECOMMEND_LIST, headers, params, callback);
    }

    /**
     * All three paging values are sent as given; AttentionFragment passes page 1, pageSize 10 and
     * its current pageNum.
     */
    public static void getAttentionList(int page,int pageSize,int pageNum, OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
        if (baseUserLoginBean != null) {
            headers.put("userToken", baseUserLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpHelper.getInstance().get(URLConstant.ATTENTION_LIST, headers, params, callback);
    }

    /**
     * Same paging parameters as getAttentionList plus the search key and a numeric type, sent as
     * query parameters.
     */
    public static void search(int page,int pageSize,int pageNum,String key,int type, OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
        if (baseUserLoginBean != null) {
            headers.put("userToken", baseUserLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("key", key);
        params.put("type", String.valueOf(type));
        OkHttpHelper.getInstance().get(URLConstant.SEARCH, headers, params, callback);
    }

    /**
     * POSTs the followed user ID both in the JSON body and at the end of the URL, so the URL given
     * to the callback is URLConstant.FOLLOW plus the ID and callers match it with contains.
     */
    public static void follow(long followedId, OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
        if (baseUserLoginBean != null) {
            headers.put("userToken", baseUserLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("followedUserId", followedId);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().post(URLConstant.FOLLOW + followedId, headers, requestBody, callback);
    }

    /**
     * Same URL and body as follow but sent as DELETE, so a callback tells follow and unfollow
     * apart only by which call it made.
     */
    public static void removeFollow(long followedId, OkHttpHelperCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
        if (baseUserLoginBean != null) {
            headers.put("userToken", baseUserLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("followedUserId", followedId);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().delete(URLConstant.FOLLOW + followedId, headers, requestBody, callback);
    }
}
