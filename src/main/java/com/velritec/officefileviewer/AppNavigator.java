/*
 * Turns file-opening requests into activity starts. A file given as a Uri is first copied to a
 * local path by X5Util.copyUri. goView then hands the name and path to goOnlineViewer, which
 * starts FileViewer2Activity, and passes the file to X5FileUtils.uploadFile. The viewer cannot
 * render until it receives an upload result event. goList and goSetting start the list and
 * settings screens, and the list's type extra decides which pages it shows.
 */
package com.velritec.officefileviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.ui.dialog.Loading;

public class AppNavigator {
    public static void X5_goView(Context context, String filepath, String filename) {
        Intent intent = new Intent(context, FileViewerActivity.class);
        intent.putExtra("fpath", filepath);
        intent.putExtra("fname", filename);
        context.startActivity(intent);
    }

    /**
     * The copy finishes in a callback, so the loading dialog shown first is hidden there. finfo is
     * read before the copy, so the displayed name comes from the Uri.
     */
    public static void X5_goView(BaseActivity activity, Uri fileuri) {
        Loading.show(activity);
        FileInfo finfo = FileUtil.getFileInfo(fileuri);
        X5Util.copyUri(fileuri, new IExecListener<String>() {
            @Override
            public void onSuccess(String filepath) {
                Loading.hide(activity);
                goView(activity, filepath, finfo.getFullName());
            }
        });
    }

    /**
     * The argument order differs: goOnlineViewer takes the name before the path, so the two are
     * swapped on the way through.
     */
    public static void goView(Context activity, String filepath, String filename) {
        goOnlineViewer(activity, filename, filepath);
        X5FileUtils.uploadFile(filepath);
    }

    /**
     * The viewer shares and records a local file, so the Uri is copied to one first.
     */
    public static void goView(BaseActivity activity, Uri fileuri) {
        goOnlineViewer(activity, FileUtil.getFileInfo(fileuri).getFullName(), X5Util.copyUri(fileuri));
        X5FileUtils.uploadFile(fileuri);
    }

    public static void goOnlineViewer(Context context, String fname, String fpath) {
        Intent intent = new Intent(context, FileViewer2Activity.class);
        intent.putExtra("fname", fname);
        intent.putExtra("fpath", fpath);
        context.startActivity(intent);
    }

    public static void goList(BaseActivity activity, String type) {
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void goSetting(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
