package com.priratra.globallibs.file;

//文件信息
public class FileInfo {
  /**
   * getFileInfo sets this to "unknown" when no name can be found.
   */
  public String fileName; //文件名称， 不带扩展名
  public String fileExt;  //文件扩展名, 单独的扩展名如: doc
  public long fileSize;   //文件大小, 单位字节
  public String mimeType; //文件类型, 如: text/plain
  public String fileDir;  //文件目录
  public long duration; // 媒体时长, 单位毫秒

  /**
   * The suffix goes between name and extension; e.g. "a", "_1", "pdf" gives "a_1.pdf".
   */
  public String getFullName(String suffix) {
    return suffix == null ? fileName + "." + fileExt : fileName + suffix + "." + fileExt;
  }

  public String getFullName() {
    return getFullName(null);
  }

  @Override
  public String toString() {
    return "FileInfo{" + "fileName='" + fileName + '\'' + ", fileExt='" + fileExt + '\'' + ", fileSize=" + fileSize + ", mimeType='" + mimeType + '\'' + ", duration=" + duration + '}';
  }
}
