/*
 * Uploads files and text to Alibaba Cloud OSS and reports progress, a public URL or an error
 * through listeners. setOSSCfg must be called first, because every upload reads the bucket, key
 * prefix, endpoint and domain from that static config. The public overloads build an object key
 * and a PutObjectRequest, then hand it to the private uploadFile, which creates a client whose
 * requests MainService signs and starts an asynchronous put. uploadFiles runs one such upload per
 * Uri and merges the results through completeMultipleFiles.
 */
package com.priratra.globallibs.upload;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.OSSCfgEntity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.listener.IMultipleUploadListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.service.MainService;

import java.util.HashMap;
import java.util.List;

public class AliOSS {
    final String TAG = "AliOSS";
    private OSSAsyncTask currentTask;
    /**
     * The config is static, so one config is shared by all AliOSS objects. It must be set before
     * any upload, because key building reads its fields.
     */
    private static OSSCfgEntity osscfg;

    public AliOSS() {

    }

    public static void setOSSCfg(OSSCfgEntity osscfg) {
        AliOSS.osscfg = osscfg;
    }

    /** 上传本地文件
     */
    public void uploadFile(String localfile, String ossdir, FileInfo info, IUploadListener listener) {
        String fullname = info.getFullName("-" + HelperFunc.getTimestamp());
        // No separator is added between ossdir and the name, so ossdir must end with "/" to act as
        // a folder. For example, keyPrefix "k", ossdir "docs/" and name "a.txt" give the key
        // "k/docs/a.txt", while ossdir "docs" gives "k/docsa.txt".
        String fullpath = osscfg.keyPrefix + "/" + ossdir + fullname;
        // 上传文件
        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, fullpath, localfile);
        uploadFile(put, ossdir, fullname, info, listener);
    }

    /** 上传本地文件
     */
    public void uploadFile(Uri localfile, String ossdir, FileInfo info, IUploadListener listener) {
        // Builds the key the same way as the path overload; the request reads the content through
        // the Uri instead of a file path.
        String fullname = info.getFullName("-" + HelperFunc.getTimestamp());
        String fullpath = osscfg.keyPrefix + "/" + ossdir + fullname;
        // 上传文件
        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, fullpath, localfile);
        uploadFile(put, ossdir, fullname, info, listener);
    }

    /** 上传内容
     */
    public void uploadContent(String text, String ossdir, int randNum, IUploadListener listener) {
        // The name comes from HelperFunc.getRandName, so no FileInfo is involved and null is
        // passed on as info.
        String filename = HelperFunc.getRandName(randNum) + ".txt";
        String fullpath = osscfg.keyPrefix + "/" + ossdir + filename;
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, fullpath, text.getBytes());
        uploadFile(put, ossdir, filename, null, listener);
    }

    /** 上传文件数据集
     */
    private void uploadFile(PutObjectRequest put, String ossdir, String filename, FileInfo info, IUploadListener listener) {
        // Each request's string to sign is sent to MainService.signOSSContent, and its signature
        // is returned unchanged, so no signing key is held here.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return MainService.getInstance().signOSSContent(content).signature;
            }
        };
        // A new client is built for every upload, using the application context from AppInfo.
        OSS oss = new OSSClient(AppInfo.appContext, osscfg.endpoint, credentialProvider);

        // 进度监听
        put.setProgressCallback((request, currentSize, totalSize) -> {
            AppUtil.d("currentSize: " + currentSize + " totalSize: " + totalSize);
            // Both sizes are longs, so the cast keeps the fraction: 512 of 2048 bytes gives 0.25,
            // a value from 0 to 1 rather than a percent.
            float progress = (float) currentSize / totalSize;
            listener.onProgress(progress);
        });
        // 成功失败监听
        currentTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                AppUtil.d("UploadSuccess");
                AppUtil.d(result.getETag());
                AppUtil.d(result.getRequestId());
                // The URL is domain + keyPrefix + "/" + ossdir + filename, with the filename
                // passed through AppClient.encodeField and its spaces spelled %20, as a path needs.
                // The key itself was uploaded with the raw name. osscfg.domain must supply the
                // separator before keyPrefix.
                String fullpath = osscfg.keyPrefix + "/" + ossdir + AppClient.encodeField(filename).replace("+", "%20");
            	String url = osscfg.domain + fullpath;
                listener.onSuccess(url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    listener.onFailure(clientException.getLocalizedMessage());
                } else if (serviceException != null) {
                    // 服务异常
                    AppUtil.e(TAG, serviceException.getErrorCode());
                    AppUtil.e(TAG, serviceException.getRequestId());
                    AppUtil.e(TAG, serviceException.getHostId());
                    AppUtil.e(TAG, serviceException.getRawMessage());
                    listener.onFailure(serviceException.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Starts a multipart upload of the Uri under keyPrefix + "/" + ossdir + filename, signed the
     * same way as the single put; its progress and outcome are only logged.
     */
    private void uploadFile(String ossdir, String filename, Uri uri, IUploadListener listener) {
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return MainService.getInstance().signOSSContent(content).signature;
            }
        };

        String fullpath = osscfg.keyPrefix + "/" + ossdir + filename;

        OSS oss = new OSSClient(AppInfo.appContext, osscfg.endpoint, credentialProvider);

        // 分块上传
        MultipartUploadRequest multipartUpload = new MultipartUploadRequest(osscfg.bucket, fullpath, uri);
        multipartUpload.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                AppUtil.d("[testMultipartUpload] - " + currentSize + " " + totalSize, false);
            }
        });

        oss.asyncMultipartUpload(multipartUpload, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                AppUtil.d(result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(MultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // When serviceException is null, the message is taken from the client exception
                // instead.
                AppUtil.e(serviceException != null ? serviceException.getRawMessage() : clientException.getMessage());
            }
        });
    }

    /** 上传多个文件
     */
    public void uploadFiles(List<Uri> list, String ossdir, List<FileInfo> infos, IMultipleUploadListener multiple_listener) {
        // 成功计数
        int[] successCount = { 0 };
        // 失败计数
        int[] failCount = { 0 };
        // 上传成功后的文件地址
        HashMap<Uri, String> retlist = new HashMap<>();

        // 总文件数量
        int totalCount = list.size();
        // All uploads start at once, and callbacks may arrive in any order. infos is paired with
        // list by index, so it needs at least as many entries. With an empty list no upload starts
        // and multiple_listener is never called. The counters are one-element arrays so the
        // anonymous listeners can increment shared state that captured locals cannot hold; the
        // callbacks may run at once on worker threads, so they count under retlist's lock.
        for (int i = 0; i < list.size(); i++) {
            // fileuri is a new local in each iteration, so each listener records its URL under its
            // own Uri. If the list holds the same Uri twice, both uploads share one map key.
            Uri fileuri = list.get(i);
            uploadFile(fileuri, ossdir, infos.get(i), new IUploadListener() {
                @Override
                public void onSuccess(String url) {
                    // Counting and the completion check share one lock. If each upload reports
                    // once, only the callback that brings the sum to totalCount fires the batch
                    // listener.
                    synchronized (retlist) {
                        // 成功计数
                        successCount[0]++;
                        // 记录结果
                        retlist.put(fileuri, url);
                        // 判断是否完成
                        completeMultipleFiles(totalCount, successCount[0], failCount[0], multiple_listener, retlist);
                    }
                }

                @Override
                public void onFailure(Object object) {
                    synchronized (retlist) {
                        // 失败计数
                        failCount[0]++;
                        // 判断是否完成
                        completeMultipleFiles(totalCount, successCount[0], failCount[0], multiple_listener, retlist);
                    }
                }
            });
        }
    }

    /** 成功失败计数，然后看是不是都完成了：
     */
    private void completeMultipleFiles(int totalCount, int successCount, int failCount, IMultipleUploadListener multiple_listener, HashMap<Uri, String> retlist) {
        // 如果还未完成
        if (successCount + failCount < totalCount)
            return;
        // 证明结束了
        if (failCount > 0) {
            // A single failure fails the whole batch with a null argument, and the URLs already
            // collected are not passed on. For example, with 3 files, 2 successes and 1 failure,
            // the callback that brings the sum to 3 ends here.
            multiple_listener.onFailure(null);
            return;
        }
        // The listener receives the same map the callbacks filled, not a copy; by this point every
        // upload has reported.
        multiple_listener.onSuccess(retlist);
        return;
    }
}
