/*
 * Started service that refreshes the login tokens. When the stored login flag is set, it reads the
 * saved login JSON and sends its refresh token to the server. On a zero response code it writes
 * the new user and refresh tokens back into that same stored JSON. The service is its own
 * OkHttpHelperCallback, and every path ends in stopSelf: at once when logged out, otherwise after
 * the request succeeds or fails.
 */
package net.lanritor.android.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.android.data.AppNetWorkApi;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.RefreshBean;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;

/**
 * 刷新token的Service
 */
public class RefreshTokenService extends Service implements OkHttpHelperCallback{


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only start requests are served.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean loginStatus = (boolean) SharedPreferencesManager.getInstance().get("login_status", false);

        if (loginStatus){
            // 获取本地保存的refreshToken

            String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
            // Gson returns null for an empty string, so a missing user_token leaves refreshToken
            // empty instead of throwing.
            BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);

            String refreshToken = "";
            if (baseUserLoginBean != null && baseUserLoginBean.getData() != null) {
                refreshToken = baseUserLoginBean.getData().getRefreshToken();
            }
            
            Logger.e("TAG", "refreshToken :" + refreshToken);
            // 刷新token
            AppNetWorkApi.refreshToken(refreshToken,this);
        } else {
            stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRequestBefore(int RequestCode) {

    }

    @Override
    public void onSuccess(String result, String url) {
        /*
        * 处理刷新成功的请求
        * */
         Gson gson = new Gson();
         RefreshBean refreshBean = gson.fromJson(result, RefreshBean.class);

         // Only code 0 counts as success; any other code leaves the stored tokens untouched but
         // still stops the service.
         if (refreshBean.getCode() == 0){

             // 保存refreshToken到本地
             BaseUserLoginBean baseUserLoginBean = gson.fromJson((String) SharedPreferencesManager.getInstance().get("user_token", ""), BaseUserLoginBean.class);

             // 重新设置userToken 和 refreshToken
             if (baseUserLoginBean != null && baseUserLoginBean.getData() != null) {
                 baseUserLoginBean.getData().setUserToken(refreshBean.getData().getUserToken());
                 baseUserLoginBean.getData().setRefreshToken(refreshBean.getData().getRefreshToken());
                 SharedPreferencesManager.getInstance().put("user_token",gson.toJson(baseUserLoginBean));
             }
         }
        
         stopSelf();
    }

    @Override
    public void onFail(IOException e, String url) {
        stopSelf();
    }

}
