/*
 * Static helpers that send the time-record create and edit requests: fetching an upload token,
 * uploading a media file, creating or modifying a record, adding or modifying its content, and
 * fetching details. Every method builds the same header map first: a JSON content type, plus a
 * userToken taken from the login JSON stored under "user_token" in SharedPreferencesManager,
 * re-read on every call. Each then hands the URL, headers and an optional body to the OkHttpHelper
 * singleton, and the result arrives only through the caller's callback. No state is kept between
 * calls.
 */
package net.lanritor.create_module.time_record.data;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.MediaTypeUtils;
import net.lanritor.base_module.utils.SharedPreferencesManager;

import okhttp3.RequestBody;

/**
 * 创建时间记录的网络请求
 */
public class CreateNetworkApi {
    /**
     * The three passType values uploadMedia recognises; getUploadToken appends whatever passType
     * it receives to the token URL unchanged.
     */
    public static final String image = "image";
    public static final String video = "video";
    public static final String tape = "tape";

    /**
     * 获取上传分类token
     *
     * @param passType 类型
     * @param callback 回调
     */
    public static void getUploadToken(String passType, OkHttpHelperCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        // The empty-string default covers a device with no stored login; Gson yields null for
        // empty input, so the userToken header is simply left out rather than the call failing.
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }


