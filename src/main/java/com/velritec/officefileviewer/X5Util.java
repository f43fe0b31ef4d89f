/*
 * Copies a content Uri into a temporary file in the TBSFile directory, either synchronously or on
 * a new thread, and forwards Uris found in external open intents as an app event.
 */
package com.velritec.officefileviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IExecListener;

public class X5Util {
    private static  String X5_APK_NAME = "046007_x5.tbs.apk";
    private static  String READER_TMP = "TbsReaderTemp";


    private static String getFileExt(Uri uri) {
        String fileExt = FileUtil.getFileInfo(uri).fileExt;
        if (fileExt == null) return null;
        // Path separators are removed so the extension cannot add directories to the temp path;
        // for example, "x/y" becomes "xy".
        return fileExt.replace("/", "").replace("\\", "");
    }

    public static String copyUri(Uri uri) {
        Context cx = AppInfo.appContext;
        String fileExt = getFileExt(uri);

        // Every copy with the same extension reuses "tmp.<ext>" and overwrites the previous one. A
        // null extension yields "tmp.null" through string concatenation, and the path is returned
        // even if savefile wrote nothing.
        String tmpPath = X5FileUtils.getTBSFileDir(cx).getPath() + "/" + "tmp." + fileExt;
        X5FileUtils.savefile(cx, uri, tmpPath);
        return tmpPath;
    }

    public static void copyUri(Uri uri,IExecListener<String> listener) {
        AppUtil.newThread(new Runnable() {
            @Override
            public void run() {
                Context cx = AppInfo.appContext;
                String fileExt = getFileExt(uri);

                String tmpPath = X5FileUtils.getTBSFileDir(cx).getPath() + "/" + "tmp." + fileExt;
                X5FileUtils.savefile(cx, uri, tmpPath);
                // onSuccess always runs, on the worker thread, whether or not the copy succeeded.
                listener.onSuccess(tmpPath);
            }
        });
    }

    public static void install(IExecListener listener) {
    }

    public static void checkExternalOpen(Intent intent){
        Uri u = FileUtil.checkOpenFromExternal(intent);
        if( u== null ) return;

        AppEvent.getInstance().send(Consts.EVENT_3RD_OPEN_FILE,u);
    }
}
