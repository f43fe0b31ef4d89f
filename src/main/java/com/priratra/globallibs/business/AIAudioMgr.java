/*
 * Holds speech-recognition settings fetched from MainService and builds the request parameters for
 * audio-to-text jobs. loadCfg fills the shared freeTimes and asrCfg fields, so getAsrCfg returns
 * null until a load has succeeded. submitRealtimeAsr chains two uploads through JobMgr and then
 * submits the job. The buildAsrParams overloads turn audio URLs into the per-file objects that a
 * job's params array holds.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.AppJobType;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.service.MainService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIAudioMgr {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AIAudioMgr _instance;

    private int    freeTimes;

    /**
     * Set from the "voice_cfg" key; optJSONArray leaves it null when that key is absent or is not
     * an array.
     */
    private JSONArray asrCfg;

    public static AIAudioMgr getInstance() {
        if (_instance == null) {
            _instance = new AIAudioMgr();
        }
        return _instance;
    }


    /**
     * Reports true on success and false on failure. The fields are only written on success, so a
     * failed reload keeps the earlier values.
     */
    public void loadCfg(IGetDataListener<Boolean> listener) {
        MainService.getInstance().getTencentAsrCfg(new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing "freetimes" key yields 0.
                freeTimes = result.optInt("freetimes");
                asrCfg = result.optJSONArray("voice_cfg");
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(false);
            }
        });
    }

    public JSONArray getAsrCfg() {
      return asrCfg;
    }


    /**
     * 提交实时录音文件转文字
     * @param title     作业标题
     * @param callfile  录音文件的uri
     * @param content   随作业一起上传的文本内容
     * @param listener  提交结果监听器
     */
    public void submitRealtimeAsr(String title, Uri callfile, String content, IGetDataListener listener) {
        // 上传内容参数
        JobMgr.getInstance().uploadContent(content, new IUploadListener() {
            @Override
            public void onSuccess(String url) {
                // This runs only after the content upload succeeded. The content URL goes into the
                // job's external data array, not into its params.
                JSONArray result_arr = new JSONArray();
                result_arr.put(url);
                // 上传录音文件
                JobMgr.getInstance().uploadFile(callfile, new IUploadListener() {
                    @Override
                    public void onSuccess(String url) {
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        // A failure here is only logged, and the job is still submitted with the
                        // object as built.
                        try {
                            object.put("url", url);
                        } catch (JSONException e) {
                            AppUtil.e(e);
                        }
                        array.put(object);
                        // 提交作业
                        JobMgr.getInstance().submitJob(title, AppJobType.AUDIO2TXT_REALTIME, array, result_arr, listener);
                    }

                    @Override
                    public void onFailure(Object error) {
                        // If either upload fails, the chain ends: the error goes straight to the
                        // caller and no job is submitted.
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


    /**
     * 构建音频识别的参数
     * @param url_arr 音频文件url地址列表
     * @return asr参数列表
     */
    public static JSONArray buildAsrParams(String[] url_arr) {
        // url_arr must be non-null. Each URL gets the default language and channel, so two URLs
        // yield two objects, each with "16k_zh" and channel 1.
        JSONArray array = new JSONArray();
        for (int i = 0, len = url_arr.length; i < len; i++) {
            array.put(buildAsrParams(url_arr[i], null, -1));
        }
        return array;
    }

    /**
     * 构建音频识别的参数
     * @param url     音频文件url地址
     * @param language 音频文件语言类型
     * @return asr参数列表
     */
    public static JSONArray buildAsrParams(String url, String language) {
        // Wraps a single parameter object in a one-element array. A null language falls back to
        // the default in the three-argument form.
        JSONArray array = new JSONArray();
        array.put(buildAsrParams(url, language, -1));
        return array;
    }


    /**
     * 构建音频识别的参数
     * @param url       音频文件url地址
     * @param language  音频文件语言类型
     * @param channel   音频文件声道数
     * @return asr参数
     */
    public static JSONObject buildAsrParams(String url, String language, int channel) {
        JSONObject object = new JSONObject();

        // A null language becomes "16k_zh"; any other value is passed through unchanged.
        String lan = language==null ? "16k_zh" : language;

        try {
            // Only negative channels are replaced. For example, -1 becomes 1, while 0 or 2 are
            // kept as given.
            int chan = channel<0 ? 1 :channel;

            object.put("language", lan);
            object.put("channel", chan);
            object.put("url", url);
        } catch (Exception e) {
            // Errors are logged, and the object is returned with whatever keys were added before
            // the failure.
            AppUtil.e(e);
        }

        return object;
    }

}
