/*
 * Reports whether id belongs to the logged-in user. It parses the JSON stored under USER_TOEKN
 * with Gson and compares the saved user's id. It returns false when nothing is stored or when the
 * data or user level is null.
 */
package net.lanritor.base_module.utils;

import com.google.gson.Gson;

import net.lanritor.base_module.data.BaseUserLoginBean;

/**
 *
 * **用户的utils**
 *
 * **/

public class UserUtils {

    public static boolean isLocalUser(long id){
        String userTokenBean = (String) SharedPreferencesManager.getInstance().get(SharedPreferencesManager.USER_TOEKN,"");
        if (userTokenBean != null && !userTokenBean.equals("")){
            BaseUserLoginBean loginBean = new Gson().fromJson(userTokenBean, BaseUserLoginBean.class);
            if (loginBean!= null ){
                if (loginBean.getData()!= null && loginBean.getData().getUser()!= null && loginBean.getData().getUser().getId() == id)
                    return true;

            }

        }
        return false;
    }


}
