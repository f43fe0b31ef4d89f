/*
 * Maps each app feature to one named server endpoint, turning arguments into string query
 * parameters and, where needed, the JSON reply into entity objects or plain strings. A lazily
 * created singleton owns one LocalCredential and one AppClient wired to it, so login through
 * updateCredential and logout apply to the next signed request. Most methods are asynchronous and
 * answer through the given listener, on the client's worker thread. signOSSContent and testsign
 * block on syncGet. getEditURL and getViewURL only build signed links and make no network call.
 */
package com.priratra.globallibs.service;

import android.os.Build;

import com.priratra.globallibs.entity.AppCfgEntity;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.entity.LocalCredential;
import com.priratra.globallibs.entity.OSSSignEntity;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.MD5Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 和服务器连接的通道
 */
public class MainService {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MainService _instance;
    private AppClient client;
    private LocalCredential localCredential;

    public static MainService getInstance() {
        if (_instance == null) {
            _instance = new MainService();
            // The constructor leaves client and credential null, so init has to run before any
            // other method; getInstance does this for the singleton.
            _instance.init();
        }
        return _instance;
    }

    /**
     * Calling init again replaces both the credential and the client, so earlier logins held only
     * in memory are no longer used.
     */
    public void init() {
        localCredential = new LocalCredential();
        localCredential.init();
        client = new AppClient();
        // The client keeps this same credential object, so later updates and clears are seen by
        // every following request without wiring it again.
        client.setCredential(localCredential);
    }

    /**
     * 是否有登录信息
     */
    public Boolean hasCredential() {
        // Logged in means a uid above zero, the same test AppClient uses to decide whether to sign
        // requests.
        return localCredential.uid > 0;
    }

    /**
     * 获取当前用户ID
     */
    public int getUID() {
        // Returns 0 or below when nobody is logged in, the same value hasCredential tests.
        return localCredential.uid;
    }

    /**
     * 更新credential
     */
    public void updateCredential(int uid, String token) {
        // Changes the object AppClient signs with, so the next built URL carries the new uid and
        // token.
        localCredential.update(uid, token);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // After clear, requests go out without the u and x keys only if the cleared uid is 0 or
        // below, which is what AppClient tests.
        localCredential.clear();
    }

