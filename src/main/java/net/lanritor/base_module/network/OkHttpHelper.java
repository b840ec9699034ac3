/*
 * Sends the app's HTTP requests through one lazily created instance and one shared OkHttp client
 * with 15 s read and write timeouts and a logging interceptor. The public builders (GET with
 * optional headers or query parameters, POST, PUT, DELETE and media upload) build a Request and
 * hand it to request. request checks connectivity, enqueues the call and posts the results back
 * through mHandler. There the body is read as BaseResponseBean to drive app-wide reactions:
 * violation and not-logged-in broadcasts, and 500 or 404 reports, around the raw text given to
 * onSuccess.
 */
package net.lanritor.base_module.network;

import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.utils.InternetStatusUtils;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 网络请求
 * </pre>
 */

public class OkHttpHelper {
    public static final String TAG = "OkHttpHelper";
    /*请求无网络问题*/
    public static int NO_INTNET;
    /*失败*/
    private static final int FAIL = -1;
    /*成功*/
    private static final int SUCCESS = 1;
    /*写入超时时间*/
    private static final int writeTimeOut = 15000;
    /*读取超时时间*/
    private static final int readTimeOut = 15000;
    /*用户未登录标识*/
    public static final int NO_LOGIN = 401;
    /*违规标识*/
    public static final int VIOLATION_CODE = 10162;

