/*
 * Follows a document to the online viewer. A Recent row click, an ACTION_VIEW content URI or
 * AppNavigator.goView starts FileViewer2Activity. The viewer uploads the file and then puts a
 * WebView in its reader that loads the viewer page, with the uploaded file's URL as a parameter.
 * The tests fetch both URLs over HTTP, check the failure panel when the upload fails, and read the
 * share button's stream back through the file provider.
 */
package com.velritec.officefileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.OSSCfgEntity;
import com.priratra.globallibs.misc.ShareFileProvider;
import com.priratra.globallibs.upload.AliOSS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;

/** Opening a document: the upload to the object store, then the online viewer. */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

    /**
     * Only static state is reset here; tests that need a scan mount storage through
     * grantStorageAccess.
     */
    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void rowClickUploadsTheFileAndOpensTheViewer() throws Exception {
        File doc = TestSupport.putDocument("Documents/report.docx", "quarterly numbers");
        TestSupport.grantStorageAccess();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recent = home.findViewById(R.id.pager1).findViewById(R.id.rv_filelist);
        TestSupport.waitFor("the recent list", () -> recent.getChildCount() == 1);

        // Robolectric only records the started intent, so the test builds the viewer from it.
        recent.getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        FileViewer2Activity viewer = Robolectric.buildActivity(FileViewer2Activity.class, started).setup().get();
        assertEquals("report.docx", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());

        FrameLayout reader = viewer.findViewById(R.id.fl_reader);
        // By the time the reader holds its one WebView, the loading panel must be hidden.
        TestSupport.waitFor("the viewer page", () -> reader.getChildCount() == 1);
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.fl_loading).getVisibility());
        String page = shadowOf((WebView) reader.getChildAt(0)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(TestSupport.STANDIN + "/svc_officefileviewer/office/GoViewer?"));
        // The greedy .* jumps to the last fileurl=, and the group runs up to the next &. The value
        // is encoded twice, so two decodes turn %252F into %2F and then into /.
        String fileUrl = page.replaceAll(".*fileurl=([^&]*).*", "$1");
        fileUrl = URLDecoder.decode(URLDecoder.decode(fileUrl, "UTF-8"), "UTF-8");
        // The object name is the base name, a hyphen, digits and the original extension, as in
        // report-42.docx.
        assertTrue(fileUrl, fileUrl.matches(".*/vendor3-global/vendor3/temp_files/officefileviewer/0/report-\\d+\\.docx"));
        // Fetching the URL back proves the uploaded bytes, and the page must name the uploaded
        // object.
        assertEquals("quarterly numbers", TestSupport.httpGet(fileUrl));
        assertTrue(TestSupport.httpGet(page).contains(fileUrl.substring(fileUrl.lastIndexOf('/') + 1)));
        TestSupport.waitFor("the history row", () -> TestSupport.offMain(X5FileUtils::getHistoryFiles).contains(doc));
    }

    @Test
    public void documentSentByAnotherAppOpensInTheViewer() throws Exception {
        File doc = TestSupport.putDocument("Download/minutes.pdf", "minutes of the meeting");
        // newProcess cleared FileProvider's path cache, so this URI maps this test's storage. The
        // provider is registered next so that the resolver can serve it.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), AppUtil.getFileProviderAuthority(), doc);
        Robolectric.setupContentProvider(ShareFileProvider.class);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, Consts.PDF_MIME);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, view).create().get();
        // One task at a time, so that the viewer is up before the upload's end is dispatched.
        while (shadowOf(home).peekNextStartedActivity() == null) shadowOf(Looper.getMainLooper()).runOneTask();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FileViewer2Activity.class.getName(), started.getComponent().getClassName());
        FileViewer2Activity viewer = Robolectric.buildActivity(FileViewer2Activity.class, started).setup().get();
        assertEquals("minutes.pdf", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
        FrameLayout reader = viewer.findViewById(R.id.fl_reader);
        TestSupport.waitFor("the viewer page", () -> reader.getChildCount() == 1);
        String page = shadowOf((WebView) reader.getChildAt(0)).getLastLoadedUrl();
        String fileUrl = URLDecoder.decode(URLDecoder.decode(page.replaceAll(".*fileurl=([^&]*).*", "$1"), "UTF-8"), "UTF-8");
        assertTrue(fileUrl, fileUrl.contains("/temp_files/officefileviewer/0/minutes-"));
        assertEquals("minutes of the meeting", TestSupport.httpGet(fileUrl));

        // The chooser's EXTRA_INTENT holds the send intent. Its EXTRA_STREAM must read back the
        // original text.
        viewer.findViewById(R.id.btn_share).performClick();
        Uri stream = shadowOf(viewer).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertEquals("minutes of the meeting", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void failedUploadShowsTheFailurePanel() throws Exception {
        File doc = TestSupport.putDocument("sheet.xlsx", "1,2,3");
        OSSCfgEntity unreachable = new OSSCfgEntity();
        unreachable.bucket = "vendor3-global";
        unreachable.keyPrefix = "vendor3";
        // Port 0 picks a free port, and closing the socket before use leaves nothing of this test
        // listening there, so the upload fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable.endpoint = "http://127.0.0.1:" + closed.getLocalPort();
        }
        AliOSS.setOSSCfg(unreachable);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppNavigator.goView(home, doc.getPath(), doc.getName());
        FileViewer2Activity viewer = Robolectric.buildActivity(FileViewer2Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // A failed upload shows the failure panel, hides the loading panel and adds no WebView.
        TestSupport.waitFor("the failure panel", () -> viewer.findViewById(R.id.fl_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.fl_loading).getVisibility());
        assertEquals(0, ((FrameLayout) viewer.findViewById(R.id.fl_reader)).getChildCount());
    }

    @Test
    public void shareButtonSendsTheFileThroughTheFileProvider() throws Exception {
        File doc = TestSupport.putDocument("slides.pptx", "slide one");
        Robolectric.setupContentProvider(ShareFileProvider.class);
        // The viewer is built directly from its three extras, without the home screen, so only the
        // share path runs.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FileViewer2Activity.class)
                .putExtra("fname", doc.getName()).putExtra("fpath", doc.getPath())
                .putExtra("fileurl", TestSupport.STANDIN + "/vendor3-global/slides.pptx");
        FileViewer2Activity viewer = Robolectric.buildActivity(FileViewer2Activity.class, open).setup().get();

        viewer.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Consts.PPTX_MIME, send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must use the app's own FileProvider authority and read back the file's
        // content.
        assertEquals(AppUtil.getFileProviderAuthority(), stream.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertEquals("slide one", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
