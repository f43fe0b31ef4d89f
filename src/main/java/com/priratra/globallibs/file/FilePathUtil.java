/*
 * Turns a File into a Uri: a plain file uri up to API 23, and above that a FileProvider content
 * uri that uses the app's authority.
 */
package com.priratra.globallibs.file;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

import java.io.File;

public class FilePathUtil {
  public static Uri file2Uri(File file) {
    Uri imgUri;
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
      imgUri = Uri.fromFile(file);
    } else {
      imgUri = FileProvider.getUriForFile(AppInfo.appContext,
          AppUtil.getFileProviderAuthority(), file);
    }
    return imgUri;
  }
}
