package com.priratra.globallibs.doceditor;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.file.ImageOption;
import com.priratra.globallibs.file.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * The Uris a picker returned: its clip data when several were picked, else its data.
     */
    public static List<Uri> collectUrisFromData(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // A multi-select result carries its Uris in clip data, while a single pick may only set
        // data.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * Each image resized to the option's bounds; other files are passed on as they are.
     */
    public static Uri[] getProcessList(List<Uri> uris, ImageOption option, Context context) {
        // Results keep the input order, index for index, so each output matches its source Uri.
        Uri[] results = new Uri[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            // Non-images keep their own Uri; images get whatever resizeImage returns.
            results[i] = ImageUtil.isImageType(uri, context)
                    ? ImageUtil.resizeImage(uri, FileUtil.getFileInfo(uri), option) : uri;
        }
        return results;
    }
}
