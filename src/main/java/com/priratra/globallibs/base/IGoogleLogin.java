package com.priratra.globallibs.base;

import android.app.Activity;
import android.content.Intent;

public interface IGoogleLogin {


    /**
     * The result of a Google sign-in started by Login.
     */
    interface ILoginListener {
        /**
         * 登录失败
         *
         * @param code
         */
        void onFailure(int code);

        /**
         * 登录成功
         *
         * @param u_id
         * @param u_email
         */
        void onSuccess(String u_id, String u_email);
    }

    /**
     * 登录接口
     *
     * @param activity
     * @param webClientID
     * @param listener
     */
    void Login(Activity activity, String webClientID, ILoginListener listener);


    /**
     * 登录回调
     */
    void handleLoginResult(int requestCode, int resultCode, Intent data);
}
