/*
 * Static request builders for the login module. Each one fills a JSON Content-Type header and a
 * parameter map, turns the map into a body with MediaTypeUtils, and hands both to the shared
 * OkHttpHelper instance together with the caller's callback. No method returns a value: the reply
 * reaches the callback along with the URL. That lets one callback shared by several requests tell
 * them apart by comparing the URL with the URLConstant endpoints. mobileIsRegist sends a GET with
 * query values; all the other methods POST.
 */
package net.lanritor.android.login.data;

import java.util.HashMap;
import java.util.Map;

import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.MediaTypeUtils;

import okhttp3.RequestBody;

public class NetworkApi {


    /**
     * 获取登录短信验证码
     */
    public static void sendLoginSMS(String url,String mobPhone, String areaCode,OkHttpHelperCallback callback) {

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json");

        // The target URL comes from the caller here rather than from URLConstant.
        Map<String, Object> param = new HashMap<>();
        param.put("mobPhone",mobPhone);
        param.put("areaCode",areaCode);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(param);

        OkHttpHelper.getInstance().post(url, header, requestBody, callback);
    }


    /**
     * 验证码 登录请求
     * <p>
     *
     * @param mobPhone  手机号
     * @param SMSCode   短信验证码
     * @param callback  OkHttpHelperCallback 回调
     * @param platform  渠道
     * @param otherInfo 外部信息
     */
    public static void SMSLogin(String mobPhone, String SMSCode, Map<String, Object> otherInfo, int platform, int type, OkHttpHelperCallback callback) {

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");

        Map<String, Object> params = new HashMap<>();
        params.put("mobPhone", mobPhone);
        params.put("smsCode", SMSCode);
        params.put("platform",platform);
        // pUser is sent only when otherInfo has entries, so an empty map leaves the key out; a
        // null map throws a NullPointerException at this call.
        if (otherInfo.size() != 0) params.put("pUser",otherInfo);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(params);

        OkHttpHelper.getInstance().post(URLConstant.CODE_LOGIN, header, requestBody, callback);
    }

    /**
     * //密码登录
     * @param mobPhone 手机号
     * @param password 密码
     * @param callback 回调
     */
    public static void PSWLogin(String mobPhone, String password, OkHttpHelperCallback callback) {

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json");

        Map<String, Object> param = new HashMap<>();
        param.put("mobPhone",mobPhone);
        param.put("password",password);
        // Password login always sends platform 1; callers cannot choose another value.
        param.put("platform",1);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(param);

        OkHttpHelper.getInstance().post(URLConstant.PSW_LOGIN, header, requestBody, callback);
    }

    /**
     * 获取重置密码，短信验证码
     *
     * @param mobPhone
     * @param areaCode
     * @param ticket
     * @param randStr
     * @param callback
     */
    public static void sendResetPSW_SMS(String mobPhone, String areaCode, String ticket, String randStr, OkHttpHelperCallback callback) {

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json");

        Map<String, Object> param = new HashMap<>();
        param.put("mobPhone",mobPhone);
        param.put("areaCode",areaCode);
        // All four values are sent exactly as given; none of them is checked for null or emptiness
        // here.
        param.put("ticket",ticket);
        param.put("randStr",randStr);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(param);

        OkHttpHelper.getInstance().post(URLConstant.RESET_PSW_CODE, header, requestBody, callback);
    }


    /**
     * 重置密码
     */
    public static void resetPsw(String mobPhone, String password, String confirmPassword, String smsCode, OkHttpHelperCallback callback) {

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json");

        Map<String, Object> param = new HashMap<>();
        param.put("mobPhone",mobPhone);
        param.put("password",password);
        // password and confirmPassword are not compared here; both are sent as given.
        param.put("confirmPassword",confirmPassword);
        param.put("smsCode",smsCode);

        RequestBody requestBody = MediaTypeUtils.toRequestBody(param);

        OkHttpHelper.getInstance().post(URLConstant.RESET_PSW, header, requestBody, callback);
    }









    /**
     * 第三方登录
     * @param unionId 用户账号唯一值字符串
     * @param name 名字
     * @param iconurl 头像
     * @param type 登陆类型
     * @param callback
     */
    public static void otherLogin(String unionId, String name, String iconurl, int type, OkHttpHelperCallback callback){
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json");

        Map<String, Object> param = new HashMap<>();
        // The JSON keys differ from the parameter names: unionId is sent as unionid and iconurl as
        // iconUrl. Renaming these keys changes what the server receives.
        param.put("unionid",unionId);
        param.put("name",name);
        param.put("iconUrl",iconurl);
        param.put("type",type);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(param);

        OkHttpHelper.getInstance().post(URLConstant.OUTER_LOGIN, header, requestBody, callback);
    }


    /**
     * 第三方绑定手机号
     * @param unionId
     * @param name
     * @param iconurl
     * @param type
     * @param callback
     */
    public static void bindOther(String unionId, String name, String iconurl, int type, OkHttpHelperCallback callback){

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type","application/json");

        Map<String, Object> param = new HashMap<>();
        // The body matches otherLogin's exactly; only the endpoint differs.
        param.put("unionid",unionId);
        param.put("name",name);
        param.put("iconUrl",iconurl);
        param.put("type",type);
        RequestBody requestBody = MediaTypeUtils.toRequestBody(param);

        OkHttpHelper.getInstance().post(URLConstant.BIND_OTHER, header, requestBody, callback);

    }


    /**
     * 该手机号是否被注册?
     * @param mobPhone  手机号
     */
    public static void mobileIsRegist(String mobPhone, OkHttpHelperCallback callback) {

        //构造header
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");

        //构造get参数
        Map<String, String> paramsMap = new HashMap<>();
        // String.valueOf turns a null phone number into the text null instead of leaving the value
        // null.
        paramsMap.put("mobPhone", String.valueOf(mobPhone));

        // headerMap and paramsMap stay separate; the String-valued paramsMap carries the query
        // values for this GET.
        OkHttpHelper.getInstance().get(URLConstant.MOBILE_IS_REGIST, headerMap, paramsMap, callback);
    }
}
