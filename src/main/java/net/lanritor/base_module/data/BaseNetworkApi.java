/*
 * Builds and sends the HTTP requests for records, contents, comments, follows, likes, reports,
 * shares and images. Each static method first reads the saved login JSON from
 * SharedPreferencesManager under "user_token", parses it with Gson into BaseUserLoginBean, and
 * adds that token as a "userToken" header when parsing yields an object. Calls that use query
 * parameters pass a String map to OkHttpHelper.get. The rest wrap an Object map with
 * MediaTypeUtils.toRequestBody and hand it to post or delete. Results reach the caller only
 * through its OkHttpHelperCallback, since every method is void and the class holds no fields.
 */
package net.lanritor.base_module.data;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.MediaTypeUtils;
import net.lanritor.base_module.utils.SharedPreferencesManager;

import okhttp3.RequestBody;

public class BaseNetworkApi {
    /**
     * Fetches one record's detail by putting the id both after CONTENT_DETAILS in the path and in
     * the query, next to refresh. For example, id 7 and refresh 1 request CONTENT_DETAILS + "7"
     * with id=7 and refresh=1.
     */
    public static void getTimeRecordDetail(long id, int refresh, OkHttpHelperCallback okHttpHelperCallback) {
        // The header map is built fresh on each call, so headers from one request never carry over
        // to another.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The saved value is the login response as JSON text, read with an empty-string default.
        // The cast assumes the preference was stored as a String.
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        // A new Gson instance parses the token on every call, and each method below repeats this
        // same block rather than sharing it.
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        // The userToken header is added only when parsing produced an object. Otherwise the
        // request goes out without it, and the rest of the method runs the same.
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        // Query values must be strings, so numeric arguments are converted with String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("refresh", String.valueOf(refresh));
        OkHttpHelper.getInstance().get(URLConstant.CONTENT_DETAILS + id, headers, params, okHttpHelperCallback);
    }

