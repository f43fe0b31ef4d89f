/*
 * Builds signed GET URLs for the service API and runs them with OkHttp, either blocking or with a
 * callback. Each request URL comes from buildURL, which adds the app identity and a timestamp and,
 * when the credential holds a user, the user id and an MD5 signature. Replies are JSON with an
 * integer code and a data field, and getData unwraps data into a JSONObject, decrypting it when an
 * encypt key is present. The callback path turns non-zero codes and transport, HTTP, parse and I/O
 * errors into ServiceErr failures. The blocking path returns null on errors and never checks code.
 */
package com.priratra.globallibs.service;

import androidx.annotation.NonNull;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.LocalCredential;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.MD5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器API调用模块
 */
public class AppClient {
    // The system property "globallibs.api.host" points the client at another server (a local
    // stand-in); unset, the given address stays.
    final static String HOST = System.getProperty("globallibs.api.host", "https://api.service.example/svc_");
    static final String TAG = "AppClient";

    /**
     * One OkHttpClient per AppClient, reused for every call so they share its connection pool and
     * dispatcher.
     */
    private OkHttpClient client;
    /**
     * Must be set before the first request, since authParams reads its uid and token each time a
     * URL is built.
     */
    private LocalCredential credential;
    /**
     * Mixed last into the string that is hashed for the user signature in authParams.
     */
    private final String secret = "YOUR_SIGN_SECRET";  // 签名秘钥

    public AppClient() {
        client = new OkHttpClient();
    }

    public void setCredential(LocalCredential cred) {
        credential = cred;
    }

    /**
     * Returns at once; the listener is called later on an OkHttp worker thread, not the main
     * thread.
     */
    public void get(String uri, HashMap<String, String> params, IGetDataListener listener) {
        String url = buildURL(uri, params);
        httpGet(url, listener);
    }

    /**
     * Blocks until the reply is read, so it must not run on Android's main thread; it returns null
     * on network or JSON failure whatever the reply code.
     */
    public JSONObject syncGet(String uri, HashMap<String, String> params) {
        String url = buildURL(uri, params);
        return httpGet(url);
    }

    public String buildURL(String uri, HashMap<String, String> params) {
        // A caller's map is changed in place, because the auth keys are added to the same object.
        if (params == null) {
            params = new HashMap<>();
        }
        authParams(params);
        String paramsStr = buildParamsStr(params);
        // The URL is HOST, then the app id, then uri, then ? and the encoded pairs, e.g. uri
        // /user/GetUInfo goes straight after the app id with no separator added.
        String url = HOST + AppInfo.appID + uri + "?" + paramsStr;
        return url;
    }


