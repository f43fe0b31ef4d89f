/*
 * Holds app-wide static metadata and the application context that the other helpers read.
 * init(Application) stores the application and passes its application context to init(Context).
 * That method fills ID, channel, language and country through AppUtil, then name, version, build
 * number and package name from the package manager, and finally pre-initialises analytics. Until
 * init runs, the string fields read "unknown", appBuildNumber is 0 and appContext is null, so
 * AppStorage and the context-free AppUtil methods need init first. Privacy and agreement links are
 * stored per channel and looked up through HelperFunc.
 */
package com.priratra.globallibs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priratra.globallibs.misc.HelperFunc;

import java.util.HashMap;

public class AppInfo {

    /// 是否是 debug 版本
    public static boolean isDebug = false;

    /// 应用 ID
    public static String appID = "unknown";

    /// 应用渠道
    public static String appChannel = "unknown";

    /// 应用名称
    public static String appName = "unknown";

    /// 应用版本
    public static String appVersion = "unknown";

    /// 应用构建版本
    public static int appBuildNumber = 0;

    /// 应用语言
    public static String appLanguage = "unknown";

    /// 应用国家
    public static String appCountry = "unknown";

    /// 软件包名称
    public static String pkgName = "unknown";

    /// 隐私政策
    public static HashMap<String, String> privacyLink = new HashMap<>();

    /// 用户协议
    public static HashMap<String, String> agreementLink = new HashMap<>();

    /// 是否使用测试账号
    public static boolean useTestAccount = false;

    static final String TAG = "AppInfo";
    public static Application application;
    public static Context appContext;

    public static void init(Application app) {
        AppInfo.application = app;
        init(application.getApplicationContext());
    }

    public static void init(Context context) {
        appContext = context;
        appID = AppUtil.getAppID(context);
        appChannel = AppUtil.getAppChannel(context);
        appLanguage = AppUtil.getLanguage(context);
        appCountry = AppUtil.getCountry(context);
        // A failure here is only printed. Fields assigned before the throw keep their new values,
        // the rest keep their earlier ones, and initSDK still runs.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appBuildNumber = packageInfo.versionCode;
            appName = context.getApplicationInfo().loadLabel(packageManager).toString();
            pkgName = context.getPackageName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initSDK(context);

    }

    /**
     * Joins version, build and channel with dots: "1.2.0", 15 and "gg" give "1.2.0.15.gg".
     */
    public static String getAppVerStr() {
        return appVersion + "." + appBuildNumber + "." + appChannel;
    }

    /**
     * A later call with the same channel replaces the earlier link.
     */
    public static void addPrivacyLink(String channel, String link) {
        privacyLink.put(channel, link);
    }

    public static void addAgreementLink(String channel, String link) {
        agreementLink.put(channel, link);
    }

    public static String getAgreementLink() {
        return HelperFunc.getValueByChannel(agreementLink);
    }

    public static String getPrivacyLink() {
        return HelperFunc.getValueByChannel(privacyLink);
    }

    private static void initSDK(Context context) {
        AppUtil.preInitUM(context);
    }
}