    /**
     * 加载全局配置
     */
    public void loadCfg(IGetDataListener<AppCfgEntity> listener) {
        // Passing null params is allowed, because buildURL makes a fresh map before adding the
        // auth keys.
        client.get("/pub/Cfg2", null, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(new AppCfgEntity(data));
            }

            @Override
            public void onFailure(Object data) {
                // Unlike the other wrappers, this one passes the failure on as its string form,
                // not as the error object itself.
                listener.onFailure(data.toString());
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode(String phone, IGetDataListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        client.get("/user/GetSMSCode", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only the vcode field reaches the caller, as an empty string when the reply lacks
                // it.
                listener.onSuccess(data.optString("vcode"));
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * 获取邮箱验证码
     */
    public void emailCode(String email, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // The listener gets the unwrapped data object as it is, with no entity conversion.
        client.get("/user/GetEmailCode", params, listener);
    }

    /**
     * 邮箱登录
     */
    public void emailLogin(String email, String vcode, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // The device model string reported by the OS goes along with every login request, and also
        // with the phone and code logins below.
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        client.get("/user/EmailLogin", params, listener);
    }

    /**
     * google登录
     */
    public void googleLogin(String ggid, JSONObject loginInfo, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ggid", ggid);
        // The whole login info object travels as JSON text inside a single query parameter,
        // encoded by AppClient like any other value.
        params.put("logininfo", loginInfo.toString());
        params.put("devicemodel", Build.MODEL);
        client.get("/user/GoogleLogin", params, listener);
    }

    /**
     * 手机登录
     */
    public void phoneLogin(String phone, String vcode, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        client.get("/user/PhoneLogin", params, listener);
    }

    /**
     * 反馈
     */
    public void feedBack(String msg, String contact, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", msg);
        params.put("contact", contact);
        client.get("/user/Feedback", params, listener);
    }

    /**
     * 微信登录
     */
    public void wechatLogin(String code, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("devicemodel", Build.MODEL);
        client.get("/user/WXLogin", params, listener);
    }

    /**
     * 获取用户信息
     */
    public void getUInfo(IGetDataListener<UserInfoEntity> listener) {
        client.get("/user/GetUInfo", null, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The full data object is handed to UserInfoEntity, which decides how fields are
                // read.
                listener.onSuccess(new UserInfoEntity(data));
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * OSS上传签名
     */
    public OSSSignEntity signOSSContent(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signcontent", content);
        // Blocks the caller until the reply arrives; on a failed request syncGet returns null and
        // that null is handed to the OSSSignEntity constructor.
        JSONObject res = client.syncGet("/user/OSSFileSign", params);
        return new OSSSignEntity(res);
    }

    /**
     * 获取文件编辑地址
     */
    public String getEditURL(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "edit");
        // The URL is encoded here and buildURL encodes every value again, so after one decode on
        // the server fileurl still holds the encoded form.
        params.put("fileurl", AppClient.encodeField(url));
        // Only builds the link; its timestamp and signature are fixed when this runs, not when it
        // is opened.
        return client.buildURL("/office/GoEditor", params);
    }

    /**
     * 获取文件预览地址
     */
    public String getViewURL(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "view");
        params.put("fileurl", AppClient.encodeField(url));
        return client.buildURL("/office/GoViewer", params);
    }

    /**
     * 注销
     */
    public void cancelAccount(IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // An empty map behaves like null here: only the auth keys are sent.
        client.get("/user/CancelAccount", params, listener);
    }

    /**
     * 绑定微信
     */
    public void bindWechat(String code, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // The code goes to the server unchanged under the same key that wechatLogin uses.
        client.get("/user/BindWeixin", params, listener);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String phone, String vcode, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vcode", vcode);
        params.put("phone", phone);
        client.get("/user/BindPhone", params, listener);
    }

    public void aliPay(String price, String skuid, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Both payment methods call the same PrePay endpoint and differ in type; this one also
        // sends two extra flags set to 1.
        params.put("type", "alipayapp");
        params.put("price", price);
        params.put("skuid", skuid);
        params.put("alipay_v2", "1");
        params.put("alipay_gama", "1");
        client.get("/user/PrePay", params, listener);
    }

    public void wxPay(String price, String skuid, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "wxapp");
        params.put("price", price);
        params.put("skuid", skuid);
        // Price and sku id are sent as the given strings, with no format check on this side.
        client.get("/user/PrePay", params, listener);
    }

    public void delJobItem(String jobID, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobID);
        // The listener receives the client's JSONObject as it is, not a job list.
        client.get("/jobtask/RmJob", params, listener);
    }

    public void delJobItems(List<String> jobIDs, IGetDataListener<JSONObject> listener) {
        StringBuilder jobIds = new StringBuilder();
        // Each ID is followed by a comma, so ["3","9"] is sent as 3,9, with the trailing comma,
        // and an empty list sends an empty jobid.
        for (String jobID : jobIDs) {
            jobIds.append(jobID);
            jobIds.append(",");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobIds.toString());
        // Uses the same endpoint and key as the single delete, with the joined list as the value.
        client.get("/jobtask/RmJob", params, listener);
    }

    public void updateJob(String jobID, String title, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobID);
        params.put("title", title);
        client.get("/jobtask/UpdateJob", params, listener);
    }

    public void submitJob(String title, int type, JSONArray params, IGetDataListener listener) {
        // Passes null for cfg, so no jobresult key is sent.
        submitJob(title, type, params, null, listener);
    }

    public void submitJob(String title, int type, JSONArray params, JSONArray cfg, IGetDataListener listener) {
        HashMap<String, String> p = new HashMap<>();
        p.put("filename", title);
        p.put("jobtype", Integer.toString(type));
        // The job params and the optional cfg are sent as JSON array text; params must not be null
        // since toString is called on it.
        p.put("jobparams", params.toString());
        if(cfg != null){
            p.put("jobresult", cfg.toString());
        }
        client.get("/jobtask/SubmitJob", p, listener);
    }

    public void resubmitJob(int jobid, int jobType, JSONArray jobParams, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", Integer.toString(jobid));
        params.put("jobtype", Integer.toString(jobType));
        params.put("jobparams", jobParams.toString());
        // The numeric job id is sent in decimal text, while the other job methods take it as a
        // string.
        client.get("/jobtask/ReSubmitJob", params, listener);
    }

    public void getListOrder(IGetDataListener listener) {
        client.get("/user/ListOrder", null, new IGetDataListener() {
            @Override
            public void onSuccess(Object data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * 获取任务列表
     */
    public void getJobList(String title, int status, int psize, int pindex, int jobType,
                           IGetDataListener<List<JobItemEntity>> listener) {
        HashMap<String, String> params = new HashMap<>();
        if (title != null) {
            params.put("title", title);
        }
        // Negative numbers and a null title mean "not set" and leave their key out; 0 is still
        // sent.
        if (status >= 0) {
            params.put("status", Integer.toString(status));
        }
        if (psize >= 0) {
            params.put("psize", Integer.toString(psize));
        }
        if (pindex >= 0) {
            params.put("pindex", Integer.toString(pindex));
        }
        if (jobType >= 0) {
            params.put("jobtype", Integer.toString(jobType));
        }
        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The job array sits under the reply's data key; a null reply or missing array
                // passes an empty array to JobItemEntity.getList instead of failing.
                JSONArray jobArr = data == null ? null : data.optJSONArray("data");
                if (jobArr == null) {
                    jobArr = new JSONArray();
                }
                listener.onSuccess(JobItemEntity.getList(jobArr));
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public void getJobList(String title, int paystatus, String[] jobIDStrs, IGetDataListener<List<JobItemEntity>> listener) {
        HashMap<String, String> params = new HashMap<>();
        if (jobIDStrs != null) {
            // The IDs are joined by HelperFunc.arr2str with a null second argument, and that
            // method sets the joined format.
            String jobIDs = HelperFunc.arr2str(jobIDStrs, null);
            params.put("id", jobIDs);
        }
        if (title != null) {
            params.put("title", title);
        }
        if (paystatus >= 0) {
            // The paystatus argument goes under the same status key that the other overload uses.
            params.put("status", Integer.toString(paystatus));
        }
        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray jobArr = data == null ? null : data.optJSONArray("data");
                if (jobArr == null) {
                    jobArr = new JSONArray();
                }
                listener.onSuccess(JobItemEntity.getList(jobArr));
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public void getSkuList(IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The page size is fixed at 100 and no page index is sent, so only the first page is asked
        // for.
        params.put("psize", Integer.toString(100));
        client.get("/user/ListSku", params, listener);
    }

    /**
     * 获取腾讯云语音识别的配置
     */
    public void getTencentAsrCfg(IGetDataListener listener) {
        client.get("/voice/Cfg2", null, listener);
    }

    /**
     * 测试签名
     */
    public boolean testsign(String data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("origin", data);
        // Sends the input with its MD5 so that the server can compare the two.
        params.put("signed", MD5Util.md5(data));
        JSONObject jData = client.syncGet("/pub/SignTest", params);
        // A failed blocking request gives null, which counts as a failed test.
        return jData != null && jData.optBoolean("data");
    }

    /**
     * 获取消耗统计
     */
    public void getConsumeStat(IGetDataListener<JSONObject> listener) {
        client.get("/user/GetConsumeStat", null, listener);
    }

    /**
     * 消耗用户的SKU额度
     *
     * @param num      消耗数量
     */
    public void ConsumeSku(String num, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> p = new HashMap<>();
        // The amount is sent as the given string, with no numeric check on this side.
        p.put("consume_num", num);
        client.get("/user/ConsumeSku", p, listener);
    }

    /**
     * 请求一个通用任务
     */
    public void requestTask(String type, JSONObject params, IGetDataListener<String> listener) {
        HashMap<String, String> p = new HashMap<>();
        p.put("tasktype", type);
        // The params object is sent as JSON text in one value; the reply's data field reaches the
        // caller as a string, empty when missing.
        p.put("taskparams", params.toString());
        client.get("/user/RequestTask", p, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data.optString("data"));
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public void queryTask(String taskID, IGetDataListener<String> listener) {
        HashMap<String, String> p = new HashMap<>();
        p.put("taskid", taskID);
        client.get("/user/QueryTask", p, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // As with requestTask, only the data field's string form is passed on, so a nested
                // object arrives as JSON text.
                listener.onSuccess(data.optString("data"));
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * 发送调试数据到服务器
     */
    public void sendDebug(String pos, Object[] data) {
        HashMap<String, String> p = new HashMap<>();
        p.put("pos", pos);
        // Each item's text is followed by ___, and a null item adds only the separator, e.g. ["a",
        // null, 5] gives a______5___; a null array sends an empty msg.
        String msg = "";
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    msg += data[i].toString();
                }
                msg += "___";
            }
        }
        p.put("msg", msg);
        // Both outcomes are dropped, so the caller never learns whether the debug data arrived.
        client.get("/pub/ErrDebug", p, new IGetDataListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(Object data) {
            }
        });
    }
}
