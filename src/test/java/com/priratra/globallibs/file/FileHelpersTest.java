/*
 * Drives the library's file helpers through a FileViewerActivity host under Robolectric. It covers
 * pickers launched by the host and answered with results the test supplies, image resizing, media
 * store queries, file utilities, downloads and sharing, and the document editor and viewer web
 * views. Pickers report through one FilePickListener that stores its last Uri and FileInfo. A null
 * array means the listener was never called; a null element means it was called without a file.
 */
package com.priratra.globallibs.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.doceditor.DocEditorView;
import com.priratra.globallibs.doceditor.DocViewer;
import com.priratra.globallibs.doceditor.FontCache;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.ShareFileProvider;
import com.priratra.globallibs.misc.ShareUtil;
import com.priratra.globallibs.upload.AliOSS;
import com.velritec.officefileviewer.FileViewerActivity;
import com.velritec.officefileviewer.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** The bundled library's file helpers: pickers, images, media queries, downloads and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
    private FileViewerActivity host;
    private Uri[] picked;
    private FileInfo[] pickedInfo;
    private final FilePickListener pick = (uri, info) -> {
        picked = new Uri[]{uri};
        pickedInfo = new FileInfo[]{info};
    };

    @Before
    public void setUp() {
        TestSupport.newProcess();
        // External storage is mounted and ShareFileProvider registered so that file Uris and
        // shares resolve.
        TestSupport.mountExternalStorage();
        Robolectric.setupContentProvider(ShareFileProvider.class);
        host = Robolectric.buildActivity(FileViewerActivity.class).setup().get();
    }

    private void grant(String... permissions) {
        // Grants at the application level, so permission checks pass without any request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Writes a solid image of the given size as an app would receive it, a content Uri. */
    private static Uri image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        File f = new File(AppInfo.appContext.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            // Draws an all-transparent bitmap of the given size. PNG ignores the quality 90, while
            // JPEG uses it.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return FilePathUtil.file2Uri(f);
    }

    private static int width(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so outWidth is filled without decoding pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = FileUtil.getInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options.outWidth;
    }

    private ShadowActivity.IntentForResult started() {
        // The picker may start only after a permission check, so the test waits. peek leaves it
        // queued for the get below.
        TestSupport.waitFor("the picker", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void openFileReturnsThePickedDocument() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The "|"-separated types become the EXTRA_MIME_TYPES array.
        host.openFile("application/pdf|text/plain", pick);
        ShadowActivity.IntentForResult request = started();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertArrayEquals(new String[]{"application/pdf", "text/plain"}, request.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        Uri doc = FilePathUtil.file2Uri(TestSupport.putDocument("Download/notes.txt", "n"));
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(doc, picked[0]);
        // FileInfo splits "notes.txt" into the name "notes" and the extension "txt".
        assertEquals("notes", pickedInfo[0].fileName);
        assertEquals("txt", pickedInfo[0].fileExt);

        host.openFile(new String[]{"application/pdf"}, pick);
        shadowOf(host).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still calls the listener, with a null Uri.
        assertNull(picked[0]);
    }

    @Test
    public void albumAndCameraPicturesAreResized() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.openAlbum("image/*", pick);
        ShadowActivity.IntentForResult album = started();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri photo = image("photo.png", 2000, 1000, Bitmap.CompressFormat.PNG);
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The 2000 by 1000 picture comes back 1000 wide, and the format stays png.
        assertEquals(1000, width(picked[0]));
        assertEquals("png", pickedInfo[0].fileExt);
        ImageOption noLimit = new ImageOption();
        noLimit.quality = 80;
        // An ImageOption with only quality set leaves the width at 2000.
        assertEquals(2000, width(ImageUtil.resizeImage(photo, FileUtil.getFileInfo(photo), noLimit)));

        grant(Manifest.permission.CAMERA);
        host.openCamera("jpg", pick);
        ShadowActivity.IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT Uri, so the test writes a 3000 by 1500 JPEG there
        // itself and returns no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = FileUtil.getOutStream(output)) {
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The host reads the photo from that Uri and shrinks it to 1000 wide.
        assertEquals(1000, width(picked[0]));

        host.openFrontCamera("jpg", pick);
        // The front camera request carries CAMERA_FACING 1.
        assertEquals(1, started().intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
    }

    @Test
    public void pickersReportNothingWithoutPermission() {
        host.openCamera("jpg", pick);
        TestSupport.waitFor("the permission request", () -> shadowOf(host).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers the host's own request with every permission denied.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        TestSupport.waitFor("the refusal", () -> picked != null);
        // Refusal is reported as a null Uri. The loop below drains every started intent to check
        // that none is a capture.
        assertNull(picked[0]);
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        }
    }

    @Test
    public void mediaQueriesListTheNewestImagesAndDocuments() {
        // Registers FakeMediaStore under "media", the MediaStore authority, so the helpers'
        // queries reach it. Row 9 does not exist, so getFileInfo falls back to "unknown".
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("unknown", FileUtil.getFileInfo(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "9")).fileName);
        String[][] images = {{"image/jpeg", "10"}, {"image/gif", "30"}, {"image/png", "20"}, {"image/jpeg", "40"}};
        for (String[] row : images) {
            ContentValues v = new ContentValues();
            v.put("mime_type", row[0]);
            v.put("date_modified", Long.parseLong(row[1]));
            host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The rows get ids 1 to 4 with dates 10, 30, 20 and 40. The gif (id 2, date 30) is left
        // out, so the two newest are id 4 at 40 and id 3 at 20.
        assertEquals(Arrays.asList(Uri.withAppendedPath(media, "4"), Uri.withAppendedPath(media, "3")), AlbumUtil.getImgList(2));

        String[][] files = {{"application/pdf", "5"}, {"text/plain", "6"}, {"application/msword", "7"}};
        for (String[] row : files) {
            ContentValues v = new ContentValues();
            v.put("mime_type", row[0]);
            v.put("date_modified", Long.parseLong(row[1]));
            host.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        }
        List<Uri> docs = DocsUtil.getDocList(10, "application/*", new String[]{"application/pdf", "application/msword"});
        Uri external = MediaStore.Files.getContentUri("external");
        // The pdf, text and msword rows get ids 1 to 3. Only the listed types count, newest first:
        // id 3 at date 7, then id 1 at date 5.
        assertEquals(Arrays.asList(Uri.withAppendedPath(external, "3"), Uri.withAppendedPath(external, "1")), docs);
    }

    @Test
    public void bitmapsMergeAtTheWidestWidth() {
        Bitmap merged = BmpMerge.mergeBitmaps(Arrays.asList(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(1000, merged.getWidth());
        // The 500 by 300 bitmap is scaled by 2 to 1000 by 600 and stacked over the 1000 by 200
        // one, so the height is 600 plus 200, or 800.
        assertEquals(800, merged.getHeight());
    }

    @Test
    public void fileUtilHelpers() throws Exception {
        // 1536 bytes is 1536 / 1024 = 1.5 KB, and zero gives a bare "0".
        assertEquals("1.5 KB", FileUtil.getFileSize(1536));
        assertEquals("0", FileUtil.getFileSize(0));
        File old = TestSupport.putDocument("x/report.docx", "r");
        // rename keeps the extension and replaces only the base name.
        File renamed = FileUtil.rename(old, "summary");
        assertEquals("summary.docx", renamed.getName());
        assertTrue(FileUtil.isExist(renamed.getPath()));
        assertFalse(FileUtil.isExist(old.getPath()));
        // A Uri parsed from a plain path still yields the name and extension.
        FileInfo plain = FileUtil.getFileInfo(Uri.parse(renamed.getPath()));
        assertEquals("summary", plain.fileName);
        assertEquals("docx", plain.fileExt);

        String path = new File(AppInfo.appContext.getCacheDir(), "hello.txt").getPath();
        File decoded = FileUtil.base64ToFile(Base64.encodeToString("hello".getBytes(), Base64.DEFAULT), path);
        // path2Uri turns a cache path into a readable Uri, but gives null for "/elsewhere/f.txt",
        // as asserted at the end.
        try (InputStream in = FileUtil.getInputStream(FileUtil.path2Uri(host, decoded.getPath()))) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
        // saveTmp writes the bytes and returns a Uri they can be read back from.
        Uri tmp = FileUtil.saveTmp(host, "saved".getBytes(), "txt");
        try (InputStream in = FileUtil.getInputStream(tmp)) {
            assertEquals("saved", new String(in.readAllBytes()));
        }
        assertTrue(FileUtil.createTmpFile("jpg").getName().endsWith(".jpg"));
        assertNull(FileUtil.path2Uri(host, "/elsewhere/f.txt"));
    }

    /** Puts text on the stand-in's object store. */
    private static String upload(String text) {
        String[] url = new String[1];
        JobMgr.getInstance().uploadContent(text, new IUploadListener() {
            public void onSuccess(String u) { url[0] = u; }
            // Failure stores a message instead of null, so the wait ends and the later assertions
            // fail on it.
            public void onFailure(Object err) { url[0] = "failed: " + err; }
        });
        TestSupport.waitFor("the upload", () -> url[0] != null);
        return url[0];
    }

    @Test
    public void downloadsAndSharing() throws Exception {
        String url = upload("{\"pages\":3}");
        JSONObject[] json = new JSONObject[1];
        HelperFunc.getURLJson(url, new IGetDataListener<JSONObject>() {
            public void onSuccess(JSONObject j) { json[0] = j; }
            public void onFailure(Object err) { }
        });
        TestSupport.waitFor("the JSON", () -> json[0] != null);
        // getURLJson fetches the uploaded text and parses it as JSON.
        assertEquals(3, json[0].getInt("pages"));

        String[] saved = new String[1];
        HelperFunc.downloadFile(url, "copy", "json", new IGetDataListener<String>() {
            public void onSuccess(String p) { saved[0] = p; }
            public void onFailure(Object err) { }
        });
        TestSupport.waitFor("the download", () -> saved[0] != null);
        // downloadFile saves into the cache path as name.ext.
        assertEquals(FileUtil.getCachePath() + "/copy.json", saved[0]);

        ShareUtil.shareText(host, "see this");
        // Sharing starts a chooser, and the share intent itself is the chooser's EXTRA_INTENT.
        Intent text = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("see this", text.getStringExtra(Intent.EXTRA_TEXT));
        ShareUtil.shareURL(host, url, "shared", "json");
        // shareURL downloads the file first, so its chooser appears later.
        TestSupport.waitFor("the share", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent file = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream holds the downloaded content.
        try (InputStream in = FileUtil.getInputStream(file.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals("{\"pages\":3}", new String(in.readAllBytes()));
        }
    }

    @Test
    public void docEditorHandsPickedImagesToThePageResized() throws Exception {
        host.setContentView(new android.widget.FrameLayout(host));
        DocEditorView editor = new DocEditorView(host);
        editor.init(TestSupport.STANDIN + "/svc_officefileviewer/office/GoEditor", "a.docx", null);
        Uri[][] handed = new Uri[1][];
        // The callback stores what the page would receive from the file chooser.
        editor.getWebChromeClient().onShowFileChooser(editor, uris -> handed[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Intent result = new Intent();
        // Two picks go into clip data, the way a multi-select returns them.
        result.setClipData(ClipData.newRawUri("", image("big.png", 3000, 2000, Bitmap.CompressFormat.PNG)));
        result.getClipData().addItem(new ClipData.Item(image("small.png", 400, 300, Bitmap.CompressFormat.PNG)));
        editor.onActivityResultAboveL(chooser.requestCode, Activity.RESULT_OK, result);
        assertEquals(1000, width(handed[0][0]));
        // The 3000-wide image is cut to 1000, while the 400-wide one passes unchanged.
        assertEquals(400, width(handed[0][1]));

        boolean[] emptied = new boolean[1];
        editor.getWebChromeClient().onShowFileChooser(editor, uris -> emptied[0] = uris == null, null);
        editor.onActivityResultAboveL(shadowOf(host).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled chooser hands the page null, which WebView needs before it will open the
        // chooser again.
        assertTrue(emptied[0]);

        // The page's bridge calls in on a thread of its own.
        Object bridge = shadowOf(editor).getJavascriptInterface("ReactNativeWebView");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // Calls postMessage from a second thread and waits for it. Idling the main looper then
        // runs whatever it posted, here the quit dialog.
        Executors.newSingleThreadExecutor().submit(() -> post.invoke(bridge, "{\"action\":\"quit\",\"url\":\"http://127.0.0.1/save\"}")).get();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.priratra.globallibs.R.id.quit));
    }

    @Test
    public void docViewerAndFontCache() throws Exception {
        DocViewer viewer = new DocViewer(host);
        viewer.init("http://127.0.0.1/a b.docx", "a b.docx");
        // The document URL is percent-encoded into the viewer link: ":" becomes %3A, "/" becomes
        // %2F, and the space becomes "+".
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=http%3A%2F%2F127.0.0.1%2Fa+b.docx",
                shadowOf(viewer).getLastLoadedUrl());

        String[] font = new String[1];
        // Uploads directly with AliOSS, under a fonts/ prefix.
        new AliOSS().uploadContent("pretend font", "fonts/", 0, new IUploadListener() {
            public void onSuccess(String u) { font[0] = u; }
            public void onFailure(Object err) { font[0] = "failed: " + err; }
        });
        TestSupport.waitFor("the font upload", () -> font[0] != null);
        WebResourceResponse response = FontCache.getCache(host, font[0]);
        assertEquals("pretend font", new String(response.getData().readAllBytes()));
        // The response is also cached on disk, under the URL-encoded font URL.
        File cached = new File(host.getCacheDir(), "webviewfontcache_oo64_gloabl/" + URLEncoder.encode(font[0], "utf-8"));
        assertTrue(cached.exists());
        // Text uploaded through JobMgr gets no cached response.
        assertNull(FontCache.getCache(host, upload("not a font")));
    }
}
