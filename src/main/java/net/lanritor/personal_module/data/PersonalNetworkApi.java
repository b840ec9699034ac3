/*
 * Wraps the backend's profile, follower, message, account-binding, upload and feedback endpoints
 * as static calls that return nothing and report results through an OkHttpHelperCallback. Each
 * method builds its own header map, and most attach the session token parsed from the login record
 * in SharedPreferencesManager. GET calls send their arguments as string query parameters. POST,
 * PUT and DELETE calls put their arguments in a map that MediaTypeUtils turns into a RequestBody.
 * No state is kept between calls, so each request re-reads the stored login and picks up a token
 * saved after the last call; the only required order is that uploadImage needs a token fetched
 * first through getUploadToken.
 */
package net.lanritor.personal_module.data;

import android.os.Build;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.MediaTypeUtils;
import net.lanritor.base_module.utils.SharedPreferencesManager;

import okhttp3.RequestBody;

/**
 * Holds only constants and static methods, so requests are independent of one another and there is
 * no shared mutable state to guard.
 */
public class PersonalNetworkApi {
    /**
     * Media-kind strings handed to URLConstant.PASS_FILE to build an upload URL; uploadImage
     * passes image.
     */
    public static final String video = "video";
    public static final String image = "image";
    public static final String tape = "tape";

    /**
     * 更新用户信息
     *
     * @param avatar     头像地址
     * @param nickname   昵称
     * @param introduce  个人介绍
     * @param okCallback 回调
     */
    public static void udataUserInformation(String avatar, String nickname, String introduce, OkHttpHelperCallback okCallback) {
        // Every authenticated method below repeats this preamble: declare JSON, then attach the
        // session token if one can be read. There is no shared helper, so changing the header name
        // or the preferences key means editing each method.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        // The login response is stored as one JSON string under "user_token". The cast relies on
        // the preferences manager returning that stored value as a String, and the empty-string
        // default is returned when nothing was saved.
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        // The full stored login record is parsed again on every call. What goes on the wire is the
        // nested getData().getUserToken() value, not the stored JSON text.
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        // When parsing yields null, the request still goes out, just without a userToken header,
        // and the server decides how to answer an anonymous caller.
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Body maps are typed Object so they can hold strings, numbers and lists side by side
        // before MediaTypeUtils serialises them.
        Map<String, Object> params = new HashMap<>();
        // Each profile field is added only when it is non-null and non-empty, so the PUT is a
        // partial update. For example, avatar null, nickname "Bob" and introduce "" give a body
        // that holds only nickname. A field therefore cannot be set to empty through this method.
        if (avatar != null && !avatar.equals("")) {
            params.put("avatar", avatar);
        }
        if (nickname != null && !nickname.equals("")) {
            params.put("nickname", nickname);
        }
        if (introduce != null && !introduce.equals("")) {
            params.put("introduce", introduce);
        }
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // The profile update is sent as PUT, while most other writes in this class use POST.
        OkHttpHelper.getInstance().put(URLConstant.UPDATA_INFO, headMap, body, okCallback);
    }

