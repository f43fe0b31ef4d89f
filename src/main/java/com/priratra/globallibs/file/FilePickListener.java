package com.priratra.globallibs.file;

import android.net.Uri;

// 打开文件结果事件接口
public interface FilePickListener {
  /**
   * 打开文件结果事件
   *
   * @param uri  文件uri
   * @param info 文件信息
   */
  void onOpenFile(Uri uri, FileInfo info);
}
