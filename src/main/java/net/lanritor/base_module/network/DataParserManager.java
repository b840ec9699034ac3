/*
 * Turns a response string delivered through OkHttpHelperCallback into a bean for its CallBack.
 * onSuccess hands null text, or text that is not a JSON object, to onAnalysisErr. Otherwise it
 * reads the bean type from the subclass's generic superclass and passes the Gson result to
 * onSpecialBean. onFail and onRequestBefore do nothing.
 */
package net.lanritor.base_module.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 统一数据解析
 */

public class DataParserManager<T> implements OkHttpHelperCallback {
    private CallBack callBack;

    public DataParserManager() {
    }

    public DataParserManager(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onFail(IOException e, String url) {

    }

    @Override
    public void onRequestBefore(int statusCode) {

    }

    @Override
    public void onSuccess(String dataResult, String url) {
        if (dataResult != null) {
            if (!validate(dataResult)){
                callBack.onAnalysisErr(dataResult);
                return;
            }
            Gson gson = new Gson();
            // The bean type is the type argument of the subclass, so the manager is made as one,
            // e.g. new DataParserManager<Bean>(callBack) {}.
            Type genType =  getClass().getGenericSuperclass();
            // Only the first type argument is used. A manager made without an anonymous subclass
            // has a plain superclass, and then this cast throws.
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            callBack.onSpecialBean(gson.fromJson(dataResult,params[0]));
        }else{
            callBack.onAnalysisErr("err:当前数据为空");
        }
    }

    /**
     * 检查json的正确性
     *
     * @return 是否正确
     */
    public static boolean validate(String json) {
        // Any parse exception gives false, and only an object passes: "{}" is true, while "[1]"
        // and "42" are false.
        JsonParser parser = new JsonParser();
        JsonElement el;
        try {
            el = parser.parse(json);
        } catch (Exception exception) {
            return false;
        }
        if (el == null) {
            return false;
        } else if (!el.isJsonObject()) {
            return false;
        }
        return true;
    }

    public interface CallBack {
        <T> void onSpecialBean(T specialBean);

        void onAnalysisErr(String err);
    }
}