    Gson gson = new Gson();
    public int NORMAL = 1;
    private static OkHttpHelper mInstance;
    private OkHttpClient client;
    /**
     * Holds the last request built by any method. request takes the request as a parameter rather
     * than reading this field.
     */
    private Request request;
    /**
     * Bound to the Looper of the thread that first calls getInstance, so callbacks after a
     * response run on that thread.
     */
    private Handler mHandler = new Handler();
    private final OkHttpClient.Builder clientBuilder;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    private OkHttpHelper() {
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.setWriteTimeout$okhttp(writeTimeOut);
        clientBuilder.setReadTimeout$okhttp(readTimeOut);
        /*添加网络数据拦截*/
        clientBuilder.addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.e(TAG, "--------" + message);
            }
        }));
        client = clientBuilder.build();
    }

    /**
     * get请求无头部
     *
     * @param url
     * @param callback
     */
    public void get(String url, final OkHttpHelperCallback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        request = builder.build();
        request(url, client, request, callback);
    }

    /**
     * 多媒体上传
     *
     * @param type     0 image,1 vodio,2 audio
     * @param url
     * @param header
     * @param file
     * @param callback
     */
    public void uploadMedia(int type, String url, Map<String, String> header, File file, OkHttpHelperCallback callback) {
        // header must not be null. type picks the content type (0 is image/png, 1 "video", 2
        // "audio"), and the whole file is the POST body.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        RequestBody requestBody = null;
        if (type == 0) {
            requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        }
        if (type == 1) {
            requestBody = RequestBody.create(MediaType.parse("video"), file);
        }
        if (type == 2) {
            requestBody = RequestBody.create(MediaType.parse("audio"), file);
        }
        // Any other type logs and returns before request, so the callback hears nothing, not even
        // onRequestBefore.
        if (requestBody == null) {
            Logger.e(TAG, "------------------上传类型不明确---------------------/n");
            return;
        }
        builder.post(requestBody);
        request = builder.build();
        request(url, client, request, callback);
    }

    public void get(String url, Map<String, String> header, final OkHttpHelperCallback callback) {
        // header must not be null, because its entries are iterated unchecked.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        request = builder.build();
        request(url, client, request, callback);
    }

    public void get(String url, Map<String, String> header, Map<String, String> params, final OkHttpHelperCallback callback) {
        // Only here may header be null. params must not be null, and url must parse as an HTTP or
        // HTTPS URL.
        Request.Builder builder = new Request.Builder();
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.url(httpBuilder.build());
        request = builder.build();
        request(url, client, request, callback);
    }

    /**
     * Post请求带头部(让服务器请求)
     */
    public void post(String url, Map<String, String> header, final OkHttpHelperCallback callback) {
        // header must not be null, and each key is logged before it is added.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry entry : header.entrySet()) {
            Logger.e(TAG, "Key = " + entry.getKey());
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        /*POST必须带请求体,这里使用空请求体*/
        request = builder.method("POST", RequestBody.create((MediaType) null, new byte[0])).build();
        request(url, client, request, callback);
    }

    /**
     * 请求不带头部(未设置请求方法,按GET发送)
     */
    public void post(String url, final OkHttpHelperCallback callback) {
        request = new Request.Builder().url(url).build();
        request(url, client, request, callback);
    }

    /**
     * 带请求头的put请求
     *
     * @param url
     * @param header
     * @param body
     * @param callback
     */
    public void put(String url, Map<String, String> header, RequestBody body, final OkHttpHelperCallback callback) {
        // header must not be null; body becomes the PUT payload.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.put(body);
        request = builder.build();
        request(url, client, request, callback);
    }

    /**
     * Post请求带body不带头部(让服务器去请求一些信息)
     */
    public void post(String url, RequestBody body, final OkHttpHelperCallback callback) {
        // The content type of the POST comes from the RequestBody itself.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        request = builder.build();
        request(url, client, request, callback);
    }

    /**
     * 带请求头和body的delete请求
     *
     * @param url
     * @param header
     * @param body
     * @param callback
     */
    public void delete(String url, Map<String, String> header, RequestBody body, final OkHttpHelperCallback callback) {
        // header must not be null; body becomes the DELETE payload.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.delete(body);
        request = builder.build();
        request(url, client, request, callback);
    }

    /**
     * 请求(带body,让服务器去请求相关的信息)
     */
    public void post(String url, Map<String, String> header, RequestBody body, final OkHttpHelperCallback callback) {
        // Same as the body-only post above, plus headers; header must not be null.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.post(body);
        request = builder.build();
        request(url, client, request, callback);
    }

    /**
     * 网络请求
     * 对网络请求进行限制处理
     */
    public void request(final String url, OkHttpClient client, Request request, final OkHttpHelperCallback callback) {

        // When offline it shows a toast, reports NO_INTNET through onRequestBefore and returns,
        // without sending anything or calling onFail.
        if (!InternetStatusUtils.isNetworkConnected(App.mContext)) {
            ToastUtils.showToast(App.mContext, "网络不可用，请检查网络");
            callback.onRequestBefore(NO_INTNET);
            return;
        }
        // Reported on the caller's thread before the call is queued. A 500 or 404 in the body
        // later brings a second onRequestBefore.
        callback.onRequestBefore(SUCCESS);
        client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull final IOException e) {
                        // OkHttp calls back on its own thread, so the failure is posted to
                        // mHandler before it reaches the callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("OkHttpHelper", "error message :" + e.toString());
                                callback.onFail(e, url);
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException {
                        // The body is read in full here, on OkHttp's thread. The HTTP status is
                        // not checked; only the parsed body decides what follows.
                        final String message = response.body().string();
                        Logger.e("OkHttpHelper", "message = " + message + "-----url = " + url);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (message == null) {
                                    return;
                                }
                                /*判断返回字符串格式是否正确*/
                                BaseResponseBean responseBean = null;
                                // A body Gson cannot read as BaseResponseBean, or one that yields
                                // null, ends here as a failed request.
                                try {
                                    responseBean = gson.fromJson(message, BaseResponseBean.class);
                                } catch (JsonSyntaxException jsonException) {
                                    callback.onFail(new IOException(jsonException), url);
                                    return;
                                }
                                if (responseBean == null) {
                                    callback.onFail(new IOException("empty response"), url);
                                    return;
                                }
                                /*违规处理*/
                                if (responseBean.getMsgCode() == VIOLATION_CODE) {
                                    // This return comes before onSuccess, so for a violation the
                                    // callback gets neither a result nor a failure.
                                    Intent intent = new Intent(BaseActivity.NOT_LOGIN_ACTION);
                                    intent.putExtra("code", VIOLATION_CODE);
                                    intent.putExtra("message", message);
                                    App.mContext.sendBroadcast(intent);
                                    return;
                                }
                                // These codes come from the body's code field, not the HTTP
                                // status, and reporting them does not stop the onSuccess below.
                                if (responseBean.getCode() == 500) {
                                    callback.onRequestBefore(500);
                                }
                                if (responseBean.getCode() == 404) {
                                    callback.onRequestBefore(404);
                                }
                                // Reached for every parsed body that is not a violation, including
                                // 500, 404 and not-logged-in ones.
                                callback.onSuccess(message, url);
                                /*用户未登录处理*/
                                if (responseBean.getMsgCode() == NO_LOGIN && !url.equals(URLConstant.ATTENTION_LIST)) {
                                    // Handled after onSuccess, so the caller already has the body
                                    // when login_status is cleared and the broadcast goes out. A
                                    // 401 from ATTENTION_LIST, matched by exact url, changes
                                    // neither.
                                    SharedPreferencesManager.getInstance().put("login_status", false);
                                    Intent intent = new Intent(BaseActivity.NOT_LOGIN_ACTION);
                                    intent.putExtra("code", NO_LOGIN);
                                    App.mContext.sendBroadcast(intent);
                                }

                            }
                        });
                    }
                }
        );
    }

    /**
     * 创建新的OkHttpClient;适用于与之前的client不同的控制(上传图片,Header的冲突)
     * 意思是:经过一次Client.build(),相关参数已经确定，无法改变
     *
     * @return client
     */
    public static OkHttpClient.Builder getNewClientBuilderInstance() {
        // The new builder has none of the timeouts or the logging interceptor set up in the
        // constructor.
        return new OkHttpClient.Builder();
    }

}