    /**
     * As in getTimeRecordDetail, the id appears in both the path and the query. The page,
     * pageSize, pageNum and orderBy values are forwarded without range checks.
     */
    public static void getTimeRecordContentById(long id, int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));
        OkHttpHelper.getInstance().get(URLConstant.GET_TIME_RCORD_CONTENT_BY_ID + id, headers, params, okHttpHelperCallback);
    }

    /**
     * 获取记录列表
     *
     * @param id
     * @param memId
     * @param direction
     * @param size
     * @param orderBy
     * @param okHttpHelperCallback
     */
    public static void getRecordList(long id, long memId, int direction, int size, int orderBy, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, String> params = new HashMap<>();
        // An id of 0 leaves the id key out of the query entirely. Any other value, negative ones
        // included, is sent.
        if (id != 0) {
            params.put("id", String.valueOf(id));
        }
        params.put("memId", String.valueOf(memId));
        params.put("direction", String.valueOf(direction));
        params.put("size", String.valueOf(size));
        params.put("orderBy", String.valueOf(orderBy));

        // Unlike the calls above, nothing is appended to the URL; every value travels in the query
        // string.
        OkHttpHelper.getInstance().get(URLConstant.CONTENT_LISTN_NEW, headers, params, okHttpHelperCallback);
    }

    /**
     * 获取置顶内容
     *
     * @param memId
     * @param page
     * @param pageSize
     * @param pageNum
     * @param okHttpHelperCallback
     */
    public static void getTopTimeRecordTopList(long memId, int page, int pageSize, int pageNum, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, String> params = new HashMap<>();
        params.put("memId", String.valueOf(memId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        // The sort key here is fixed at 1 and named sortBy, not orderBy as in the other list
        // calls, so callers cannot change the order.
        params.put("sortBy", String.valueOf(1));
        // memId is appended to the path and also repeated as a query parameter.
        OkHttpHelper.getInstance().get(URLConstant.GET_TOP_TIME_RCORD_CONTENT_BY_ID + memId, headers, params, okHttpHelperCallback);
    }

    /**
     * 内容置顶
     *
     * @param id
     * @param rank
     * @param okHttpHelperCallback
     */
    public static void top(long id, int rank, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }
        // An empty map is still passed because get takes a params argument. All of this call's
        // data lives in the path.
        HashMap<String, String> params = new HashMap<>();
        // The path is TOP followed by the id, a slash and the rank. For example, id 42 and rank 3
        // give TOP + "42/3".
        OkHttpHelper.getInstance().get(URLConstant.TOP + id + "/" + rank, headers, params, okHttpHelperCallback);
    }

    /**
     * 关注
     *
     * @param userId
     * @param okHttpHelperCallback
     */
    public static void follow(long userId, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        // Body values stay typed as Object, so the long userId reaches
        // MediaTypeUtils.toRequestBody as a number rather than a string.
        Map<String, Object> params = new HashMap<>();
        params.put("followedUserId", userId);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // follow and removeFollow use the same URL and body. Only the HTTP method differs, and
        // post here creates the follow.
        OkHttpHelper.getInstance().post(URLConstant.FOLLOW + userId, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 取消关注
     *
     * @param userId
     * @param okHttpHelperCallback
     */
    public static void removeFollow(long userId, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("followedUserId", userId);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // Sending delete to the same FOLLOW + userId path with the same body undoes what follow
        // did.
        OkHttpHelper.getInstance().delete(URLConstant.FOLLOW + userId, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 点赞
     *
     * @param memId
     * @param okHttpHelperCallback
     */
    public static void like(long memId, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        // The body carries memId even though memId is also the last segment of the URL.
        params.put("memId", memId);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // like and removeLike share LIKE + memId and an identical body. Post adds the like and
        // delete removes it.
        OkHttpHelper.getInstance().post(URLConstant.LIKE + memId, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 取消点赞
     *
     * @param memId
     * @param okHttpHelperCallback
     */
    public static void removeLike(long memId, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("memId", memId);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        OkHttpHelper.getInstance().delete(URLConstant.LIKE + memId, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 删除内容
     * @param okHttpHelperCallback
     */
    public static void deleteContent(long id, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // Content removal is sent with post, not delete, to DELETE_CONTENT + id, and the id is
        // repeated in the JSON body.
        OkHttpHelper.getInstance().post(URLConstant.DELETE_CONTENT + id, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 获取评论列表
     * @param id
     * @param page
     * @param pageSize
     * @param pageNum
     * @param orderBy
     * @param okHttpHelperCallback
     */
    public static void getCommendList(long id, int page, int pageSize, int pageNum, int orderBy, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        // The content id goes only into the path. The query holds just the paging and ordering
        // values.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("orderBy", String.valueOf(orderBy));

        OkHttpHelper.getInstance().get(URLConstant.COMMEND_LIST + id, headers, params, okHttpHelperCallback);
    }

    /**
     * 评论
     *
     * @param memId
     * @param content
     * @param parentId
     * @param replyId
     * @param okHttpHelperCallback
     */
    public static void toCommend(long memId, String content, long parentId, long replyId, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        // memId and content are always included, and content is passed exactly as given.
        Map<String, Object> params = new HashMap<>();
        params.put("memId", memId);
        params.put("content", content);
        // A parentId or replyId of 0 means "not set" and is left out of the body. For example,
        // parentId 5 with replyId 0 sends memId, content and parentId only, and both 0 sends just
        // memId and content.
        if (0 != parentId) {
            params.put("parentId", parentId);
        }
        if (0 != replyId) {
            params.put("replyId", replyId);
        }
        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);
        // The URL is fixed for every comment, so the target is named only by the body.
        OkHttpHelper.getInstance().post(URLConstant.COMMEND, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 删除评论
     *
     * @param id
     * @param okHttpHelperCallback
     */
    public static void deleteCommend(long id, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // deleteCommend and deleteCommendOfAuthor differ only in their URL constant. Both send the
        // comment id in the path and the body through delete.
        OkHttpHelper.getInstance().delete(URLConstant.DELETE_COMMEND + id, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 删除自己作者的评论
     *
     * @param id
     * @param okHttpHelperCallback
     */
    public static void deleteCommendOfAuthor(long id, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // This is the author-side counterpart of deleteCommend, with the same body and HTTP
        // method.
        OkHttpHelper.getInstance().delete(URLConstant.DELETE_COMMEND_OF_AUTHOR + id, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 修改记录
     * @param id
     * @param title
     * @param banner
     * @param type
     * @param openStatus
     * @param okHttpHelperCallback
     */
    public static void modifyRecord(long id, String title, String banner, int type, int openStatus,
                                     OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        // The record id is sent both here in the body and after MODIFY_RECORD in the path.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        long currentTimeMillis = System.currentTimeMillis();// 毫秒单位
        // The pattern writes year, month, day, hour, minute and second, each followed by its
        // Chinese unit character, with dashes after the year and the day. SimpleDateFormat uses
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒"); // 获取系统时间，并设定格式
        Date date = new Date(currentTimeMillis);
        String newDate = sdf.format(date);

        // A null or empty title is replaced by the formatted current time plus the suffix 未命名, so
        // the body always carries a non-empty title. Any other title is kept, including one that
        // is only whitespace.
        params.put("title", ((title == null || title.equals("")) ? newDate + "未命名" : title));
        // banner is put in as given, null included. type and openStatus are always present.
        params.put("banner", banner);
        params.put("type", type);
        params.put("openStatus", openStatus);



        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // Both modifyRecord and deleteRecord use post, with the id in the path and the body.
        OkHttpHelper.getInstance().post(URLConstant.MODIFY_RECORD + id, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 删除记录
     * @param id
     * @param okHttpHelperCallback
     */
    public static void deleteRecord(long id, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);

        // Record deletion also goes through post rather than delete, with the id in both the path
        // and the body.
        OkHttpHelper.getInstance().post(URLConstant.DELETE_TIME_RECORD + id, headers, changeBody, okHttpHelperCallback);
    }
    /**
     * 举报
     *
     * @param okHttpHelperCallback
     */
    public static void Report(long id, String reason, int type, String remark,
                              OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        // type decides which key holds id: 0 sends memId, 1 sends commentId, and any other value,
        // such as 2 or -1, sends reportUserId.
        if (type == 0) {
            params.put("memId", id);
        } else if (type == 1) {
            params.put("commentId", id);
        } else {
            params.put("reportUserId", id);
        }

        // reason and remark are left out when null or empty. type is always included, whichever
        // branch set the id key.
        if (reason != null && !reason.equals("")) {
            params.put("reason", reason);
        }
        params.put("type", type);
        if (remark != null && !remark.equals("")) {
            params.put("remark", remark);
        }

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);
        // Every kind of report shares this one fixed URL, and the target is identified only
        // through the body keys.
        OkHttpHelper.getInstance().post(URLConstant.REPORT, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 分享
     *
     * @param memId
     * @param okHttpHelperCallback
     */
    public static void addShare(long memId, int platform, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, Object> params = new HashMap<>();
        // memId appears only in the body because ADD_SHARE has nothing appended. platform is
        // forwarded as an int with no check.
        params.put("memId", memId);
        params.put("platform", platform);

        RequestBody changeBody = MediaTypeUtils.toRequestBody(params);
        OkHttpHelper.getInstance().post(URLConstant.ADD_SHARE, headers, changeBody, okHttpHelperCallback);
    }

    /**
     * 获取所有图片
     * @param okHttpHelperCallback
     */
    public static void getAllImages(long memId, int orderBy, OkHttpHelperCallback okHttpHelperCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (userLoginBean != null) {
            headers.put("userToken", userLoginBean.getData().getUserToken());
        }

        Map<String, String> params = new HashMap<>();
        params.put("memId", String.valueOf(memId));
        params.put("orderBy", String.valueOf(orderBy));
        // Both values go in the query to the fixed ALL_IMAGE path, so nothing is appended to the
        // URL.
        OkHttpHelper.getInstance().get(URLConstant.ALL_IMAGE, headers, params, okHttpHelperCallback);
    }
}