        // passType is concatenated directly onto GET_PASS_TOKEN, so it becomes the last path or
        // query segment as given.
        OkHttpHelper.getInstance().get(URLConstant.GET_PASS_TOKEN + passType, headerMap, callback);

    }

    /**
     * 上传多媒体
     *
     * @param passType 类型
     * @param file     文件
     * @param token    pass 令牌
     * @param callback 回调
     */
    public static void uploadMedia(String passType, File file, String token, OkHttpHelperCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        // The token argument travels in its own "token" header alongside userToken, not in the
        // body.
        headerMap.put("token", token);


        // Numeric media code passed to OkHttpHelper.uploadMedia; it stays -1 when passType matches
        // none of the three constants.
        int type = -1;


        // passType must be non-null, since equals is called on it; the three checks are
        // independent and at most one can match.
        if (passType.equals(CreateNetworkApi.image)) {
            type = 0;
        }
        if (passType.equals(CreateNetworkApi.video)) {
            type = 1;
        }
        // The upload path uses "audio" rather than "tape": passing tape gives type 2 and
        // PASS_FILE("audio"), while image gives type 0 and PASS_FILE("image").
        if (passType.equals(CreateNetworkApi.tape)) {
            type = 2;
            passType = "audio";
        }


        OkHttpHelper.getInstance().uploadMedia(type, URLConstant.PASS_FILE(passType), headerMap, file, callback);


    }

    /**
     * 创建时间主体
     *
     * @param title      标题
     * @param banner     横幅图片
     * @param type       类别
     * @param openStatus 开启状态
     * @param callback   回调
     */
    public static void createTimeRecord(String title, String banner, int type, int openStatus, OkHttpHelperCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("title", title);
        // banner is left out of the JSON entirely when null or empty, so the server never receives
        // a blank banner on creation.
        if (banner != null && !banner.equals("")) {
            bodyMap.put("banner", banner);
        }
        // type and openStatus are boxed ints and are always sent, even when zero.
        bodyMap.put("type", type);
        bodyMap.put("openStatus", openStatus);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(bodyMap);

        OkHttpHelper.getInstance().post(URLConstant.CREATE, headerMap, requestBody, callback);


    }


    /**
     * 创建时间内容
     *
     * @param memId     id
     * @param content   内容
     * @param address   地址
     * @param status    状态
     * @param stickSign 图钉标记
     * @param photos    图片集合
     * @param videos    视频对象
     * @param tapes     录音对象
     * @param urls      链接对象
     * @param callback  回调
     */
    public static void createContent(long memId, String content, String address, int status, int stickSign, List<Map<String, Object>> photos
            , Map<String, Object> videos
            , Map<String, Object> tapes
            , Map<String, Object> urls, OkHttpHelperCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("memId", memId);
        bodyMap.put("content", content);
        bodyMap.put("address", address);
        bodyMap.put("status", status);
        // This key is snake_case while the other body keys are camelCase; the server field name
        // has to match exactly.
        bodyMap.put("stick_sign", stickSign);
        // An empty photo list is still sent as an empty array; only null omits it.
        if (photos != null) {
            bodyMap.put("contentPhoto", photos);
        }
        if (videos != null) {
            bodyMap.put("contentVideo", videos);
        }
        if (tapes != null) {
            bodyMap.put("contentTape", tapes);
        }
        // urls is dropped both when null and when empty, unlike photos, videos and tapes, which
        // are dropped only when null.
        if (urls != null && urls.size() != 0) {
            bodyMap.put("contentUrl", urls);

        }
        RequestBody requestBody = MediaTypeUtils.toRequestBody(bodyMap);

        // memId is sent twice: as a numeric body field and as a suffix on the CREATE_CONTENT path.
        OkHttpHelper.getInstance().post(URLConstant.CREATE_CONTENT + memId, headerMap, requestBody, callback);


    }


    public static void getTimeRecordDetail(long id, OkHttpHelperCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> bodyMap = new HashMap<>();
        // The id goes both on the path and, as a string, in the parameter map handed to the
        // helper's get.
        bodyMap.put("id", String.valueOf(id));
        OkHttpHelper.getInstance().get(URLConstant.CONTENT_DETAILS + id, headerMap, bodyMap, callback);


    }


    /**
     * 修改记录
     *
     * @param id         记录id
     * @param title      记录标题
     * @param banner     横幅图片
     * @param type       类别
     * @param openStatus 打开状态
     * @param callback   回调
     */
    public static void modifyRecord(long id, String title, String banner, int type, int openStatus, OkHttpHelperCallback callback) {


        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> bodyMap = new HashMap<>();
        // The id is a numeric body value here and is also appended to the MODIFY_RECORD path.
        bodyMap.put("id", id);

        long nowDate = System.currentTimeMillis();
        Date date = new Date(nowDate);
        // The date string is built on every call, but it is used only when no title was supplied.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        String dataStr = dateFormat.format(date);
        // A null or empty title becomes the formatted current local time followed by 未命名, so a
        // record always has a title.
        if (title == null || title.equals("")) {
            title = dataStr + "未命名";
        }


        bodyMap.put("title", title);
        // Unlike createTimeRecord, banner is put even when null or empty, leaving Gson-style
        // serialisation in MediaTypeUtils to decide how it appears.
        bodyMap.put("banner", banner);
        bodyMap.put("type", type);
        bodyMap.put("openStatus", openStatus);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(bodyMap);
        OkHttpHelper.getInstance().post(URLConstant.MODIFY_RECORD + id, headerMap, requestBody, callback);


    }


    /**
     * 获取内容详情
     *
     * @param id       记录子表ID
     * @param callback 回调
     */
    public static void getContentDetails(long id, OkHttpHelperCallback callback) {


        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, String> bodyMap = new HashMap<>();
        // Same path-plus-parameter pattern as getTimeRecordDetail, but against
        // RECORD_CONTENT_DETAILS for a single content entry.
        bodyMap.put("id", String.valueOf(id));
        OkHttpHelper.getInstance().get(URLConstant.RECORD_CONTENT_DETAILS + id, headerMap, bodyMap, callback);
    }

    /**
     * 修改内容
     *
     * @param id        内容id
     * @param content   内容
     * @param address   地址
     * @param status    状态
     * @param stickSign 图钉标记
     * @param photos    图片
     * @param videos    视频
     * @param tapes     录音
     * @param urls      链接
     * @param callback  回调
     */
    public static void modifyContent(long id, String content, String address, int status, int stickSign, List<Map> photos
            , Map videos
            , Map tapes
            , Map urls, OkHttpHelperCallback callback) {

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        String userTokenStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(userTokenStr, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headerMap.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> bodyMap = new HashMap<>();
        // Here id is stored as a string, whereas modifyRecord and createContent put a long.
        bodyMap.put("id", String.valueOf(id));
        bodyMap.put("content", content);
        bodyMap.put("address", address);
        bodyMap.put("status", status);
        // contentPhoto is always included, even when photos is null.
        bodyMap.put("contentPhoto", photos);
        if (videos != null) {
            bodyMap.put("contentVideo", videos);
        }
        if (tapes != null) {
            bodyMap.put("contentTape", tapes);
        }
        // A non-null but empty urls map is still sent, unlike createContent, which drops empty
        // maps.
        if (urls != null) {
            bodyMap.put("contentUrl", urls);
        }
        RequestBody requestBody = MediaTypeUtils.toRequestBody(bodyMap);

        OkHttpHelper.getInstance().post(URLConstant.MODIFY_CONTENT + id, headerMap, requestBody, callback);

    }
}
