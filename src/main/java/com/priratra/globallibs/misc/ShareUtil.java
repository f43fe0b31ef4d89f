/*
 * Starts share-sheet intents for plain text, local files and remote URLs. A URL is first
 * downloaded to the cache by HelperFunc.downloadFile, then shared as a file Uri through shareFile.
 */
package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IGetDataListener;

import java.io.File;

public class ShareUtil {
    /**
     * 分享文本
     */
    public static void shareText(Activity context, String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        // A null title lets the chooser show the platform's default title.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        context.startActivity(shareIntent);
    }

    /**
     * 分享文件
     */
    public static void shareFile(Activity context, String filePath) {
        shareFile(context, FileUtil.file2uri(new File(filePath)));
    }

    /**
     * 分享文件
     */
    public static void shareFile(Activity context, Uri uri) {
        FileInfo fileInfo = FileUtil.getFileInfo(uri);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type comes from FileUtil's info for the Uri. The read-permission flag lets the
        // chosen app open a content Uri it otherwise couldn't.
        sendIntent.setType(fileInfo.mimeType);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        context.startActivity(shareIntent);
    }

    /// <summary>
    /// 分享 url（先下载到本地再分享）
    /// </summary>
    public static void shareURL(Activity context, String url) {
        shareURL(context, url, null, null);
    }

    public static void shareURL(Activity context, String url, String title, String ext) {
        HelperFunc.downloadFile(url, title, ext, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                // Runs in the download callback; the saved cache path is turned into a Uri through
                // FileUtil.path2Uri before sharing.
                Uri uri = FileUtil.path2Uri(context, data);
                shareFile(context, uri);
            }

            @Override
            public void onFailure(Object err) {
                // A failed download is only logged, so no chooser appears and the user sees no
                // message.
                AppUtil.d(err.toString());
            }
        });
    }
}
