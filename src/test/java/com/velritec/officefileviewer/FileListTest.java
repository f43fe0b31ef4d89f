/*
 * Checks the file lists against five documents made in setUp, each with its own modification time,
 * and lists are expected to show them in descending time order: report, letter, budget, talk,
 * paper. Storage access is granted, the home screen is built and its scan awaited, and list
 * screens are opened by replaying the intent a home button starts. Tests cover tab filtering,
 * survival across recreation, listener release on destroy, case-insensitive search, the favourite
 * star and the row menu's share, rename and delete. List contents are checked through
 * TestSupport.waitForTitles with a list index and the expected titles.
 */
package com.velritec.officefileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.misc.ShareFileProvider;
import com.velritec.officefileviewer.data.UserFile;
import com.velritec.officefileviewer.ui.FileListPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The file lists: type tabs, favourites, search, the star and the row menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FileListTest {
    private File report, letter, budget, talk, paper;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // Placed in a subfolder; the rename test checks that the new name lands in that same
        // folder.
        report = TestSupport.putDocument("Documents/report.docx", "r");
        // Times fall by 1,000,000 ms per file from report to paper, which fixes the order the
        // lists are expected in.
        report.setLastModified(5_000_000L);
        letter = TestSupport.putDocument("letter.doc", "l");
        letter.setLastModified(4_000_000L);
        budget = TestSupport.putDocument("budget.xlsx", "b");
        budget.setLastModified(3_000_000L);
        talk = TestSupport.putDocument("talk.pptx", "t");
        talk.setLastModified(2_000_000L);
        paper = TestSupport.putDocument("paper.pdf", "p");
        paper.setLastModified(1_000_000L);
        // Access is granted once all five files exist.
        TestSupport.grantStorageAccess();
    }

    /** The home screen with the scan done, as the lists are filled by it. */
    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // List 0 of home holds all five files in time order.
        TestSupport.waitForTitles(home, 0, "report.docx", "letter.doc", "budget.xlsx", "talk.pptx", "paper.pdf");
        return home;
    }

    /**
     * Robolectric records started activities without launching them, so the intent is read back
     * from the shadow and the list screen is built here.
     */
    private FileListActivity openList(MainActivity home, int button) {
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
    }

    @Test
    public void typeButtonOpensTheListsOnItsTab() {
        MainActivity home = home();
        FileListActivity lists = openList(home, R.id.btn_excels);

        TabLayout tabs = lists.findViewById(R.id.tab1);
        // Five tabs; the Excel button selects the Excel tab, whose list is index 2.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Excel", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        TestSupport.waitForTitles(lists, 2, "budget.xlsx");
        // Tab 1 holds report.docx and letter.doc in list 1; tab index and list index match in
        // these tests.
        tabs.getTabAt(1).select();
        TestSupport.waitForTitles(lists, 1, "report.docx", "letter.doc");
    }

    @Test
    public void listsSurviveTheScreenTurning() {
        org.robolectric.android.controller.ActivityController<MainActivity> homeController =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Home is recreated before its scan is awaited, and the list screen likewise before its
        // list is checked.
        homeController.recreate();
        MainActivity home = homeController.get();
        TestSupport.waitForTitles(home, 0, "report.docx", "letter.doc", "budget.xlsx", "talk.pptx", "paper.pdf");
        home.findViewById(R.id.btn_words).performClick();
        org.robolectric.android.controller.ActivityController<FileListActivity> controller =
                Robolectric.buildActivity(FileListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        controller.recreate();
        TestSupport.waitForTitles(controller.get(), 1, "report.docx", "letter.doc");
    }

    @Test
    public void screensLetGoOfTheirListeners() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // A favourites page with a null first argument, detached and reattached to check that its
        // view is rebuilt.
        Fragment page = new FileListPageFragment(null, UserFile.TYPE_FAVOR);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertNotNull(page.getView());

        List<String> heard = new ArrayList<>();
        // Two listeners for the list-loaded event, both expected to be dropped when the activity
        // is destroyed.
        home.addListener(Consts.EVENT_FILELIST_LOADED, message -> heard.add("first"));
        home.addListener(Consts.EVENT_FILELIST_LOADED, message -> heard.add("second"));
        controller.destroy();
        // Sent after destroy; an empty heard list means neither listener ran.
        AppEvent.getInstance().send(Consts.EVENT_FILELIST_LOADED);
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<String>(), heard);
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        MainActivity home = home();
        FileListActivity lists = openList(home, R.id.img_search);
        SearchView search = lists.findViewById(R.id.searchBar);

        // "RE" matches only report.docx: letter and paper contain "er" but not "re", and matching
        // ignores case.
        search.setQuery("RE", false);
        TestSupport.waitForTitles(lists, 0, "report.docx");
        ((TabLayout) lists.findViewById(R.id.tab1)).getTabAt(3).select();
        // On tab 3, "TAL" finds talk.pptx.
        search.setQuery("TAL", false);
        TestSupport.waitForTitles(lists, 3, "talk.pptx");
        // A query matching nothing leaves list 3 empty; clearing the query brings the file back.
        search.setQuery("xyz", false);
        TestSupport.waitForTitles(lists, 3);
        search.setQuery("", false);
        TestSupport.waitForTitles(lists, 3, "talk.pptx");
    }

    @Test
    public void starTogglesTheFavouriteAndTheFavList() {
        MainActivity home = home();
        RecyclerView recent = TestSupport.list(home, 0);
        // Row 2 of the recent list is budget.xlsx, the third newest; its star starts unselected.
        ImageView star = recent.getChildAt(2).findViewById(R.id.img_star);
        assertEquals(R.drawable.icon_fav_unselect, shadowOf(star.getDrawable()).getCreatedFromResId());

        recent.getChildAt(2).findViewById(R.id.ll_star).performClick();
        // Row and image are fetched again on each poll, since the list may rebind its rows.
        TestSupport.waitFor("the star", () -> shadowOf(((ImageView) TestSupport.list(home, 0).getChildAt(2)
                .findViewById(R.id.img_star)).getDrawable()).getCreatedFromResId() == R.drawable.icon_fav);
        FileListActivity fav = openList(home, R.id.btn_fav);
        // The favourites screen hides the tab bar.
        assertEquals(View.GONE, fav.findViewById(R.id.tab1).getVisibility());
        // budget.xlsx is the only favourite.
        RecyclerView favList = TestSupport.waitForTitles(fav, 0, "budget.xlsx");

        // Unstarring from the favourites list empties it.
        favList.getChildAt(0).findViewById(R.id.ll_star).performClick();
        TestSupport.waitForTitles(fav, 0);
    }

    /**
     * Opens a row's menu and polls the fragment manager for a DialogFragment with a view; the last
     * one found is returned.
     */
    private DialogFragment rowMenu(FileListActivity lists, RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.ll_more).performClick();
        DialogFragment[] menu = new DialogFragment[1];
        TestSupport.waitFor("the row menu", () -> {
            for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) menu[0] = (DialogFragment) f;
            }
            return menu[0] != null;
        });
        return menu[0];
    }

    @Test
    public void rowMenuSharesTheFile() throws Exception {
        // Registers the share provider so a content URI for the file can be built.
        Robolectric.setupContentProvider(ShareFileProvider.class);
        FileListActivity lists = openList(home(), R.id.btn_pdfs);
        RecyclerView pdfs = TestSupport.waitForTitles(lists, 4, "paper.pdf");

        // In this menu the view with id menu_star starts the share.
        rowMenu(lists, pdfs, 0).getView().findViewById(R.id.menu_star).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, the way a chooser does.
        Intent send = shadowOf(lists).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's file-provider authority and ends with the file name.
        assertEquals(AppUtil.getFileProviderAuthority(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/paper.pdf"));
    }

    @Test
    public void rowMenuRenamesKeepingTheExtension() {
        // Stars report.docx off the main thread before home exists, so the rename must carry the
        // favourite along.
        TestSupport.offMain(() -> { X5FileUtils.starFile(report); return null; });
        MainActivity home = home();
        FileListActivity lists = openList(home, R.id.btn_words);
        RecyclerView words = TestSupport.waitForTitles(lists, 1, "report.docx", "letter.doc");

        rowMenu(lists, words, 0).getView().findViewById(R.id.menu_rename).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = input.findViewById(com.priratra.globallibs.R.id.txt_input);
        // The input is prefilled with the base name without ".docx"; entering "summary" gives
        // summary.docx.
        assertEquals("report", name.getText().toString());
        name.setText("summary");
        input.findViewById(com.priratra.globallibs.R.id.tv_ok).performClick();

        // The file is renamed within its own folder and the old path no longer exists.
        assertTrue(new File(report.getParentFile(), "summary.docx").exists());
        assertFalse(report.exists());
        TestSupport.waitForTitles(lists, 1, "summary.docx", "letter.doc");
        ((TabLayout) lists.findViewById(R.id.tab1)).getTabAt(0).select();
        TestSupport.waitForTitles(lists, 0, "summary.docx", "letter.doc", "budget.xlsx", "talk.pptx", "paper.pdf");
        // Home's list follows the rename too.
        TestSupport.waitForTitles(home, 0, "summary.docx", "letter.doc", "budget.xlsx", "talk.pptx", "paper.pdf");
        // The favourites hold exactly the renamed path.
        TestSupport.waitFor("the favourite", () -> TestSupport.offMain(X5FileUtils::getStarFiles)
                .equals(List.of(new File(report.getParentFile(), "summary.docx"))));
    }

    @Test
    public void rowMenuDeletesFromDiskListsAndCounts() {
        // Stars paper.pdf so the delete must also clear it from the favourites.
        TestSupport.offMain(() -> { X5FileUtils.starFile(paper); return null; });
        MainActivity home = home();
        FileListActivity lists = openList(home, R.id.btn_allfiles);
        RecyclerView all = TestSupport.waitForTitles(lists, 0, "report.docx", "letter.doc", "budget.xlsx", "talk.pptx", "paper.pdf");

        // Row 4 of the all-files list is paper.pdf, the oldest.
        rowMenu(lists, all, 4).getView().findViewById(R.id.menu_delete).performClick();
        // Deleting asks for confirmation; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(paper.exists());
        TestSupport.waitForTitles(lists, 0, "report.docx", "letter.doc", "budget.xlsx", "talk.pptx");
        TestSupport.waitForTitles(home, 0, "report.docx", "letter.doc", "budget.xlsx", "talk.pptx");
        // Counts follow the delete: All drops from 5 to 4 and PDF to 0.
        TestSupport.waitFor("the counts", () -> ((TextView) home.findViewById(R.id.txt_allfiles)).getText().toString().equals("All (4)"));
        assertEquals("PDF (0)", ((TextView) home.findViewById(R.id.txt_pdfs)).getText().toString());
        // The favourites list ends empty.
        TestSupport.waitFor("the favourites", () -> TestSupport.offMain(X5FileUtils::getStarFiles).isEmpty());
    }
}
