package com.priratra.globallibs.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.misc.HelperFunc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

/**
 * 文件工具类
 */
public class FileUtil {
  public static final int READER_CODE_COMMON = 0x13b9; // 文件打开回调请求码


  /**
   * 获取文件信息
   *
   * @param uri 文件uri
   * @return 文件信息
   */
  @SuppressLint("Range")
  public static FileInfo getFileInfo(Uri uri) {
    FileInfo fileInfo = new FileInfo();
    // A null uri yields an empty FileInfo, with no "unknown" defaults filled in.
    if (uri == null) {
      return fileInfo;
    }

    String fileName = null;
    String scheme = uri.getScheme();
    fileInfo.fileExt = null;
    fileInfo.mimeType = null;

    // A uri without a scheme, as parsed from a plain path, is read like a file uri.
    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      ContentResolver resolver = AppInfo.appContext.getContentResolver();
      String mime = resolver.getType(uri);
      MimeTypeMap mtm = MimeTypeMap.getSingleton();

      fileInfo.mimeType = mime;
      // The extension comes from the MIME type first; the display name supplies it only when the
      // type has no known mapping.
      fileInfo.fileExt = mtm.getExtensionFromMimeType(mime);

      Cursor cursor = resolver.query(uri, null, null, null, null);
      // An empty cursor gives no name or size.
      if (cursor != null && cursor.moveToFirst()) {
        int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        if (nameIndex > -1) {
          fileName = cursor.getString(nameIndex);
        }
        if (sizeIndex > -1) {
          fileInfo.fileSize = cursor.getLong(sizeIndex);
        }

        // 获取音频信息
        initAudioInfo(uri, fileInfo, cursor);
      }
      if (cursor != null) {
        cursor.close();
      }
    } else if (scheme == null || scheme.equals(ContentResolver.SCHEME_FILE)) {
      List<String> pathSegments = uri.getPathSegments();
      // A file uri whose path has no segments makes this index -1 and throws.
      fileName = pathSegments.get(pathSegments.size() - 1);
    }

    // 将文件名前缀和后缀名分开
    if (fileName != null) {
      int idx = fileName.lastIndexOf('.');
      // A leading dot is not taken as a separator; e.g. ".bashrc" keeps its full name and
      // its extension becomes "unknown".
      if (idx > 0) {
        fileInfo.fileName = fileName.substring(0, idx); // 文件名
        if (fileInfo.fileExt == null) {
          fileInfo.fileExt = fileName.substring(idx + 1, fileName.length()); // 文件后缀
        }
      } else {
        fileInfo.fileName = fileName;
      }
    } else {
      fileInfo.fileName = "unknown";
    }

    if (fileInfo.fileExt == null) {
      fileInfo.fileExt = "unknown";
    }

