package com.velritec.officefileviewer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;

import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.priratra.globallibs.AppStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests. */
public class TestSupport {
    /**
     * The server's port comes from the standin.port system property, and is 8765 if it is unset.
     */
    public static final String STANDIN = "http://127.0.0.1:" + System.getProperty("standin.port", "8765");

    /**
     * Robolectric gives each test a new application but keeps the process's static state: the
     * singletons, lists and caches that the app keeps for its lifetime are dropped here.
     */
    public static void newProcess() {
        for (String[] f : new String[][]{{"com.priratra.globallibs.event.AppEvent", "sInstance"},
                {"com.velritec.officefileviewer.data.MyDatabase", "instance"},
                {"com.priratra.globallibs.service.MainService", "_instance"},
                {"com.velritec.officefileviewer.X5FileUtils", "scanFileUtil"},
                {"com.priratra.globallibs.business.MainMgr", "_instance"},
                {"com.priratra.globallibs.business.PayMgr", "_instance"},
                {"com.priratra.globallibs.business.JobMgr", "_instance"},
                {"com.priratra.globallibs.business.AIAudioMgr", "_instance"},
                {"com.priratra.globallibs.business.GoogleMgr", "_instance"}}) {
            try {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                // The Room database is closed before it is dropped, so the next test opens its
                // own.
                if (field.get(null) instanceof RoomDatabase) ((RoomDatabase) field.get(null)).close();
                // Field.set(null, …) applies to static fields only, so every field listed here
                // must be static.
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        // These lists are cleared in place rather than replaced, so anything that still holds them
        // sees them empty.
        for (List<File> list : new List[]{X5FileUtils.allFiles, X5FileUtils.wordFiles, X5FileUtils.excelFiles,
                X5FileUtils.pptFiles, X5FileUtils.pdfFiles}) {
            list.clear();
        }
        try {
            // FileProvider keeps each authority's path roots in this static map, and clearing it
            // stops roots from an earlier test's directories being reused.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, its clock going on with the real one, so
     * that delayed tasks come due; background threads go on meanwhile.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A condition that is not met within 15 seconds fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 20 ms and runs what is due. The sleep then lets
            // background threads move on in real time.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Writes a document onto external storage, in a folder below its root. */
    public static File putDocument(String relativePath, String content) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), relativePath);
        // The parent is never null here, because every path lies below the storage root.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * The host's shared storage, which Robolectric leaves without volumes, and all-files access as
     * a phone has it at first: not granted.
     */
    public static void mountExternalStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        // MODE_DEFAULT, not MODE_ALLOWED, makes access follow the permission that grantPermissions
        // sets.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    /** All-files access granted, and the app's own mark that the user allowed the scan. */
    static void grantStorageAccess() {
        mountExternalStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Both the system grant and the app's own flag are needed for the app to scan at launch
        // without asking.
        AppStorage.putString(Consts.ALLOW_ACCESS, "1");
    }

    /** Runs a call off the main thread, as the app does for its database. */
    static <T> T offMain(Callable<T> call) {
        try {
            // get() blocks until the call ends, and any failure comes back wrapped in a
            // RuntimeException.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The list on page `page` of an activity's ViewPager2 (FragmentStateAdapter tags it "f" + page). */
    static RecyclerView list(FragmentActivity activity, int page) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f" + page);
        // This is null until the page's fragment has been added and has its view, and titles()
        // reads null as an empty list.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_filelist);
    }

    /** The titles of the rows a list shows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list == null) return titles;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are laid out are children, so rows scrolled off screen are not read.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_itemtitle)).getText().toString());
        }
        return titles;
    }

    /** Waits until page `page` shows exactly these titles. */
    static RecyclerView waitForTitles(FragmentActivity activity, int page, String... titles) {
        // The order matters as well as the titles.
        waitFor("titles " + Arrays.toString(titles) + " on page " + page,
                () -> titles(list(activity, page)).equals(Arrays.asList(titles)));
        return list(activity, page);
    }

    public static String httpGet(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
