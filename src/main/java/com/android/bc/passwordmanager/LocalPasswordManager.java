/*
 * Stores the local app password and a separate has-password flag under two keys in one private
 * SharedPreferences file. The two values are independent: setLocalPassword does not touch the
 * flag. WelcomeView asks for the password only when getIsSetPassword is true, and WelcomeActivity
 * compares getLocalPassword with the hash of the typed text.
 */
package com.android.bc.passwordmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LocalPasswordManager {
    private Context     mContext;
    private String      TAG = "LocalPasswordManager";

    public LocalPasswordManager(Context context) {
        this.mContext = context;
    }

    public String getLocalPassword() {
        // A missing key or any exception yields "", so callers cannot tell a missing password from
        // a failed read.
        String password = "";
        try {
            SharedPreferences share = mContext.getSharedPreferences("share_swann", Context.MODE_PRIVATE);
            password=share.getString("SHARE_FILE_KEY_LOCAL_PASSWORD", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    public void setLocalPassword(String password) {
        try {
            // A null password is logged and ignored rather than stored. commit writes
            // synchronously, and its result is not checked.
            if (password == null) {
                Log.e(TAG, "setLocalPassword localPassword is null");
            }
            else{
                SharedPreferences share = mContext.getSharedPreferences("share_swann", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putString("SHARE_FILE_KEY_LOCAL_PASSWORD", password);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean getIsSetPassword() {
        // Defaults to false when the key is missing or the read fails, which sends the welcome
        // screen straight on without a password.
        Boolean isSetlocalPassword = false;
        try {
            SharedPreferences share = mContext.getSharedPreferences("share_swann", Context.MODE_PRIVATE);
            isSetlocalPassword  = share.getBoolean("SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSetlocalPassword;
    }

    public void setisSetLocalPassword(Boolean isSetLocalPassword) {
        try {
            if (isSetLocalPassword == null) {
                Log.e(TAG, "setisSetLocalPassword localPassword is null");
            }
            else{
                SharedPreferences share = mContext.getSharedPreferences("share_swann", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putBoolean("SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD", isSetLocalPassword);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
