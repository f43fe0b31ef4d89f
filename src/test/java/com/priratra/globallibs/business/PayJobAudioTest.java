/*
 * Checks PayMgr, JobMgr and AIAudioMgr against the service over the network. setUp signs a new
 * phone user in and waits for appInit's config, so each test runs as a fresh user with the storage
 * settings loaded. Results arrive through callbacks, which Await and its Upload subclass turn into
 * blocking checks.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IMultipleUploadListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.service.MainService;
import com.priratra.globallibs.service.ServiceCode;
import com.velritec.officefileviewer.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** PayMgr, JobMgr and AIAudioMgr against the stand-in, signed in by phone. */
@RunWith(RobolectricTestRunner.class)
public class PayJobAudioTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
        MainMgrTest.phoneLogin(MainMgrTest.newPhone());
        MainMgr.getInstance().appInit();
        // The tests' uploads need the config, so the wait for isAppInited comes before any test
        // body runs.
        TestSupport.waitFor("the app config", MainMgr.getInstance()::isAppInited);
    }

    /** An upload listener that a test waits on, keeping the progress it was told. */
    static class Upload extends Await<String> implements IUploadListener {
        /**
         * Await already supplies onSuccess and onFailure with the signatures IUploadListener
         * needs; Upload adds only this record of progress values.
         */
        final List<Float> progress = new ArrayList<>();

        @Override
        public void onProgress(float p) {
            progress.add(p);
        }
    }

    @Test
    public void skusOrdersAndConsumption() throws Exception {
        PayMgr pay = PayMgr.getInstance();
        Await<Boolean> init = new Await<>();
        pay.initSku(init);
        assertTrue(init.value());
        // getSkuList(1) has two entries and getSkuList(2) starts with the "10 conversions" pack.
        // An unknown number such as 99 gives null from getSkuInfo.
        assertEquals(2, pay.getSkuList(1).size());
        assertEquals("10 conversions", pay.getSkuList(2).get(0).title);
        assertEquals(68.0f, pay.getSkuInfo(2).realprice, 0.001f);
        assertNull(pay.getSkuInfo(99));

        Await<JSONObject> wx = new Await<>();
        pay.wxPay("9.9", "1", wx);
        // Placing an order leaves it unpaid, with paid at 0.
        assertEquals(0, wx.value().getInt("paid"));
        Await<JSONObject> ali = new Await<>();
        pay.aliPay("68.0", "2", ali);
        assertEquals("alipayapp", ali.value().getString("type"));
        Await<JSONObject> orders = new Await<>();
        pay.getCListOrder(orders);
        JSONArray list = orders.value().getJSONArray("data");
        // Both orders just placed are listed, and the one at index 1 is still unpaid.
        assertEquals(2, list.length());
        assertEquals(0, list.getJSONObject(1).getInt("paid"));

        Await<JSONObject> consumed = new Await<>();
        pay.consumeSku("2", consumed);
        // The first consume of sku 2 leaves 1. The next consume of the same sku fails with
        // CONSUME_LACKING.
        assertEquals(1, consumed.value().getInt("left"));
        Await<JSONObject> short_ = new Await<>();
        pay.consumeSku("2", short_);
        assertEquals(ServiceCode.CONSUME_LACKING.getCode(), short_.errorCode());
        Await<JSONObject> stat = new Await<>();
        pay.GetConsumeStat(stat);
        assertEquals(2, stat.value().getInt("used"));
    }

    @Test
    public void jobsSubmittedListedChangedAndRemoved() throws Exception {
        JobMgr jobs = JobMgr.getInstance();
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            Await<JSONObject> submit = new Await<>();
            // Jobs 0 and 1 get type 3 and job 2 gets type 7, each with one url item.
            jobs.submitJob("job " + i, i == 2 ? 7 : 3, new JSONArray("[{\"url\":\"u" + i + "\"}]"), submit);
            ids[i] = submit.value().getInt("id");
        }
        Await<List<JobItemEntity>> byType = new Await<>();
        jobs.getJobList(null, -1, -1, -1, 7, byType);
        // Filtering by type 7 returns only job 2, and getJobItem(0) reads from that latest list.
        assertEquals(1, byType.value().size());
        assertEquals("job 2", jobs.getJobItem(0).title);
        Await<List<JobItemEntity>> page = new Await<>();
        MainService.getInstance().getJobList(null, 0, 2, 0, -1, page);
        // The first page of two holds the newest jobs, newest first: ids[2], then ids[1].
        assertEquals(Arrays.asList(ids[2], ids[1]), Arrays.asList(page.value().get(0).id, page.value().get(1).id));

        Await<Object> rename = new Await<>();
        jobs.updateJob(String.valueOf(ids[0]), "renamed", rename);
        rename.value();
        Await<JobItemEntity> one = new Await<>();
        jobs.queryJob(ids[0], one);
        assertEquals("renamed", one.value().title);
        Await<Object> resubmit = new Await<>();
        jobs.resubmitJob(ids[0], 7, new JSONArray("[]"), resubmit);
        resubmit.value();
        Await<List<JobItemEntity>> byId = new Await<>();
        jobs.getJobList(null, -1, new String[]{String.valueOf(ids[0])}, byId);
        // resubmitJob changed the job type to 7, and the list filtered by that id shows it.
        assertEquals(7, byId.value().get(0).jobtype);

        Await<Object> del = new Await<>();
        jobs.delJobItem(String.valueOf(ids[2]), del);
        del.value();
        Await<Object> dels = new Await<>();
        jobs.delJobItems(Arrays.asList(String.valueOf(ids[0]), String.valueOf(ids[1])), dels);
        dels.value();
        Await<List<JobItemEntity>> none = new Await<>();
        jobs.getJobList(null, -1, null, none);
        // After one job is deleted singly and two together, the unfiltered list is empty.
        assertEquals(0, none.value().size());
    }

    @Test
    public void uploadsReachTheObjectStoreWithProgress() throws Exception {
        JobMgr jobs = JobMgr.getInstance();
        Upload text = new Upload();
        jobs.uploadContent("some notes", text);
        // The returned URL serves the uploaded text back.
        assertEquals("some notes", TestSupport.httpGet(text.value()));

        // 300,000 characters is enough for the upload to report progress strictly between 0 and 1
        // before its final 1.0.
        char[] big = new char[300_000];
        Arrays.fill(big, 'x');
        File a = TestSupport.putDocument("a.txt", new String(big));
        File b = TestSupport.putDocument("budget notes.csv", "bee");
        Upload file = new Upload();
        jobs.uploadFile(Uri.fromFile(a), file);
        // The object key is built from user_storage, the app id, the user's uid, and the file's
        // base name followed by "-".
        assertTrue(file.value().contains("/user_storage/" + AppInfo.appID + "/" + MainService.getInstance().getUID() + "/a-"));
        assertEquals(300_000, TestSupport.httpGet(file.value()).length());
        assertTrue(file.progress.toString(), file.progress.stream().anyMatch(p -> p > 0 && p < 1));
        assertEquals(1.0f, file.progress.get(file.progress.size() - 1), 0f);

        List<Uri> uris = Arrays.asList(Uri.fromFile(a), Uri.fromFile(b));
        List<FileInfo> infos = Arrays.asList(FileUtil.getFileInfo(uris.get(0)), FileUtil.getFileInfo(uris.get(1)));
        // A one-element array lets the anonymous listener store the map. On failure it stores an
        // empty map, so the wait still ends and the lookup below fails.
        HashMap<Uri, String>[] urls = new HashMap[1];
        jobs.uploadFiles(uris, infos, new IMultipleUploadListener() {
            public void onSuccess(HashMap<Uri, String> map) { urls[0] = map; }
            public void onFailure(Object err) { urls[0] = new HashMap<>(); }
        });
        TestSupport.waitFor("both uploads", () -> urls[0] != null);
        // The map is keyed by Uri, and the name with a space still comes back as "bee".
        assertEquals("bee", TestSupport.httpGet(urls[0].get(uris.get(1))));
    }

    @Test
    public void taskIsPolledToItsResult() throws Exception {
        JobMgr jobs = JobMgr.getInstance();
        JSONObject args = new JSONObject("{\"text\":\"hello\"}");
        Await<JSONObject> result = new Await<>();
        jobs.execTask("translate", args, result);
        // execTask reports only the finished result, which echoes the task type and the params.
        JSONObject done = result.value();
        assertEquals("translate", done.getString("tasktype"));
        assertEquals("hello", done.getJSONObject("params").getString("text"));
        String path = jobs.getTaskResultFPath(args, "json");
        assertTrue(path.startsWith(AppInfo.appContext.getCacheDir() + "/task_result_"));
        // The path depends on the args' content: an equal JSON built separately gives the same
        // file.
        assertEquals(path, jobs.getTaskResultFPath(new JSONObject("{\"text\":\"hello\"}"), "json"));
    }

    @Test
    public void realtimeAsrUploadsTwiceThenSubmitsTheJob() throws Exception {
        AIAudioMgr audio = AIAudioMgr.getInstance();
        Await<Boolean> cfg = new Await<>();
        audio.loadCfg(cfg);
        assertTrue(cfg.value());
        assertEquals("16k_en", audio.getAsrCfg().getJSONObject(1).getString("language"));

        File call = TestSupport.putDocument("call.mp3", "pretend audio");
        Await<JSONObject> submit = new Await<>();
        audio.submitRealtimeAsr("Call with Ada", Uri.fromFile(call), "notes taken", submit);
        int id = submit.value().getInt("id");
        Await<JobItemEntity> job = new Await<>();
        JobMgr.getInstance().queryJob(id, job);
        assertEquals("Call with Ada", job.value().title);
        // The realtime submission creates a job of type 7 with the given title, found by the
        // returned id.
        assertEquals(7, job.value().jobtype);

        JSONArray params = AIAudioMgr.buildAsrParams(new String[]{"u1", "u2"});
        // With two urls, entry 1 gets language "16k_zh" and channel 1. The three-argument overload
        // keeps the channel it is given, here 0.
        assertEquals("16k_zh", params.getJSONObject(1).getString("language"));
        assertEquals(1, params.getJSONObject(1).getInt("channel"));
        assertEquals(0, AIAudioMgr.buildAsrParams("u", "16k_en", 0).getInt("channel"));
    }
}
