package com.priratra.globallibs.file;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.permission.PermissionTool;

import java.util.ArrayList;
import java.util.List;

public class DocsUtil {
  static final String[] permissions = {
      Manifest.permission.READ_EXTERNAL_STORAGE
  };

  /**
   * 获取文档列表
   * @param maxCount 最大数量
   * @param mimeTypeCategory 文档类型所在的类别， 如： application/*
   * @param mimeTypes 文档类型数组, 如: ["application/pdf"]
   * @return 文档列表
   */
  public static List<Uri> getDocList(int maxCount, String mimeTypeCategory, String[] mimeTypes) {
    List<Uri> docList = new ArrayList<>();
    // Without read permission this returns an empty list rather than null.
    if (!PermissionTool.check(permissions)) {
      return docList;
    }
    Uri uri = MediaStore.Files.getContentUri("external");  //获取外部存储的Uri
    ContentResolver contentResolver = AppInfo.appContext.getContentResolver();
    // 根据文档类型数量构建查询条件语句
    String select = "";
    // Builds "mime_type= ? or mime_type= ?" with one placeholder per entry in mimeTypes, so the
    // selection args line up one to one.
    for (int i = 0; i < mimeTypes.length; ++i) {
      select += MediaStore.Files.FileColumns.MIME_TYPE + "= ?";

      // No trailing " or " after the last type; an empty array leaves the selection empty, which
      // applies no filter.
      if (i < mimeTypes.length - 1){
        select += " or ";
      }
    }
    // mimeTypeCategory is not used in the query; only the exact types in mimeTypes filter the
    // rows.
    Cursor cursor = contentResolver.query(uri, // 查询文件的URI地址
        new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE
        },
        select, // 查询条件
        mimeTypes, // 与类型对应的值
        MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

    int count = 0;
    while (cursor.moveToNext() && count < maxCount) {
      // The Images _ID constant names the same "_id" column as the Files table, so the id lookup
      // still works here.
      long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
      Uri pathUri = ContentUris.withAppendedId(uri, id);
      docList.add(pathUri);
      ++count;
    }

    cursor.close();
    return docList;
  }
}
