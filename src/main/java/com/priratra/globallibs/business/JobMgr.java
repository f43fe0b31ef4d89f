/*
 * Uploads user content and files to object storage, and forwards job, task and job-list requests
 * to MainService. Every upload path is built per call from a storage root, the app ID and the
 * current user ID; temporary uploads use a separate root. Job-list fetches cache their last result
 * for getJobItem. execTask submits a task and then polls queryTaskResult once a second until one
 * of three things happens: it reports failure, it returns a result URL, or a query fails.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.AppConstants;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IMultipleUploadListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.MD5Util;
import com.priratra.globallibs.service.MainService;
import com.priratra.globallibs.upload.AliOSS;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobMgr {

    private static JobMgr _instance;

    public static JobMgr getInstance() {
        if (_instance == null) {
            _instance = new JobMgr();
        }
        return _instance;
    }

    /**
     * Result string that queryTaskResult treats as task failure.
     */
    final String TASK_FAIL = "-1"; // 任务执行失败

    /**
     * A single AliOSS instance, created with the manager and used by every upload method.
     */
    private AliOSS oss;
    /**
     * Last list returned by either getJobList overload; null until one of them succeeds.
     */
    private List<JobItemEntity> joblist;

    public JobMgr() {
        oss = new AliOSS();
    }

    /**
     * Text goes under <OSS_STORAGE>/<appID>/<uid>/, so uid 42 gives "<OSS_STORAGE>/<appID>/42/".
     * The UID is read at call time, so the folder follows whoever is currently logged in.
     */
    public void uploadContent(String content, IUploadListener listener) {
        int uid = MainService.getInstance().getUID();
        String path = AppConstants.OSS_STORAGE + "/" + AppInfo.appID + "/" +
                uid + "/";
        oss.uploadContent(content, path, uid, listener);
    }

    /**
     * Reads the file's info from the Uri, then uploads to the temporary root through the FileInfo
     * overload.
     */
    public void uploadTempFile(Uri fileuri, IUploadListener listener) {
        FileInfo fileInfo = FileUtil.getFileInfo(fileuri);
        uploadTempFile(fileuri, fileInfo, listener);
    }

    /**
     * Like the Uri overloads, this path-based temp upload writes into temp_files/.
     */
    public void uploadTempFile(String path, IUploadListener listener) {
        FileInfo fileInfo = FileUtil.getFileInfo(path);
        int uid = MainService.getInstance().getUID();
        String dir = AppConstants.OSS_TMP_FILES + "/" + AppInfo.appID + "/" +
                uid + "/";
        oss.uploadFile(path, dir, fileInfo, listener);
    }

    /**
     * Same pattern as uploadTempFile, but the file lands under the permanent OSS_STORAGE root.
     */
    public void uploadFile(Uri fileuri, IUploadListener listener) {
        FileInfo fileInfo = FileUtil.getFileInfo(fileuri);
        uploadFile(fileuri, fileInfo, listener);
    }

    public void uploadFile(Uri fileuri, FileInfo fileInfo, IUploadListener listener) {
        int uid = MainService.getInstance().getUID();
        String dir = AppConstants.OSS_STORAGE + "/" + AppInfo.appID + "/" +
                uid + "/";
        oss.uploadFile(fileuri, dir, fileInfo, listener);
    }

    /**
     * Uploads every file into the same per-user folder and reports through a single
     * IMultipleUploadListener.
     */
    public void uploadFiles(List<Uri> files, List<FileInfo> fileInfos, IMultipleUploadListener listener) {
        int uid = MainService.getInstance().getUID();
        String dir = AppConstants.OSS_STORAGE + "/" + AppInfo.appID + "/" +
                uid + "/";
        oss.uploadFiles(files, dir, fileInfos, listener);
    }

    public void uploadTempFile(Uri fileuri, FileInfo fileInfo, IUploadListener listener) {
        int uid = MainService.getInstance().getUID();
        String dir = AppConstants.OSS_TMP_FILES + "/" + AppInfo.appID + "/" +
                uid + "/";
        oss.uploadFile(fileuri, dir, fileInfo, listener);
    }

    public void submitJob(String title, int jobid, JSONArray params, IGetDataListener listener) {
        MainService.getInstance().submitJob(title, jobid, params, listener);
    }

    /**
     * This overload lets a job carry extra values, such as the content URL that
     * AIAudioMgr.submitRealtimeAsr passes in.
     */
    public void submitJob(String title, int jobid, JSONArray params, JSONArray external_data, IGetDataListener listener) {
        MainService.getInstance().submitJob(title, jobid, params, external_data, listener);
    }

    public void resubmitJob(int job_id, int job_type, JSONArray params, IGetDataListener listener) {
        MainService.getInstance().resubmitJob(job_id, job_type, params, listener);
    }

    /**
     * Looks up one job by sending its ID as the only params entry, with no lastid and job type -1.
     * The first returned item wins, and an empty list becomes onFailure(null). The lookup also
     * replaces the cached joblist with its result.
     */
    public void queryJob(int itemid, IGetDataListener<JobItemEntity> listener) {
        getJobList(null, -1, new String[]{Integer.toString(itemid)}, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> result) {
                if (result.size() > 0) {
                    listener.onSuccess(result.get(0));
                } else {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    public void getJobList(String lastid, int jobid, String[] params, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getJobList(lastid, jobid, params, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> joblist) {
                // The list is cached before the caller is notified, so getJobItem positions match
                // the list the listener receives.
                JobMgr.this.joblist = joblist;
                listener.onSuccess(joblist);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * 拉取历史作业记录
     *
     * @param lastid   时间戳
     * @param pagesize 分页数量
     * @param flag     标志
     * @param category 分类
     * @param joblist  作业类型
     * @param listener 回调
     */
    public void getJobList(String lastid, int pagesize, int flag, int category, int joblist, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getJobList(lastid, pagesize, flag, category, joblist, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> joblist) {
                // Same caching as the other overload, so whichever fetch finished last decides
                // what getJobItem reads.
                JobMgr.this.joblist = joblist;
                listener.onSuccess(joblist);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * 删除历史作业
     *
     * @param ids      作业id
     * @param listener 回调
     */
    public void delJobItem(String ids, IGetDataListener listener) {
        MainService.getInstance().delJobItem(ids, listener);
    }

    public void delJobItems(List<String> uidlist, IGetDataListener listener) {
        MainService.getInstance().delJobItems(uidlist, listener);
    }

    /**
     * 修改作业
     *
     * @param id       作业id
     * @param name     作业名称
     * @param listener 回调
     */
    public void updateJob(String id, String name, IGetDataListener listener) {
        MainService.getInstance().updateJob(id, name, listener);
    }

    /**
     * pos indexes the cached list. The call throws if no list has been fetched yet or if pos is
     * out of range.
     */
    public JobItemEntity getJobItem(int pos) {
        return joblist.get(pos);
    }

    ///////////////////以下为传统任务///////////////////////
    public void execTask(String taskname, JSONObject args, IGetDataListener<JSONObject> listener) {
        // On success, the first result query is scheduled one second after the task ID arrives.
        MainService.getInstance().requestTask(taskname, args, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String taskid) {
                AppUtil.runDelay(1000, () -> queryTaskResult(taskid, listener));
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }


    /**
     * Polls one task. "-1" resolves with null, and a string starting with "http" is fetched as
     * JSON and returned. Anything else, including null, schedules another query one second later.
     * There is no retry limit, so polling stops only on one of those two results or on a failed
     * query.
     */
    private void queryTaskResult(String taskid, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().queryTask(taskid, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (TASK_FAIL.equals(result)) {
                    // A failed task is reported through onSuccess with a null result, so callers
                    // must check for null.
                    listener.onSuccess(null);
                    return;
                }

                if (result != null && result.startsWith("http")) {
                    HelperFunc.getURLJson(result, new IGetDataListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            listener.onSuccess(obj);
                        }

                        @Override
                        public void onFailure(Object error) {
                            listener.onFailure(error);
                        }
                    });
                    return;
                }

                // 任务未完成，稍后继续轮询
                AppUtil.runDelay(1000, () -> queryTaskResult(taskid, listener));
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * 构建一个任务结果文件名
     *
     * @param args 参数
     * @param ext  拓展名
     * @return 文件路径
     */
    public String getTaskResultFPath(JSONObject args, String ext) {
        // The name depends only on args.toString(), so the same arguments map to the same cache
        // file. For example, ext "mp3" gives <cacheDir>/task_result_<md5>.mp3.
        String md5 = MD5Util.md5(args.toString());

        String fpath = AppInfo.appContext.getCacheDir() + "/task_result_";
        fpath += md5 + "." + ext;

        return fpath;
    }
}