    return fileInfo;
  }

  /**
   * 初始化音频文件信息
   * @param uri  文件uri
   * @param info 文件信息
   * @param cursor 游标
   */
  private static void initAudioInfo(Uri uri, FileInfo info, Cursor cursor) {
    if (info.mimeType == null) {
      return;
    }

    if (info.mimeType.indexOf("audio/") == -1 && info.mimeType.indexOf("video/") == -1) {
      return;
    }

    // Duration is in milliseconds; any failure leaves it at 0.
    info.duration = getAudioDuration(uri);
  }


  /**
   * 获取音频文件时长
   * @param uri  文件uri
   * @return 文件时长, 单位毫秒
   */
  private static int getAudioDuration(Uri uri) {
    MediaPlayer mp = new MediaPlayer();
    int duration = 0;
    try {
      mp.setDataSource(AppInfo.appContext, uri);
      mp.prepare();
      duration = mp.getDuration();
    } catch (IOException e) {
      AppUtil.e(e);
    } finally {
      mp.release();
    }

    return duration;
  }

  /**
   * 根据文件路径获取文件信息
   * @param path 文件路径
   * @return 文件信息
   */
  public static FileInfo getFileInfo(String path) {
    int idxSeparator = path.lastIndexOf('/');
    // With no '/' the index is -1, so the whole path is the name and fileDir stays null.
    String fullName = path.substring(idxSeparator + 1);
    FileInfo info = new FileInfo();

    if (idxSeparator > -1) {
      info.fileDir = path.substring(0, idxSeparator);
    }

    // 将文件名前缀和后缀名分开
    int idx = fullName.lastIndexOf('.');
    // Same rule as for uris: "a.txt" splits into "a" and "txt", while ".txt" stays whole with
    // extension "unknown".
    if (idx > 0) {
      info.fileName = fullName.substring(0, idx); // 文件名
      info.fileExt = fullName.substring(idx + 1, fullName.length()); // 文件后缀
    } else {
      info.fileName = fullName;
      info.fileExt = "unknown";
    }

    return info;
  }

  /**
   * 修改文件名
   * @param file    file
   * @param newName 新文件名, 不带扩展名
   * @return 重命名后的文件, 失败返回 null
   */
  public static File rename(File file, String newName) {
    FileInfo info = getFileInfo(file.getAbsolutePath());
    // The old extension is kept; a file without one gets none.
    String newFullName = "unknown".equals(info.fileExt) ? newName : newName + "." + info.fileExt;
    // A null fileDir resolves the new name against the working directory instead of the file's own
    // folder.
    File destFile = new File(info.fileDir, newFullName);
    boolean result = file.renameTo(destFile);

    AppUtil.d("fileDir : " + info.fileDir + ", newFilename=" + newFullName);
    AppUtil.d("rename : " + result);

    // renameTo reports failure as false, which is turned into null here.
    return result ? destFile : null;
  }

  /**
   * 获取缓存目录
   *
   * @param subPath 子目录
   * @return 缓存目录路径
   */
  public static String getCachePath(String subPath) {
    if (subPath.isEmpty()) {
      return AppInfo.appContext.getCacheDir().getAbsolutePath();
    }
    // No directory is created; the caller must create the subPath folder before writing into it.
    return AppInfo.appContext.getCacheDir().getAbsolutePath() + "/" + subPath;
  }

  /**
   * 获取缓存目录
   * @return 缓存目录路径
   */
  public static String getCachePath() {
     return getCachePath("");
  }

  /**
   * 路径转换为uri
   *
   * @param activity 当前 Activity
   * @param url      路径
   * @return uri
   */
  public static Uri path2Uri(Context activity, String url) {
    Uri retUri = null;
    String providerName = AppUtil.getFileProviderAuthority();

    File file = new File(url);
    try {
      // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
      // configured roots; null is returned then.
      retUri = FileProvider.getUriForFile(
          activity, providerName, file);
    } catch (IllegalArgumentException e) {
      AppUtil.e(e);
    }

    AppUtil.d(String.valueOf(retUri));
    return retUri;
  }

  /**
   * 保存数据到临时目录
   *
   * @param activity 当前 Activity
   * @param data     数据
   * @param ext      保存的文件ext
   * @return 文件uri
   */
  public static Uri saveTmp(Activity activity, byte[] data, String ext) {
    // A failed write is logged and gives null, as a path outside the provider's roots does.
    String tmpPath = getCachePath() + "/" + HelperFunc.getRandName(0) + "." + ext;
    File f = new File(tmpPath);
    try (FileOutputStream os = new FileOutputStream(f, false)) {
      os.write(data);
      os.flush();
    } catch (Exception e) {
      AppUtil.e(e);
      return null;
    }

    return path2Uri(activity, tmpPath);
  }

  /**
   * base64转换为file
   *
   * @param base64   base64字符串
   * @param filePath 文件保存路径
   * @return 转换后的file
   */
  public static File base64ToFile(String base64, String filePath) {
    File file = new File(filePath);
    FileOutputStream fos = null;
    ByteArrayInputStream bis = null;

    try {
      // 解码Base64字符串为字节数组
      byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);

      // 将字节数组写入文件
      bis = new ByteArrayInputStream(imageBytes);
      fos = new FileOutputStream(file);

      int read;
      byte[] buffer = new byte[1024];
      while ((read = bis.read(buffer)) != -1) {
        fos.write(buffer, 0, read);
      }
    } catch (IOException e) {
      AppUtil.e(e);
      file = null;
    } finally {
      if (fos != null) {
        try {
          // Only the output stream is closed; the byte-array input stream needs no closing.
          fos.close();
        } catch (IOException e) {
          AppUtil.e(e);
        }
      }
    }

    // A failed write gives null.
    return file;
  }

  /**
   * 将文件转换成Uri
   *
   * @param file 文件
   * @return uri
   */
  public static Uri file2uri(File file) {
    return FilePathUtil.file2Uri(file);
  }

  /**
   * 文件是否存在
   * @param filePath 文件路径
   * @return 是否存在
   */
  public static boolean isExist(String filePath) {
    File file = new File(filePath);
    return file.exists();
  }

  /**
   * 获取文件的输入流
   * @param uri 文件uri
   * @return InputStream
   * @throws FileNotFoundException 文件不存在
   */
  public static InputStream getInputStream(Uri uri) throws FileNotFoundException {
    ContentResolver cr = AppInfo.appContext.getContentResolver();
    return cr.openInputStream(uri);
  }

  /**
   * 获取文件的输出流
   * @param uri 文件uri
   * @return OutputStream
   * @throws FileNotFoundException 文件不存在
   */
  public static OutputStream getOutStream(Uri uri) throws FileNotFoundException {
    ContentResolver cr = AppInfo.appContext.getContentResolver();
    return cr.openOutputStream(uri);
  }

  /**
   * 创建临时文件
   * @param ext 扩展名, 后缀名, 如：jpg, png, mp4 等, 不包含.
   * @return File
   */
  public static File createTmpFile(String ext) {
    try {
      String fileName = UUID.randomUUID() + "." + ext;
      File cacheDir = AppInfo.appContext.getCacheDir();
      File file = new File(cacheDir, fileName);
      // createNewFile returning false, when the file already exists, is ignored; null is returned
      // only when an exception is thrown.
      file.createNewFile();
      return file;
    } catch (Exception e) {
      AppUtil.e(e);
      return null;
    }
  }


  /**
   * 检查是否是从其他外部软件中打开文件
   * @param intent intent
   * @return Uri, 如果是从其他外部软件中打开文件, 则返回文件的Uri, 否则返回null
   */
  public static Uri checkOpenFromExternal(Intent intent) {
    if (intent == null) {
      return null;
    }

    Uri uri = null;
    String action = intent.getAction();
    String type = intent.getType(); // 获取Intent的类型

    // An intent with no MIME type is never treated as an external open, even when it carries data.
    if (type != null) {
      if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) { // 检查是否是VIEW或SEND动作
        uri = intent.getData(); // 尝试从Intent的data中获取Uri
        if (uri == null) { // 如果data为空，则尝试从extras中获取Uri
          // SEND usually puts its content in EXTRA_STREAM rather than in data.
          uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
      }
    }

    return uri;
  }

  /**
   * 获取文件大小的可读字符串, 如: 1 KB, 2 MB
   * @param bytes 文件大小, 单位字节
   * @return 文件大小的可读字符串
   */
  public static String getFileSize(long bytes) {
    // Zero and negative sizes return "0" with no unit, which also keeps log10 from being given a
    // non-positive value.
    if (bytes <= 0) {
      return "0";
    }

    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
    // digitGroups is floor(log1024(bytes)); e.g. 1536 bytes gives 1, shown as "1.5 KB". From
    // 1024^5 bytes upward the index passes the end of units and throws.
    int digitGroups = (int) (Math.log10(bytes)/Math.log10(1024));
    return new DecimalFormat("#,##0.#").format(bytes/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }
}
