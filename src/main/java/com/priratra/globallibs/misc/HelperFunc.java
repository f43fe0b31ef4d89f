/*
 * Static helpers for channel-specific config lookup, character-table substitution followed by
 * Base64 decoding, string joining, seconds timestamps, random names, and Play Store links. The
 * network helpers share one OkHttpClient and report through IGetDataListener. getURLJson layers
 * JSON parsing on getURLTxt, and downloadFile streams the response into the cache directory
 * through saveResponse2File. Listener callbacks arrive on OkHttp's worker threads, so callers that
 * touch the UI must switch threads themselves.
 */
package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.service.ServiceCode;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunc {
    /**
     * Inclusive bounds of the six-digit number getRandName draws when none is given.
     */
    final static int RAND_MAX = 999999;
    final static int RAND_MIN = 100000;
    /**
     * Paired index by index with ENCRYP_RULES_DST; both tables hold 62 characters, and d2ecr1yt_2
     * maps a character found at index k of the DST table to the character at index k here.
     */
    static char[] ENCRYP_RULES_SRC = new char[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    static char[] ENCRYP_RULES_DST = new char[]{
            'S', 'T', 'U', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'V', 'W', 'X', 'Y', 'Z', 'a', 'A', 'B', 'C', 'D', 'E',
            'K', 'L', 'M', 'H', 'I', 'J', '3', '4', '5', '6', '7', 'N', 'O', 'P', 'Q', '8', '2', '9', 'R', 'b', 'c',
            'd', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', 'F', 'G'};
    /**
     * A single client serves every request in this class; enqueue runs each callback on an OkHttp
     * worker thread, not the main thread.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * 根据渠道配置获取配置值
     */
    @Nullable
    public static String getValueByChannel(HashMap<String, String> values) {
        // Lookup order is the entry for AppInfo.appChannel, then the "default" entry. A channel
        // key present with a null value returns null without falling back, and a map with neither
        // key also returns null.
        if (values == null) return null;
        if (values.containsKey(AppInfo.appChannel)) {
            return values.get(AppInfo.appChannel);
        } else {
            return values.get("default");
        }
    }

    /**
     * 按字符替换表还原后做Base64解码
     */
    public static String d2ecr1yt_2(String src) {
        // Each input character is searched linearly in the DST table and replaced with the SRC
        // character at the same index; a character not found leaves the array's initial zero char
        // in its slot.
        int length = src.length();
        char[] src2arr = src.toCharArray();
        char[] base64bytes = new char[length];
        for (int i = 0; i < length; i++) {
            for (int k = 0; k < ENCRYP_RULES_DST.length; k++) {
                if (src2arr[i] == ENCRYP_RULES_DST[k]) {
                    base64bytes[i] = ENCRYP_RULES_SRC[k];
                    break;
                }
            }
        }
        String str = Arrays.toString(base64bytes);
        return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
    }

    /**
     * 用分隔符拼接数组元素
     */
    public static String arr2str(Object[] args, String separator) {
        // The separator goes only between elements, so {1, 2, 3} with "," gives "1,2,3". A null
        // separator concatenates the elements directly, and an empty array gives a string with no
        // characters.
        String str = new String();
        for (int i = 0; i < args.length; i++) {
            // Elements are appended through string conversion, so a null element appears as the
            // text null.
            str += args[i];
            if (separator != null) {
                if (i < args.length - 1) {
                    str += separator;
                }
            }
        }
        return str;
    }

    /**
     * 获取当前日期
     */
    public static String getNowDateStr() {
        // LocalDateTime.toString gives local ISO-8601 text, date then T then time, with no zone or
        // offset.
        return LocalDateTime.now().toString();
    }

    /**
     * 获取时间戳
     *
     * @param secondOffset 秒的偏移量
     */
    public static String getTimestamp(int secondOffset) {
        long mills = System.currentTimeMillis();
        // Milliseconds become whole seconds by truncation before the offset is added, so an offset
        // of -60 gives the time one minute ago.
        mills /= 1000;  //获取当前时间戳，转为 秒
        long timestamp = mills + secondOffset;
        return String.valueOf(timestamp);
    }

    /**
     * 获取当前时间的时间戳字符串
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);  //获取当前时间戳，转为 秒
    }

    /**
     * 获取带时间戳的随机文件名
     */
    public static String getRandName(int randNum) {
        if (randNum == 0) {
            // Math.random() returns a value in [0, 1), so this spans 100000 through 999999
            // inclusive.
            randNum = RAND_MIN + (int) (Math.random() * (RAND_MAX - RAND_MIN + 1));
        }
        // The seconds timestamp is followed directly by the number, so timestamp 1000 and 123456
        // give "1000123456". Any non-zero randNum, including a negative one, is used as given.
        return HelperFunc.getTimestamp() + randNum;
    }

    /**
     * get url文本内容
     */
    public static void getURLTxt(String url, IGetDataListener<String> listener) {
        Request request = new Request.Builder()
                .url(url).build();
        // Failures reach the listener in two shapes: a ServiceErr carrying NETWORK_ERR when the
        // call fails, and the exception's message string when reading the body throws.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                listener.onFailure(new ServiceErr(ServiceCode.NETWORK_ERR.getCode()));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                String body;
                try {
                    body = response.body().string();
                    AppUtil.d(body); // response.body().string()最多只能调用一次
                    // onSuccess runs inside the try, so an exception thrown by the listener itself
                    // is also routed to onFailure.
                    listener.onSuccess(body);
                } catch (Exception e) {
                    listener.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * get url json内容
     */
    public static void getURLJson(String url, IGetDataListener<JSONObject> listener) {
        // Text that isn't valid JSON is printed and delivered to onSuccess as null, so callers
        // must check for null; failures pass through unchanged.
        getURLTxt(url, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String txt) {
                JSONObject json = null;
                try {
                    json = new JSONObject(txt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(json);
            }

            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }
        });
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String url, IGetDataListener<String> listener) {
        downloadFile(url, null, null, listener);
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String url, String title, String ext, IGetDataListener<String> listener) {
        Request request = new Request.Builder()
                .url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                AppUtil.e(e);
                // A transport failure delivers the exception's message string here, whereas
                // getURLTxt sends a ServiceErr.
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                FileInfo fileInfo = FileUtil.getFileInfo(url);
                // The name is the title when given, otherwise the file name parsed from the URL.
                // If ext is given it follows a dot, otherwise FileInfo's full name is used, so
                // title "report" with ext "pdf" saves to the cache path plus /report.pdf.
                String name = title;
                if (name == null) {
                    name = fileInfo.fileName;
                }
                String fileName;
                if (ext != null) {
                    fileName = name + "." + ext;
                } else fileName = fileInfo.getFullName();
                // A later download with the same name overwrites this file, since the sink opens
                // it without appending.
                String outPath = FileUtil.getCachePath() + "/" + fileName;
                // A write error is reported as a failure, not as the path of a partial file.
                if (saveResponse2File(response, outPath)) {
                    listener.onSuccess(outPath);
                } else {
                    listener.onFailure(new ServiceErr(ServiceCode.IO_ERR.getCode()));
                }
            }
        });
    }

    /**
     * 将response内容保存到文件
     */
    @WorkerThread
    public static boolean saveResponse2File(Response response, String outPath) {
        // Try-with-resources closes both the body and the file sink even when writing fails.
        // writeAll streams the body to disk, and any exception is logged and returned as false.
        try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(new File(outPath)))) {
            sink.writeAll(body.source());
            return true;
        } catch (Exception e) {
            AppUtil.e(e);
            return false;
        }
    }

    /**
     * 打开谷歌play 应用主页
     */
    public static void openGooglePlay() {
        Context appContext = AppInfo.appContext;
        try {
            if (appContext.getPackageName() == null) {
                return;
            }
            // First tries the market: URI, restricted to the Play Store package. If starting it
            // throws, for example because that app isn't installed, the catch opens the web page
            // instead.
            Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK is required because the intent starts from the application
            // context rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * 分享Google play地址
     */
    public static void shareGooglePlay(Activity context) {
        // The package name comes from AppInfo.appContext, not from the given Activity; the link is
        // shared as plain text through ShareUtil's chooser.
        String url = "https://play.google.com/store/apps/details?id=" + AppInfo.appContext.getPackageName();
        ShareUtil.shareText(context, url);
    }
}
