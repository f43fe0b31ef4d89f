/*
 * Drives the home screen under Robolectric: the storage prompt and its dialog, the scan it starts,
 * the per-type counts, and the Recent and History pages. Each test writes files first and then
 * builds MainActivity. The tall-screen qualifier lets the lists lay out many rows as child views,
 * which are all that titles reads.
 */
package com.velritec.officefileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priratra.globallibs.ui.dialog.ScopeStorageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The home screen: storage access, the scan and its counts, the Recent and History tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeScreenTest {

    /**
     * Static singletons and file lists are cleared before storage is mounted, so nothing from an
     * earlier test's scan survives. Access starts ungranted, so the prompt shows unless a test
     * grants it.
     */
    @Before
    public void setUp() {
        TestSupport.newProcess();
        TestSupport.mountExternalStorage();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Allow access → the dialog's allow button → the system's all-files screen, answered. */
    private static void allowAccess(MainActivity home, boolean grant) {
        // The dialog is a fragment that appears asynchronously, so its view is awaited before its
        // allow button is clicked.
        home.findViewById(R.id.btn_allowaccess).performClick();
        TestSupport.waitFor("the storage dialog", () -> dialog(home) != null);
        dialog(home).getView().findViewById(com.priratra.globallibs.R.id.btn_allow).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // The result code is RESULT_CANCELED either way, so what the app does next can only depend
        // on the permission. That permission must therefore be set before receiveResult.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
    }

    /**
     * Only a ScopeStorageDialog with a view counts, so null means the dialog is not shown yet or
     * has been torn down.
     */
    private static DialogFragment dialog(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScopeStorageDialog && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void grantingAccessScansAndFillsCountsAndRecent() throws Exception {
        // Times are in milliseconds: w0 to w17 get 0 to 17,000,000 and sheet.xlsx gets
        // 100,000,000. photo.jpg keeps its newer write time, yet it is neither counted nor listed
        // first.
        for (int i = 0; i < 18; i++) TestSupport.putDocument("Documents/w" + i + ".docx", "w").setLastModified(1_000_000L * i);
        TestSupport.putDocument("a/b/sheet.xlsx", "x").setLastModified(100_000_000L);
        TestSupport.putDocument("talk.pptx", "p").setLastModified(1_000L);
        TestSupport.putDocument("Download/paper.pdf", "d").setLastModified(2_000L);
        TestSupport.putDocument("notes.txt", "t").setLastModified(3_000L);
        TestSupport.putDocument("photo.jpg", "j");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_allowaccess).getVisibility());

        allowAccess(home, true);

        assertEquals(View.GONE, home.findViewById(R.id.ll_allowaccess).getVisibility());
        // 22 = 18 Word + 1 Excel + 1 PPT + 1 PDF + notes.txt, which only the All count includes.
        TestSupport.waitFor("the counts", () -> text(home, R.id.txt_allfiles).equals("All (22)"));
        assertEquals("Word (18)", text(home, R.id.txt_words));
        assertEquals("Excel (1)", text(home, R.id.txt_excels));
        assertEquals("PPT (1)", text(home, R.id.txt_ppts));
        assertEquals("PDF (1)", text(home, R.id.txt_pdfs));
        // Page 0 is Recent, newest first: sheet.xlsx (100,000,000 ms) leads and w17.docx
        // (17,000,000 ms) follows.
        TestSupport.waitFor("the recent list", () -> TestSupport.titles(TestSupport.list(home, 0)).size() == 20);
        assertEquals("sheet.xlsx", TestSupport.titles(TestSupport.list(home, 0)).get(0));
        assertEquals("w17.docx", TestSupport.titles(TestSupport.list(home, 0)).get(1));
    }

    @Test
    public void refusingAccessKeepsThePrompt() throws Exception {
        TestSupport.putDocument("report.docx", "r");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        allowAccess(home, false);

        // When access is refused, no scan runs, so All stays at 0 although report.docx exists.
        TestSupport.waitFor("the dialog to close", () -> dialog(home) == null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_allowaccess).getVisibility());
        assertEquals("All (0)", text(home, R.id.txt_allfiles));
    }

    @Test
    public void historyTabListsOpenedFilesNewestFirstOnce() throws Exception {
        File a = TestSupport.putDocument("a.docx", "a");
        File b = TestSupport.putDocument("b.pdf", "b");
        TestSupport.grantStorageAccess();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a is opened on both sides of b. Each open waits until its file heads the history, read
        // off the main thread, so the three opens are stored in that order.
        for (File f : new File[]{a, b, a}) {
            Intent open = new Intent(home, FileViewer2Activity.class).putExtra("fname", f.getName())
                    .putExtra("fpath", f.getPath()).putExtra("fileurl", TestSupport.STANDIN + "/x/" + f.getName());
            Robolectric.buildActivity(FileViewer2Activity.class, open).setup();
            TestSupport.waitFor("the history row", () -> TestSupport.offMain(X5FileUtils::getHistoryFiles).get(0).equals(f));
        }

        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab1)).getTabAt(1).select();
        // Page 1 is History: a.docx, opened last, comes first and shows once, then b.pdf.
        TestSupport.waitForTitles(home, 1, "a.docx", "b.pdf");
    }
}
