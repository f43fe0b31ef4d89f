/*
 * Bridges the app to injected Google login and billing implementations. init must run before any
 * other call, because every login and purchase method delegates to the IGooglePay and IGoogleLogin
 * objects it stores. VIP state flows from nativePay's LiveData into the googleVip field and then
 * to MainMgr.syncGoogleVip. A successful Google sign-in flows through accountLogin into
 * MainMgr.googleLogin, and the outcome is returned to the listener saved by Login.
 */
package com.priratra.globallibs.business;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.IGoogleLogin;
import com.priratra.globallibs.base.IGooglePay;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMgr {

    private static GoogleMgr _instance;

    public static GoogleMgr getInstance() {
        if (_instance == null) {
            _instance = new GoogleMgr();
        }
        return _instance;
    }


    /**
     * Latest value pushed by nativePay.getVIP(). It is reset to null on each init and stays null
     * if init returns before observing.
     */
    private String googleVip;

    public String getGoogleVIP() {
        return googleVip;
    }

    private IGooglePay nativePay;
    private IGoogleLogin nativeLogin;

    /**
     * Both implementations are stored first, so Login works even when no products are passed. When
     * skus and subs are both null, init stops before initialising billing or observing VIP state.
     */
    public void init(IGoogleLogin login, IGooglePay pay, String[] skus, String[] subs) {
        nativeLogin = login;
        nativePay = pay;

        // 初始化google pay 订阅信息
        googleVip = null;

        if (skus == null && subs == null) {
            return;
        }

        // google pay的监听
        nativePay.init(AppInfo.application, skus, subs, skus);

        // getVIP may return null; in that case no VIP updates are received and googleVip stays
        // null.
        LiveData<String> googleVipData = nativePay.getVIP();
        if (googleVipData != null)
            googleVipData.observeForever(googleVip -> {
                AppUtil.d("vip :" + googleVip);
                // The lambda parameter shadows the field, which is why the assignment needs this.
                this.googleVip = googleVip;
                // 订阅信息变化时，需要更新一下用户数据
                MainMgr.getInstance().syncGoogleVip();
            });
    }

    /**
     * Listener of the login in progress. A later Login call replaces it, and accountLogin reports
     * to whichever listener is stored.
     */
    private IGetDataListener loginListener;

    public void Login(Activity activity, IGetDataListener listener) {
        // 保存监听对象，在google获取账号成功后回调上层
        this.loginListener = listener;

        nativeLogin.Login(activity, AppUtil.getGGID(), new IGoogleLogin.ILoginListener() {
            @Override
            public void onSuccess(String token, String username) {
                // Token and username go to accountLogin, which relies on loginListener having been
                // set above.
                accountLogin(token, username);
            }

            @Override
            public void onFailure(int errorcode) {
                // The error code is dropped; callers only ever see onFailure(null).
                listener.onFailure(null);
            }
        });
    }

    /**
     * Forwards an activity result to the stored login implementation. nativeLogin must already
     * have been set by init.
     */
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        nativeLogin.handleLoginResult(requestCode, resultCode, data);
    }

    private void accountLogin(String tkn, String name) {
        // A null token counts as a failed login, even though the sign-in callback reported
        // success.
        if (tkn == null) {
            // 判断是否是登录
            loginListener.onFailure(null);
            return;
        }

        // external_data ends up as {"user":{"name":name}} and is sent with the token to the server
        // login.
        JSONObject external_data = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("name", name);
            external_data.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
            loginListener.onFailure(null);
            return;
        }
        // MainMgr saves the returned credential and reloads user info before this callback fires.
        // The Boolean passed on is the server's islogin flag.
        MainMgr.getInstance().googleLogin(tkn, external_data, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                loginListener.onSuccess(result);
            }

            @Override
            public void onFailure(Object error) {
                loginListener.onFailure(null);
            }
        });
    }


    /**
     * 调用购买
     */
    public void buySku(Activity activity, String productId) {
        // Same as the three-argument form with a null offer token.
        nativePay.buySku(activity, productId, null);
    }

    /**
     * 调用购买通用接口
     */
    public void buySku(Activity activity, String productId, String offerToken) {
        nativePay.buySku(activity, productId, offerToken);
    }

    /**
     * 获取商品价格
     */
    public LiveData<String> getSkuPrice(String productId) {
        return nativePay.getSkuPrice(productId);
    }

    /**
     * 支付成功后回调
     */
    public LiveData<List<String>> newPurchases() {
        return nativePay.newPurchases();
    }

    /**
     * 获取VIP状态
     */
    public LiveData<String> getVIP() {
        // Returns the same LiveData that init observes, so callers and googleVip receive the same
        // updates.
        return nativePay.getVIP();
    }

    /**
     * 调用出横幅广告
     */
    public ViewGroup getBanner(Activity activity, String type) {
        return null;
    }
}