    /**
     * 搜索用户发言列表
     *
     * @param isSearch   是否是搜索
     * @param userId     用户id
     * @param page       页数
     * @param pageSize   数量
     * @param pageNum    标记
     * @param orderBy    排序
     * @param title
     * @param type
     * @param okCallback 回调
     */
    public static void getTimeRecordList(boolean isSearch, long userId, int page, int pageSize, int pageNum, int orderBy, String title, int type, int openStatus, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Two endpoints share this method. The list branch sends id, page, pageSize, pageNum,
        // orderBy, title, type and openStatus. The search branch sends userId, pageSize, pageNum,
        // title and openStatus, so page, orderBy and type have no effect when isSearch is true.
        if (!isSearch) {
            Map<String, String> params = new HashMap<>();
            // The list endpoint names the user key "id", while the search endpoint below names it
            // "userId"; both keys carry the same userId argument.
            params.put("id", String.valueOf(userId));
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("pageNum", String.valueOf(pageNum));
            params.put("orderBy", String.valueOf(orderBy));
            // title is stored as given rather than through String.valueOf, so a null title stays a
            // null map value instead of becoming the text "null" as the numbers would.
            params.put("title", title);
            params.put("type", String.valueOf(type));
            params.put("openStatus", String.valueOf(openStatus));
            // GET takes a string map, which is why every number above goes through String.valueOf;
            // page 2 with pageSize 20 becomes "2" and "20".
            OkHttpHelper.getInstance().get(URLConstant.TIME_RECORD_LIST, headMap, params, okCallback);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(userId));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("pageNum", String.valueOf(pageNum));
            params.put("title", title);
            params.put("openStatus", String.valueOf(openStatus));
            OkHttpHelper.getInstance().get(URLConstant.SEARCH_TIME_RECORD_LIST, headMap, params, okCallback);
        }
    }

    /**
     * 删除发言
     *
     * @param id
     * @param okCallback
     */
    public static void deleteContent(long id, OkHttpHelperCallback okCallback) {
        Map headMap = new HashMap();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        // The id travels twice, in the JSON body and appended straight onto the path. For id 42
        // the URL is DELETE_TIME_RECORD followed by "42", so any separator has to be part of the
        // constant itself.
        params.put("id", id);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // This removal is sent as POST, not DELETE.
        OkHttpHelper.getInstance().post(URLConstant.DELETE_TIME_RECORD + id, headMap, body, okCallback);
    }

    /**
     * 获取粉丝列表
     *
     * @param userId
     * @param page
     * @param pageSize
     * @param pageNum
     * @param okCallback
     */
    public static void getFanList(long userId, int page, int pageSize, int pageNum, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, String> params = new HashMap<>();
        // A userId of 0 leaves the key out entirely instead of sending "0", so any other value,
        // negative ones included, is sent as text.
        if (userId != 0) {
            params.put("userId", String.valueOf(userId));
        }
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        // Paging keys are always sent. page and pageNum are passed through independently, with no
        // relation enforced between them here.
        OkHttpHelper.getInstance().get(URLConstant.FAN_LITS, headMap, params, okCallback);
    }

    /**
     * 获取用户关注列表
     *
     * @param userId
     * @param page
     * @param pageSize
     * @param pageNum
     * @param okCallback
     */
    public static void getAttentionList(long userId, int page, int pageSize, int pageNum, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        // Uses the same zero-means-omit rule as getFanList; the two methods differ only in the
        // endpoint constant.
        if (userId != 0) {
            params.put("userId", String.valueOf(userId));
        }
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpHelper.getInstance().get(URLConstant.FOLLOW_LIST, headMap, params, okCallback);
    }

    /**
     * 重置密码发送验证码
     *
     * @param mobPhone
     * @param areaCode
     * @param ticket
     * @param randStr
     * @param okCallback
     */
    public static void sendResetPSW_SMS(String mobPhone, String areaCode, String ticket, String randStr, OkHttpHelperCallback okCallback) {
        // No userToken header here: this request never reads the stored login, so it can be made
        // by someone who is not signed in.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");

        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("areaCode", areaCode);
        // ticket and randStr are passed through unchanged alongside the phone number and area
        // code.
        params.put("ticket", ticket);
        params.put("randStr", randStr);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().post(URLConstant.RESET_PSW_CODE, headMap, body, okCallback);
    }

    /**
     * 重置密码
     *
     * @param mobPhone
     * @param password
     * @param confirmPassword
     * @param smsCode
     * @param okCallback
     */
    public static void resetPsw(String mobPhone, String password, String confirmPassword, String smsCode, OkHttpHelperCallback okCallback) {
        // Also built without a session token. Both password fields are sent as given; this method
        // does not compare them.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("password", password);
        params.put("confirmPassword", confirmPassword);
        params.put("smsCode", smsCode);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // POST to the reset endpoint. The SMS code is expected to come from an earlier
        // sendResetPSW_SMS request.
        OkHttpHelper.getInstance().post(URLConstant.RESET_PSW, headMap, body, okCallback);
    }

    /**
     * 发送解绑短信验证码
     *
     * @param mobPhone   手机号码
     * @param areaCode   区号
     * @param ticket     ticket
     * @param randStr    随机字符串
     * @param okCallback 回调
     */
    public static void sendLastMobileCode(String mobPhone, String areaCode, String ticket, String randStr, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // The body holds the phone number and area code under the same keys used by the
        // password-reset SMS request.
        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("areaCode", areaCode);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // POST to the endpoint for the currently bound number, authenticated with the session
        // token.
        OkHttpHelper.getInstance().post(URLConstant.SEND_CODE_LAST_MOBILE, headMap, body, okCallback);
    }


    /**
     * 校验解绑短信验证码
     *
     * @param mobPhone   手机号码
     * @param smsCode    短信验证码
     * @param okCallback 回调
     */
    public static void checkLstMobile(String mobPhone, String smsCode, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("smsCode", smsCode);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // Verified with POST, whereas its counterpart for the new number, checkNewMobile, uses
        // PUT.
        OkHttpHelper.getInstance().post(URLConstant.CHECK_LAST_MOBILE, headMap, body, okCallback);
    }

    /**
     * 发送绑定短信验证码
     *
     * @param mobPhone   手机号码
     * @param areaCode   区号
     * @param ticket     ticket
     * @param randStr    随机字符串
     * @param okCallback 回调
     */
    public static void sendNewMobileCode(String mobPhone, String areaCode, String ticket, String randStr, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("areaCode", areaCode);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // Same request shape as sendLastMobileCode; only the endpoint constant differs.
        OkHttpHelper.getInstance().post(URLConstant.SEND_CODE_NEW_MOBILE, headMap, body, okCallback);
    }

    /**
     * 校验绑定短信验证码
     *
     * @param mobPhone   手机号码
     * @param smsCode    短信验证码
     * @param okCallback 回调
     */
    public static void checkNewMobile(String mobPhone, String smsCode, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("smsCode", smsCode);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // PUT rather than POST, unlike checkLstMobile; keep the verb in step with the server if
        // either method changes.
        OkHttpHelper.getInstance().put(URLConstant.CHECK_NEW_MOBILE, headMap, body, okCallback);
    }

    /**
     * 获取用户信息
     *
     * @param userId     用户id，为0时不传
     * @param refresh    是否刷新
     * @param okCallback 回调
     */
    public static void getUserInfo(long userId, int refresh, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        // userId 0 is omitted so the request carries no user key. refresh is always sent as
        // decimal text, so 1 becomes "1".
        if (userId != 0) {
            params.put("userId", String.valueOf(userId));
        }
        params.put("refresh", String.valueOf(refresh));
        OkHttpHelper.getInstance().get(URLConstant.USER_HONE_PAGE, headMap, params, okCallback);
    }

    /**
     * 根据id获取信息
     *
     * @param id
     * @param page
     * @param pageSize
     * @param pageNum
     * @param sortBy
     * @param okCallback
     */
    public static void getListById(long id, int page, int pageSize, int pageNum, int sortBy, OkHttpHelperCallback okCallback) {
        Map headMap = new HashMap();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // The query keys are named uid and sortBy here, not id and orderBy as in
        // getTimeRecordList, even though they carry the same kinds of values.
        Map params = new HashMap();
        params.put("uid", String.valueOf(id));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("sortBy", String.valueOf(sortBy));
        // id is both appended to the path and sent as the "uid" query value. For id 42 with page
        // 1, the URL is GET_TIEM_RCORD_BY_ID plus "42" and the query holds uid=42 and page=1.
        OkHttpHelper.getInstance().get(URLConstant.GET_TIEM_RCORD_BY_ID + id, headMap, params, okCallback);
    }

    /**
     * 获取历史记录列表
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okCallback
     */
    public static void getHistoryList(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Four paging and sort keys, all converted to text. The same four-key shape is reused by
        // the message, comment and attention list methods below, which differ only in endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        OkHttpHelper.getInstance().get(URLConstant.HISTORY_LIST, headMap, params, okCallback);
    }

    /**
     * 获取系统消息列表
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okCallback
     */
    public static void getSystemMessage(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        // Same query shape as getHistoryList, sent to the system-message endpoint.
        OkHttpHelper.getInstance().get(URLConstant.SYSTEM_MESSAGE, headMap, params, okCallback);
    }

    /**
     * 获取回复消息
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okCallback
     */
    public static void getReplyMessage(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        // Same query shape, sent to the reply-message endpoint.
        OkHttpHelper.getInstance().get(URLConstant.REPLY_MESSAGE, headMap, params, okCallback);
    }


    /**
     * 关注用户
     *
     * @param followedUserId
     * @param okCallback
     */
    public static void follow(long followedUserId, OkHttpHelperCallback okCallback) {
        Map headMap = new HashMap();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        // The followed id goes in the body and is also appended to FOLLOW. follow and removeFollow
        // share that URL and differ only in HTTP verb.
        params.put("followedUserId", followedUserId);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().post(URLConstant.FOLLOW + followedUserId, headMap, body, okCallback);
    }

    /**
     * 取关用户
     *
     * @param followedUserId
     * @param okCallback
     */
    public static void removeFollow(long followedUserId, OkHttpHelperCallback okCallback) {
        Map headMap = new HashMap();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("followedUserId", followedUserId);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // DELETE with a JSON body to the same FOLLOW plus id path that follow posts to; the verb
        // alone decides follow versus unfollow.
        OkHttpHelper.getInstance().delete(URLConstant.FOLLOW + followedUserId, headMap, body, okCallback);
    }

    /**
     * 获取关注信息
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okCallback
     */
    public static void getAttentionMes(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        // Attention-message paging with the four-key query shape shared across the message lists.
        OkHttpHelper.getInstance().get(URLConstant.ATTENTION_MES, headMap, params, okCallback);
    }

    /**
     * 获取喜欢信息
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okCallback
     */
    public static void getLikeMes(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        // Like-message paging with the same four keys.
        OkHttpHelper.getInstance().get(URLConstant.LIKE_MES, headMap, params, okCallback);
    }

    /**
     * 删除历史记录
     *
     * @param ids
     * @param okCallback
     */
    public static void deleteHistory(List<Long> ids, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        // The whole List<Long> goes under a single "ids" key, so several history entries are
        // removed in one DELETE. An empty list is still sent unchanged.
        params.put("ids", ids);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().delete(URLConstant.DELETE_HISTORY, headMap, body, okCallback);
    }


    /**
     * 我的信息
     *
     * @param okCallback
     */
    public static void getPersonalData(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Uses the get overload without a parameter map, so only the headers and the URL define
        // the request.
        OkHttpHelper.getInstance().get(URLConstant.PERSONAL, headMap, okCallback);
    }

    /**
     * 获取喜欢列表
     *
     * @param id
     * @param page
     * @param pageSize
     * @param pageNum
     * @param okCallback
     */
    public static void getLikedList(long id, int page, int pageSize, int pageNum, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        // id is always sent, 0 included, unlike the zero check in getFanList and getAttentionList.
        params.put("id", String.valueOf(id));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        OkHttpHelper.getInstance().get(URLConstant.LIKED_LIST, headMap, params, okCallback);
    }

    /**
     * 删除喜欢消息
     *
     * @param ids
     * @param okCallback
     */
    public static void removeLikeList(List<Long> ids, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // Same batch shape as deleteHistory, with the ids list in a DELETE body, but a different
        // endpoint.
        OkHttpHelper.getInstance().delete(URLConstant.REMOVE_LIKED, headMap, body, okCallback);
    }

    /**
     * 获取发出的评论列表
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okCallback
     */
    public static void getSendComment(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        // Paging for comments the user sent; the query shape matches the received-comments request
        // below.
        OkHttpHelper.getInstance().get(URLConstant.SEND_COMMENT_LIST, headMap, params, okCallback);
    }

    /**
     * 获取收到评论列表
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     */
    public static void getReceiveComment(int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        // Paging for comments the user received; only the endpoint differs from getSendComment.
        OkHttpHelper.getInstance().get(URLConstant.RECEIVE_COMMENT_LIST, headMap, params, okCallback);
    }

    /**
     * 获取系统未读信息
     *
     * @param okCallback
     */
    public static void getSystemMesCount(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // The five unread-count methods from here down have identical bodies and differ only in
        // endpoint constant; each is a GET with no query.
        OkHttpHelper.getInstance().get(URLConstant.SYSTEM_MES_COUNT, headMap, okCallback);
    }

    /**
     * 获取关注未读消息数
     *
     * @param okCallback
     */
    public static void getFansMesCount(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Unread count for follower messages.
        OkHttpHelper.getInstance().get(URLConstant.FANS_MES_COUNT, headMap, okCallback);
    }

    /**
     * 获取喜欢未读信息数
     *
     * @param okCallback
     */
    public static void getLikeMesCount(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Unread count for like messages.
        OkHttpHelper.getInstance().get(URLConstant.LIKE_MES_COUNT, headMap, okCallback);
    }

    /**
     * 获取评论未读信息数
     *
     * @param okCallback
     */
    public static void getCommentMesCount(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Unread count for comment messages.
        OkHttpHelper.getInstance().get(URLConstant.COMMENT_MES_COUNT, headMap, okCallback);
    }

    /**
     * 获取总共未读信息
     *
     * @param okCallback
     */
    public static void getTotalMesCount(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Total unread count across categories, fetched separately rather than summed from the
        // four counts above.
        OkHttpHelper.getInstance().get(URLConstant.TOTAL_MES_COUNT, headMap, okCallback);
    }

    /**
     * 检查app更新
     *
     * @param okCallback
     */
    public static void checkVersionUpdata(OkHttpHelperCallback okCallback) {
        // The version check is built without a session token, and its header map is null, so this
        // method adds neither Content-Type nor userToken. platform is sent as the text "1".
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(1));
        OkHttpHelper.getInstance().get(URLConstant.CHECK_VERSION, null, params, okCallback);
    }

    /**
     * 获取上传token
     *
     * @param fileName
     * @param okCallback
     */
    public static void getUploadToken(String fileName, OkHttpHelperCallback okCallback) {
        Map headMap = new HashMap();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // fileName is concatenated onto the path exactly as given, so the caller controls its
        // text, including any characters that would need encoding.
        OkHttpHelper.getInstance().get(URLConstant.GET_PASS_TOKEN + fileName, headMap, okCallback);
    }

    /**
     * 上传文件
     *
     * @param file
     * @param uploadToken
     * @param okCallback
     */
    public static void uploadImage(File file, String uploadToken, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // The upload token travels in its own "token" header next to the session userToken. The
        // response to getUploadToken must therefore be handled before this method is called.
        headMap.put("token", uploadToken);
        // Logs the target upload URL at error level before the request is issued.
        Logger.e("TAG", URLConstant.PASS_FILE(image));
        // The image variant of PASS_FILE is evaluated again here, so the logged URL and the used
        // URL come from separate calls with the same argument.
        OkHttpHelper.getInstance().uploadMedia(0, URLConstant.PASS_FILE(image), headMap, file, okCallback);
    }

    /**
     * 意见反馈
     *
     * @param ticklingInfo
     * @param userContactway
     * @param contectBackPhotos
     * @param version
     * @param okCallback
     */
    public static void feedBack(String ticklingInfo, String userContactway, List<Map<String, String>> contectBackPhotos, String version, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // The phone brand is read from android.os.Build when the method runs and is sent as the
        // device field.
        String device = android.os.Build.BRAND; // 手机品牌
        Map<String, Object> params = new HashMap<>();
        params.put("ticklingInfo", ticklingInfo);
        params.put("userContactway", userContactway);
        // The photo list is placed in the body as is, so each map in it is serialised as a nested
        // object.
        params.put("contectBackPhotos", contectBackPhotos);
        // platform is the integer 1 here, whereas checkVersionUpdata sends the text "1" as a query
        // value.
        params.put("platform", 1);
        params.put("device", device);
        params.put("version", version);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().post(URLConstant.FEEDBACK, headMap, body, okCallback);
    }

    /**
     * 绑定第三方账号
     *
     * @param unionid    唯一值
     * @param name       名字
     * @param iconUrl    头像
     * @param type       第三方平台类型
     * @param okCallback
     */
    public static void bindOther(String unionid, String name, String iconUrl, int type, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        // The body has the same four keys as unBindOther; which action runs is decided only by the
        // endpoint constant.
        params.put("unionid", unionid);
        params.put("name", name);
        params.put("iconUrl", iconUrl);
        params.put("type", type);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // Bind request, POSTed with the session token.
        OkHttpHelper.getInstance().post(URLConstant.BIND_OTHER, headMap, body, okCallback);
    }

    /**
     * 解绑第三方账号
     *
     * @param unionid    唯一值
     * @param name       名字
     * @param iconUrl    头像
     * @param type       第三方平台类型
     * @param okCallback
     */
    public static void unBindOther(String unionid, String name, String iconUrl, int type, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("unionid", unionid);
        params.put("name", name);
        params.put("iconUrl", iconUrl);
        params.put("type", type);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // Unbind also uses POST, to UN_BIND_OTHER, with a body identical to the bind call.
        OkHttpHelper.getInstance().post(URLConstant.UN_BIND_OTHER, headMap, body, okCallback);
    }

    /**
     * 获取绑定信息
     *
     * @param okCallback
     */
    public static void getBind(OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Fetches the current binding state with no query parameters.
        OkHttpHelper.getInstance().get(URLConstant.BIND, headMap, okCallback);
    }

    /**
     * 获取今天到访人数
     *
     * @param okCallback
     */
    public static void getToadyVisitorCount(long userId, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> params = new HashMap<>();
        // userId is always sent, so 0 goes out as "0" rather than being omitted as in getUserInfo.
        params.put("userId", String.valueOf(userId));
        OkHttpHelper.getInstance().get(URLConstant.TODAY_VISITOR, headMap, params, okCallback);
    }

    /**
     * 拉黑用户
     *
     * @param blackUserId
     * @param okCallback
     */
    public static void pullBlack(long blackUserId, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        // The blocked id goes only in the POST body, with nothing appended to the path. The
        // matching unblock call below appends the id to the path instead.
        params.put("blackUserId", blackUserId);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().post(URLConstant.PULL_BLACK, headMap, body, okCallback);
    }

    /**
     * 解除拉黑
     *
     * @param userId
     * @param okCallback
     */
    public static void removePullBlack(long userId, OkHttpHelperCallback okCallback) {
        Map headMap = new HashMap();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        RequestBody body = MediaTypeUtils.toRequestBody(params);
        // Unblock sends DELETE to PULL_BLACK plus "/" and the id, so 7 gives PULL_BLACK followed
        // by "/7", and the body repeats the id under "userId". Unlike FOLLOW, the separator is
        // added here rather than expected in the constant.
        OkHttpHelper.getInstance().delete(URLConstant.PULL_BLACK + "/" + userId, headMap, body, okCallback);
    }

    /**
     * 获取黑名单列表
     *
     * @param page
     * @param pageSize
     * @param pageNum
     * @param okCallback
     */
    public static void getBlackList(int page, int pageSize, int pageNum, OkHttpHelperCallback okCallback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // Block-list paging sends page, pageSize and pageNum only, with no sort key.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        // Sent as a GET with the session token, like the other list requests in this class.
        OkHttpHelper.getInstance().get(URLConstant.BLACK_LIST, headMap, params, okCallback);
    }
}
