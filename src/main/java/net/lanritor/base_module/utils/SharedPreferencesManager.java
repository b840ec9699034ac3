/*
 * Wraps one private preferences file, "share_data", in a singleton built lazily from App.mContext,
 * so that context must be set before the first getInstance call. put and get pick the typed
 * SharedPreferences call from the runtime type of the value or the default. Every put, remove and
 * clear commits synchronously through one editor kept for the object's lifetime. The login mobile
 * number lives in a separate "LOGIN_MOBILE" file, so clear never erases it.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import net.lanritor.base_module.App;

/**
 * **sp存储工具类**
 *
 * **/

public class SharedPreferencesManager {
    private SharedPreferences mSharedPreferences;
    /**
     * Created once in the constructor and shared by every write method; each write ends with
     * commit, which writes to disk before returning.
     */
    private SharedPreferences.Editor mEdit;
    //是否是第一次使用
    public static final String FIRST_DOWN =  "first";
    //创建信息
    public static final String CREATE_INFO = "create_info";
    //用户登录信息
    public static final String USER_TOEKN = "user_token";
    //上次apk下载时间
    public static final String LAST_APK_DOWNLOAD_TIME = "last_apk_download_time";
    //上次地址
    public static final String LAST_ADDRESS = "last_address";
    //登录状态
    public static final String LOGIN_STATUS = "login_status";

    private SharedPreferencesManager() {
        mSharedPreferences = App.mContext.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        mEdit = mSharedPreferences.edit();
    }

    private static SharedPreferencesManager mInstance;

    public static SharedPreferencesManager getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesManager();

                }
            }

        }
        return mInstance;
    }

    /**
     * 保存数据
     *
     * @param key
     * @param object
     */
    public void put(String key, Object object) {
        // The first matching type wins. Any other type, such as Double, falls to the last branch
        // and is stored as its toString text, so it must be read back with a String default. A
        // null object also reaches that branch, where toString throws NullPointerException.
        if (object instanceof String) {
            mEdit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            mEdit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mEdit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            mEdit.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            mEdit.putLong(key, (Long) object);
        } else {
            mEdit.putString(key, object.toString());
        }
        mEdit.commit();
    }


    /**
     * 获取存储数据
     *
     * @param key
     * @param defaultObject
     * @return
     */
    public Object get(String key, Object defaultObject) {

        // The default's type chooses the typed getter, so the caller must pass a default of the
        // type the value was stored with; SharedPreferences throws ClassCastException when they
        // differ. A null default, or one of any other type, returns null.
        if (defaultObject instanceof String) {
            return mSharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除存储
     *
     * @param key
     */
    public void remove(String key) {
        mEdit.remove(key);
        mEdit.commit();
    }

    /**
     * 清空存储
     */
    public void clear() {
        // On commit the editor applies clear before the other changes whatever the call order, so
        // FIRST_DOWN survives as false and contains(FIRST_DOWN) stays true afterwards.
        mEdit.clear();
        mEdit.putBoolean(FIRST_DOWN,false);
        mEdit.commit();
    }

    /**
     * 查询某个key是否已经存在
     *
     * @param key
     * @return
     */
    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @return
     */
    public Map<String, ?> getAll() {
        return mSharedPreferences.getAll();
    }


    public void saveLoginMobile(String mobile) {
        SharedPreferences sp = App.mContext.getSharedPreferences("LOGIN_MOBILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mobile", mobile);
        editor.commit();
    }

    public String getLoginMobile() {
        SharedPreferences sp = App.mContext.getSharedPreferences("LOGIN_MOBILE", Context.MODE_PRIVATE);
        return sp.getString("mobile", "");
    }

}
