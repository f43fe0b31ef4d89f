/*
 * Central app state: the loaded app configuration, the signed-in user, and the start-up and login
 * flows that fill them. appInit loads the configuration, retrying every 300 ms on failure, then
 * loads user info when a credential exists, and finally sends SYS_INITED. Every login method hands
 * its server response to userLoginSuccess, which stores the credential, reloads user info and
 * sends SYS_LOGIN. setUserinfo is the only place userinfo is replaced; each time, it merges the
 * Google VIP value and sends SYS_UINFO_UPDATE.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.AppConstants;
import com.priratra.globallibs.constant.Sys_Event;
import com.priratra.globallibs.entity.AppCfgEntity;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.entity.VersionInfoEntity;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.service.MainService;
import com.priratra.globallibs.updater.GlobalUpdater;
import com.priratra.globallibs.upload.AliOSS;

import org.json.JSONObject;

public class MainMgr {

    private static MainMgr _instance;
    /**
     * Becomes true once appInitSuccess runs and is never reset here.
     */
    private boolean appInited = false;


    public static MainMgr getInstance() {
        if (_instance == null) {
            _instance = new MainMgr();
        }
        return _instance;
    }

    /**
     * Null means logged out. isLogin checks only this field, not the stored credential.
     */
    private UserInfoEntity userinfo;
    /**
     * Null until the configuration load in appInit succeeds.
     */
    private AppCfgEntity appcfg;

    /**
     * 设置用户对象，并更新google订阅信息，并发事件
     * @param userinfo 用户对象
     */
    public void setUserinfo(UserInfoEntity userinfo) {
        this.userinfo = userinfo;
        // 设置用户对象时，并更新google订阅信息
        if (userinfo != null) {
            // 更新google订阅信息
            userinfo.setGoogleVIP(GoogleMgr.getInstance().getGoogleVIP());
        }
        // 通知用户更新
        AppEvent.getInstance().send(Sys_Event.SYS_UINFO_UPDATE);
    }

    /**
     * 同步google的VIP信息
     */
    public void syncGoogleVip() {
        // Called from GoogleMgr's VIP observer. With no user there is nothing to merge, and the
        // value is picked up by the next setUserinfo instead.
        if(userinfo == null){
            return;
        }
        // 更新google订阅信息
        userinfo.setGoogleVIP(GoogleMgr.getInstance().getGoogleVIP());
        // 通知用户更新
        AppEvent.getInstance().send(Sys_Event.SYS_UINFO_UPDATE);
    }

    public boolean isAppInited() {
        return appInited;
    }

    /**
     * Each retry re-runs this whole method, so the first-in check and the initUM call run again on
     * every attempt.
     */
    public void appInit() {

        // 非首次打开App时才初始化友盟
        if(!isFirstin()) {
            // 初始化友盟
            AppUtil.initUM(AppInfo.appContext);
        }

        // 加载配置数据
        MainService.getInstance().loadCfg(new IGetDataListener<AppCfgEntity>() {
            @Override
            public void onSuccess(AppCfgEntity result) {
                // The OSS settings come from the same response and are applied before any user
                // data is requested.
                appcfg = result;
                AliOSS.setOSSCfg(appcfg.osscfg);

                // With a stored credential, the user is fetched first. Init still counts as
                // successful if that fetch fails, leaving userinfo null.
                if (MainService.getInstance().hasCredential()) {
                    // 拉取用户数据
                    requestUserInfo(new IGetDataListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            appInitSuccess();
                        }

                        @Override
                        public void onFailure(Object error) {
                            appInitSuccess();
                        }
                    });
                } else {
                    appInitSuccess();
                }
            }

            @Override
            public void onFailure(Object error) {
                appInitFailed();
            }
        });
    }

    private void appInitSuccess() {
        appInited = true;
        AppEvent.getInstance().send(Sys_Event.SYS_INITED);
    }

    private void appInitFailed() {
        // Retries have no limit: each config failure reschedules appInit after 300 ms until a load
        // succeeds.
        AppUtil.runDelay(300, () -> appInit());
    }

    public void requestSMSCode(String phone, IGetDataListener<String> listener) {
        MainService.getInstance().getSmsCode(phone, listener);
    }

    public void googleLogin(String token, JSONObject external_data, IGetDataListener<Boolean> listener) {
        MainService.getInstance().googleLogin(token, external_data, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                userLoginSuccess(result, listener);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    public void wxLogin(String tkn, IGetDataListener<Boolean> listener) {
        MainService.getInstance().wechatLogin(tkn, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                userLoginSuccess(body, listener);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    public void phoneLogin(String tel, String code, IGetDataListener<Boolean> listener) {
        MainService.getInstance().phoneLogin(tel, code, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                userLoginSuccess(body, listener);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

        });
    }

    public void emailLogin(String email, String passw, IGetDataListener<Boolean> listener) {
        MainService.getInstance().emailLogin(email, passw, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                userLoginSuccess(body, listener);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Shared by all four login methods. Missing uid or token fall back to optInt and optString
     * defaults, and a missing islogin becomes false. That flag, not the user-info result, is what
     * the listener receives.
     */
    private void userLoginSuccess(JSONObject body, IGetDataListener<Boolean> listener) {
        // 保存用户标识凭证
        MainService.getInstance().updateCredential(body.optInt("uid"), body.optString("token"));
        // 登录情况
        Boolean islogin = body.optBoolean("islogin");

        // 拉取用户数据
        requestUserInfo(new IGetDataListener<Boolean>() {
            // SYS_LOGIN is sent only after user info has been loaded and set. If that load fails,
            // the credential stays saved but the listener gets the error.
            @Override
            public void onSuccess(Boolean result) {
                // 通知用户已登录
                AppEvent.getInstance().send(Sys_Event.SYS_LOGIN);
                // 返回登录成功
                listener.onSuccess(islogin);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });

    }

    /**
     * listener may be null, as bindWeixin passes. setUserinfo runs before the listener, so callers
     * already see the new user.
     */
    public void requestUserInfo(IGetDataListener<Boolean> listener) {
        MainService.getInstance().getUInfo(new IGetDataListener<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity result) {
                setUserinfo(result);
                if (listener == null) return;
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(Object error) {
                if (listener == null) return;
                listener.onFailure(error);
            }
        });
    }

    public void bindWeixin(String weixintoken, IGetDataListener<Boolean> listener) {
        // Success is reported without waiting for the user-info reload. The UI update event is
        // sent now and again when setUserinfo runs after the reload.
        MainService.getInstance().bindWechat(weixintoken, new IGetDataListener() {
            @Override
            public void onSuccess(Object result) {
                // 发送消息
                AppEvent.getInstance().send(Sys_Event.SYS_WX_BINDED);
                // 通知更新用户界面
                AppEvent.getInstance().send(Sys_Event.SYS_UINFO_UPDATE);
                // 重新获取用户数据
                MainMgr.getInstance().requestUserInfo(null);
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Unlike bindWeixin, this reports success only after the user info has been reloaded.
     */
    public void bindPhone(String tel, String sms, IGetDataListener<Boolean> listener) {
        // 绑定手机号，成功后重新拉取用户信息
        MainService.getInstance().bindPhone(tel, sms, new IGetDataListener() {
            @Override
            public void onSuccess(Object result) {
                // 拉取用户数据
                requestUserInfo(new IGetDataListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // 返回绑定成功
                        listener.onSuccess(true);
                    }

                    @Override
                    public void onFailure(Object error) {
                        // 返回绑定失败
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    public void sendFeedback(String content, String title, IGetDataListener<Boolean> listener) {
        // The response value is ignored; any success maps to true.
        MainService.getInstance().feedBack(content, title, new IGetDataListener() {
            @Override
            public void onSuccess(Object result) {
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * 发送取消账号请求
     * @param listener 回调
     */
    public void cancelAccount(IGetDataListener<Boolean> listener){
        //使用意见反馈的方式向客服发
        sendFeedback("###\u8bf7\u6c42\u6ce8\u9500\u8d26\u53f7###","\u65e0",listener);
    }

    public UserInfoEntity getUserinfo() {
        return userinfo;
    }

    /**
     * Returns a boxed Boolean that is never null.
     */
    public Boolean isLogin() {
        return userinfo != null;
    }

    public void logout() {
        // 退出登录
        MainService.getInstance().logout();
        // 通知用户已退出
        AppEvent.getInstance().send(Sys_Event.SYS_LOGOUT);
        // SYS_LOGOUT is sent before userinfo is cleared, so its handlers still see the old user.
        setUserinfo(null);
    }

    /**
     * After this, isFirstin returns false, which lets later appInit calls run initUM.
     */
    public void recordFirstin() {
        AppStorage.putBoolean(AppConstants.KV_FIRST_IN, true);
    }

    /**
     * True only while the KV_FIRST_IN key is absent; its stored value is never read.
     */
    public boolean isFirstin() {
        return !AppStorage.contains(AppConstants.KV_FIRST_IN);
    }

    /**
     * Shows the updater only when the config's newver is greater than the build number, e.g.
     * newver 120 against build 118. An equal or lower newver, or no config yet, returns without
     * doing anything.
     */
    public void checkUpdate(Activity activity) {
        VersionInfoEntity ver = MainMgr.getInstance().getVerInfo();
        if (ver == null) return;

        if (ver.newver <= AppInfo.appBuildNumber) {
            return;
        }

        GlobalUpdater.getInstance().goUpdate(activity, ver.title, ver.content, AppInfo.appChannel);
    }

    public VersionInfoEntity getVerInfo (){
        try {
            // Before the config loads, appcfg is null and this access throws. The exception is
            // logged and null is returned.
            return appcfg.version;
        } catch (Exception e) {
            AppUtil.e(e);
        }
        return null;
    }
}
