/*
 * Lists the newest JPEG and PNG images in shared storage as content uris, and loads a thumbnail
 * for one of them. getImgList checks the storage permission, queries MediaStore by MIME type with
 * the newest first, and builds one uri per row from the row id. getImgThumb picks its thumbnail
 * API by SDK level and does not check permissions. Both methods use the application context held
 * in AppInfo.
 */
package com.priratra.globallibs.file;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.permission.PermissionTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumUtil {
  static final String[] permissions = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * 获取图片列表
   * @param maxCount 最大数量
   * @return 图片列表
   */
  public static List<Uri> getImgList(int maxCount) {
    List<Uri> imgList = new ArrayList<>();
    // Without the permission, callers get an empty list and not null.
    if (!PermissionTool.check(permissions)) {
      return imgList;
    }

    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    ContentResolver cr = AppInfo.appContext.getContentResolver();
    Cursor cursor = cr.query(uri,
        null,
        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
        new String[] {"image/jpeg", "image/png"},
        MediaStore.Images.Media.DATE_MODIFIED + " DESC");

    int count = 0;
    // maxCount caps the result: for example, 3 with ten matching rows gives the three newest, and
    // a count of 0 or less gives an empty list.
    while (cursor.moveToNext() && count < maxCount) {
      long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
      // Appends the row id to the collection uri, so id 42 becomes the images uri ending in "/42".
      Uri imgUri = ContentUris.withAppendedId(uri, id);
      imgList.add(imgUri);
      ++count;
    }

    cursor.close();
    return imgList;
  }

  /**
   * 获取图片缩略图
   * @param uri 图片uri
   * @param size 缩略图大小
   * @return 缩略图
   */
  public static Bitmap getImgThumb(Uri uri, Size size) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ContentResolver resolver = AppInfo.appContext.getContentResolver();
      Bitmap thumbnail = null;
      try {
        // An IOException is printed and the method then returns null.
        thumbnail = resolver.loadThumbnail(
            uri, size, null);
      } catch (IOException e) {
        e.printStackTrace();
      }
      return thumbnail;
    } else {
      // Below API 29 the image id comes from the uri, and a size above 96x96 asks for MINI_KIND.
      int kind = size.getWidth() > 96 || size.getHeight() > 96
          ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.MICRO_KIND;
      return MediaStore.Images.Thumbnails.getThumbnail(
        AppInfo.appContext.getContentResolver(), ContentUris.parseId(uri), kind,
        null);
    }
  }
}
