/*
 * Collects static helpers for logging, manifest meta-data, locale and country lookup, analytics
 * calls, and running code on the main thread or a new thread. Most lookups go through getMetaVal,
 * which reads a named entry from the application's manifest meta-data; the ID, channel, analytics
 * key and login IDs are all read this way. The no-argument helpers such as isGoogle(), getWXID,
 * getGGID and isDebug use AppInfo.appContext, so they depend on AppInfo.init having run. preInitUM
 * is called from AppInfo.init, while initUM is left to callers.
 */
package com.priratra.globallibs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;
import java.util.Map;

public class AppUtil {

    static final String WX_APPID = "WX_APPID";
    static final String GOOGLE_LOGIN = "GOOGLE_LOGIN";
    static final String APP_ID = "APP_ID";
    static final String APP_CHANNEL = "APP_CHANNEL";
    static final String UM_APPKEY = "UM_APPKEY";
    static final String GG_CHANNEL = "gg";
    /**
     * With no args the text is logged as is, so a literal % is not treated as a format specifier;
     * with args it goes through String.format.
     */
    public static void d(String format, Object... args) {
        if (args.length <= 0) {
            Log.d(LOG_TAG, format);
        } else {
            Log.d(LOG_TAG, String.format(format, args));
        }
    }

    final static String HIGH_LINE = "----------- -------------- ----------- ------------- ---------- -------------- -------------- --------------- ---------------- ----------------- ----------------- ---------------- --------------- -----------------";

    /**
     * Works like d but logs at warn level and appends HIGH_LINE so the entry stands out.
     */
    public static void h(String format, Object... args) {
        if (args.length <= 0) {
            Log.w(LOG_TAG, format + HIGH_LINE);
        } else {
            Log.w(LOG_TAG, String.format(format, args) + HIGH_LINE);
        }
    }

    public static void e(String format, Object... args) {
        if (args.length <= 0) {
            Log.e(LOG_TAG, format);
        } else {
            Log.e(LOG_TAG, String.format(format, args));
        }
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of failing.
     */
    public static void e(Exception ex) {
        ex.printStackTrace();
        Log.e(LOG_TAG, String.valueOf(ex.getMessage()));
    }

    static final String LOG_TAG = "priratra_log";

    /**
     * 初始化UM
     *
     * @param context
     */
    public static void preInitUM(Context context) {
        // The channel handed to the analytics SDK is the APP_CHANNEL meta-data, the same value
        // AppInfo.appChannel holds.
        String umAppKey = getMetaVal(context, UM_APPKEY);
        UMConfigure.preInit(context, umAppKey, getAppChannel(context));
        d("preInitUM:%s", umAppKey);
    }

    /**
     * 初始化UM
     *
     * @param context
     */
    public static void initUM(Context context) {
        String umAppKey = getMetaVal(context, UM_APPKEY);
        UMConfigure.init(context, umAppKey, getAppChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null);
        d("initUM:%s", umAppKey);
    }

    /**
     * 发送事件
     *
     * @param context
     * @param eventID
     */
    public static void umEvent(Context context, String eventID) {
        MobclickAgent.onEvent(context, eventID);
    }

    /**
     * 发送事件
     *
     * @param context
     * @param eventID
     * @param map
     */
    public static void umEventWithMap(Context context, String eventID, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventID, map);
    }

    public static boolean isGoogle(Context context) {
        // Matches only the exact channel "gg"; a missing channel reads as "" or "null" from
        // getMetaVal and gives false.
        return getAppChannel(context).equals(GG_CHANNEL);
    }

    public static boolean isGoogle() {
        return getAppChannel(AppInfo.appContext).equals(GG_CHANNEL);
    }

    /**
     * Get language
     *
     * @return language
     */
    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        return locale.toString();
    }

    /**
     * Get country
     *
     * @return country
     */
    public static String getCountry(Context context) {
        // Tries the SIM country first, then the current locale's country, and returns "" rather
        // than null when both are empty.
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            Locale locale = getLocale(context);
            country = locale.getCountry();
        }
        if (TextUtils.isEmpty(country))
            country = "";
        return country;
    }

    public static String getWXID() {
        return AppUtil.getMetaVal(AppInfo.appContext, AppUtil.WX_APPID);
    }

    public static String getGGID() {
        return AppUtil.getMetaVal(AppInfo.appContext, AppUtil.GOOGLE_LOGIN);
    }

    public static String getAppID(Context context) {
        return getMetaVal(context, APP_ID);
    }

    public static String getAppChannel(Context context) {
        return getMetaVal(context, APP_CHANNEL);
    }

    static Locale getLocale(Context context) {
        Configuration sysConfig = context.getResources().getConfiguration();
        // Before API 24 the single Configuration.locale is used; from API 24 on, the first entry
        // of the locale list is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return sysConfig.locale;
        } else {
            LocaleList localeList = sysConfig.getLocales();
            return localeList.get(0);
        }
    }

    /**
     * Returns "" when the package is not found or there is no meta-data bundle. When the bundle
     * exists but lacks the key, String.valueOf(null) yields the text "null". Non-string values
     * such as integers come back in their string form.
     */
    public static String getMetaVal(Context context, String valName) {
        ApplicationInfo appInfo = null;
        String val = "";
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                val = String.valueOf(appInfo.metaData.get(valName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Each call builds a new Handler on the main looper. run waits until the main thread takes the
     * message, and runDelay waits at least mills milliseconds.
     */
    public static void runDelay(int mills, Runnable run) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(run, mills);
    }

    public static void run(Runnable run) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(run);
    }

    public static void newThread(Runnable run) {
        new Thread(run).start();
    }

    /**
     * 判断是debug还是release版本
     *
     * @return true:debug , false release
     */
    public static boolean isDebug() {
        // Reads FLAG_DEBUGGABLE from the running package's application info; the AppInfo.isDebug
        // field plays no part.
        Context context = AppInfo.appContext;
        if (context.getApplicationInfo() != null
                && 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            // 是debug版本
            return true;
        } else {
            // 是release版本
            return false;
        }

    }

    public static String getFileProviderAuthority() {
        // Built from AppInfo.pkgName, so before AppInfo.init it starts with "unknown".
        return AppInfo.pkgName + ".velritec3libs.fileprovider";
    }


}