    /**
     * Each pair is written as key=value&, so the string ends with &; the order follows HashMap
     * iteration, not insertion order, and keys are not encoded.
     */
    private String buildParamsStr(HashMap<String, String> params) {
        StringBuilder pstr = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is only logged, and it is then sent as an empty value because
            // encodeField turns null into an empty string.
            if (entry.getValue() == null) {
                AppUtil.e(TAG, entry.getKey() + " is null ");
            }
            String v = encodeField(entry.getValue());
            pstr.append(entry.getKey());
            pstr.append("=");
            pstr.append(v);
            pstr.append("&");
        }
        return pstr.toString();
    }

    private void authParams(HashMap<String, String> params) {
        // The same timestamp goes into both t and the signature, so the server sees matching
        // values.
        String timestamp = HelperFunc.getTimestamp();
        params.put("a", AppInfo.appID);
        params.put("c", AppInfo.appChannel);
        params.put("v", Integer.toString(AppInfo.appBuildNumber));
        params.put("l", AppInfo.appLanguage);
        params.put("n", AppInfo.appCountry);
        params.put("t", timestamp);
        // Users with uid 0 or below get no u or x keys. For uid 7, token ab and timestamp T the
        // hashed string is 7_ab_T_ followed by the secret.
        if (credential.uid > 0) {
            String usignStr = MD5Util.md5(credential.uid + "_" + credential.token + "_" + timestamp + "_" + secret);
            params.put("u", Integer.toString(credential.uid));
            params.put("x", usignStr);
        }
    }

    public JSONObject httpGet(String url) {
        Request request = new Request.Builder().url(url).build();
        // Only the path is logged, which leaves out the query string holding the token-based
        // signature.
        AppUtil.d(request.url().encodedPath());
        try {
            Response response = client.newCall(request).execute();
            String json = response.body().string();
            AppUtil.d(json);
            JSONObject j = new JSONObject(json);
            // The code field is not checked here, so an error reply still goes through getData.
            return getData(j);
        } catch (JSONException e) {
            AppUtil.e(e);
        } catch (IOException e1) {
            AppUtil.e(e1);
        }
        return null;
    }

    public void httpGet(String url, IGetDataListener listener) {
        Request request = new Request.Builder().url(url).build();
        AppUtil.d(request.url().encodedPath());
        // Both callbacks run on OkHttp's dispatcher threads, so listeners that touch views must
        // switch to the main thread themselves.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onFailure(new ServiceErr(ServiceCode.NETWORK_ERR.getCode()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Any HTTP status outside 2xx is also reported as NETWORK_ERR; the response is
                // closed because its body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailure(new ServiceErr(ServiceCode.NETWORK_ERR.getCode()));
                    return;
                }
                try {
                    String json = response.body().string();
                    AppUtil.d(json);
                    // A reply without an integer code field throws from onJsonResult and is
                    // reported as JSON_ERR.
                    onJsonResult(json, listener);
                } catch (JSONException e) {
                    AppUtil.e(e);
                    listener.onFailure(new ServiceErr(ServiceCode.JSON_ERR.getCode()));
                } catch (IOException e1) {
                    AppUtil.e(e1);
                    listener.onFailure(new ServiceErr(ServiceCode.IO_ERR.getCode()));
                }
            }
        });
    }

    /**
     * Only a code equal to OK, which is 0, counts as success; any other value, such as 403, goes
     * to onFailure as a ServiceErr holding that server code.
     */
    private void onJsonResult(String json, IGetDataListener listener) throws JSONException {
        JSONObject res = new JSONObject(json);
        int code = res.getInt("code");
        if (code == ServiceCode.OK.getCode()) {
            listener.onSuccess(getData(res));
        } else {
            listener.onFailure(new ServiceErr(code));
        }
    }

    /**
     * The branch depends on whether an encypt key is present, not on its value; if the decrypted
     * text is not valid JSON, the error is logged and null is returned.
     */
    JSONObject getData(JSONObject data) {
        if (data.has("encypt")) {
            JSONObject resp = null;
            try {
                String decrpt = HelperFunc.d2ecr1yt_2(data.getString("data"));
                AppUtil.d("decrpt:%s", decrpt);
                resp = new JSONObject(decrpt);
            } catch (JSONException e) {
                AppUtil.e(e);
            }
            return resp;
        } else {
            // 非加密接口
            JSONObject jdata = null;
            try {
                Object d = data.get("data");
                // An object under data is returned as it is, while an array such as [1,2] comes
                // back as {"data":[1,2]}.
                if (d instanceof JSONObject) {
                    jdata = data.getJSONObject("data");
                } else if (d instanceof JSONArray) {
                    // 返回的是一个数组，那么我们把它包装成一个JSONObject
                    jdata = new JSONObject();
                    jdata.put("data", d);
                }
            } catch (JSONException e) {
                AppUtil.e(e);
            }
            // Reached when data is neither object nor array: a string or number ends up as
            // {"data":"text"}, and a missing data field leaves an empty object.
            if (jdata == null) {
                // 服务端返回的可能是字符串，那么我们把它包装成一个JSONObject
                jdata = new JSONObject();
                try {
                    jdata.put("data", data.getString("data"));
                } catch (JSONException e) {
                    AppUtil.e(e);
                }
            }
            return jdata;
        }
    }

    /**
     * Uses form encoding, so a space becomes + and a slash becomes %2F. Null gives an empty
     * string.
     */
    public static String encodeField(String value) {
        String encodedString;
        if (value == null) {
            return "";
        }
        try {
            encodedString = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppUtil.e(e.getMessage());
            return value;
        }
        return encodedString;
    }


}
