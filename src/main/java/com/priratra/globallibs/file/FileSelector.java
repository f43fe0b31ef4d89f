/*
 * Starts camera capture, album picking and document opening after runtime permission requests, and
 * hands the outcome to a FilePickListener through onResult, which the host activity must call from
 * onActivityResult. Each open method stores the listener only after permission is granted; if
 * permission is denied, the listener is called with nulls at once. A camera capture writes to a
 * FileProvider uri kept in cameraImageUri, because onResult reads the image from that stored uri.
 * Album and camera images go through ImageUtil.resizeImage before delivery. Only one request is
 * tracked at a time, since each open call replaces the shared listener.
 */
package com.priratra.globallibs.file;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.permission.PermissionTool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件选择器, 支持文件选择, 相册选择, 拍照选择
 */
public class FileSelector {
  /**
   * Stays null until some open call is granted permission, and onResult ignores every result while
   * it is null.
   */
  private FilePickListener listener;

  /**
   * These request codes must differ from each other and from the host's own codes, because
   * onResult tells requests apart by them alone.
   */
  private static final int OPEN_CAMERA = 1005;
  private static final int OPEN_FILE = 1002;
  private static final int OPEN_ALBUM = 1007;

  /**
   * Holds the capture target between openCamera and onResult, and is replaced by the resized uri
   * once a capture is handled.
   */
  Uri cameraImageUri;

  final String[] permissions = {
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  // 创建一个用于从相机拍摄图片保存的临时文件
  private File createImageFile(AppCompatActivity activity, String ext) throws IOException {
    // 创建 image file
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // The prefix is "JPEG_" whatever ext is. createTempFile inserts random characters between
    // prefix and suffix, so two captures in the same second still get different files.
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File image = File.createTempFile(imageFileName, /* prefix */
        "." +ext,         /* suffix */
        storageDir      /* directory */
    );

    return image;
  }

  /**
   * 打开相机
   *
   * @param activity activity
   * @param ext      扩展名, 后缀名, 如：jpg, png, mp4 等, 不包含.
   * @param listener 回调监听器
   */
  public void openCamera(AppCompatActivity activity, String ext, FilePickListener listener) {
    // 请求动态权限
    PermissionTool.request(activity, permissions, (granted) -> {
      if (!granted) {
        listener.onOpenFile(null, null);
        return;
      }

      this.listener = listener;

      // 创建一个intent
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      cameraImageUri = null;
      try {
        // getUriForFile throws if the file is outside the provider's configured paths. That error,
        // or a failure to create the file, is only logged, and the camera then starts without
        // EXTRA_OUTPUT while cameraImageUri stays null.
        cameraImageUri = FileProvider.getUriForFile(
            activity,
            AppUtil.getFileProviderAuthority(),
            createImageFile(activity, ext)
        );
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
      } catch (Exception e) {
        AppUtil.e(e);
      }

      // 启动 camera activity
      activity.startActivityForResult(cameraIntent, OPEN_CAMERA);
    });
  }

  /**
   * 打开前置相机
   * @param activity activity
   * @param ext 扩展名, 后缀名, 如：jpg, png, mp4 等, 不包含.
   * @param listener 回调监听器
   */
  public void openFrontCamera(AppCompatActivity activity, String ext, FilePickListener listener) {
    // 请求动态权限
    PermissionTool.request(activity, permissions, (granted) -> {
      if (!granted) {
        listener.onOpenFile(null, null);
        return;
      }

      this.listener = listener;

      // 创建一个intent
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      cameraImageUri = null;
      try {
        cameraImageUri = FileProvider.getUriForFile(
            activity, AppUtil.getFileProviderAuthority(),
            createImageFile(activity, ext)
        );
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        // 请求使用前置摄像头, 不同设备识别的参数不同
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // Each of these extras is a separate hint, and a camera app may honour one, several or
        // none of them.
        cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
      } catch (Exception e) {
        AppUtil.e(e);
      }

      // 启动 camera activity
      activity.startActivityForResult(cameraIntent, OPEN_CAMERA);
    });
  }

  /**
   * 打开相册文件
   * @param activity activity
   * @param mimeType 文件类型, 如: image/jpeg
   * @param listener 回调监听器
   */
  public void openAlbum(AppCompatActivity activity, String mimeType, FilePickListener listener) {
    // 请求动态权限; the album needs no camera
    PermissionTool.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (granted) -> {
      // The album needs only the storage permission, so a denied camera permission does not block
      // it.
      if (!granted) {
        listener.onOpenFile(null, null);
        return;
      }

      this.listener = listener;

      // 创建一个intent
      Intent intent = new Intent(Intent.ACTION_PICK, null);
      // 设置文件类型
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);

      // 启动
      activity.startActivityForResult(intent, OPEN_ALBUM);
    });
  }

  /**
   * 打开文件
   * @param activity activity
   * @param mimeTypes 文件类型, 如: ["image/jpeg", "image/png"]
   * @param listener 回调监听器
   */
  public void openFile(AppCompatActivity activity, String[] mimeTypes, FilePickListener listener) {
    // 请求动态权限
    PermissionTool.requestStorage(activity, (granted) -> {
      if (!granted) {
        listener.onOpenFile(null, null);
        return;
      }

      this.listener = listener;

      // 在其他的文件管理中打开
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("*/*"); // 此处设置为全部， 然后依赖下面的 EXTRA_MIME_TYPES 过滤文件类型

      // 设置 文件类型
      intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

      // 使用打开文件标识符打开 文档
      activity.startActivityForResult(intent, OPEN_FILE);
    });
  }

  /**
   * 打开文件
   * @param activity activity
   * @param mimeTypeStr 文件类型, 多个类型以 | 分隔
   * @param listener 回调监听器
   */
  public void openFile(AppCompatActivity activity, String mimeTypeStr, FilePickListener listener) {
    // 请求动态权限
    PermissionTool.requestStorage(activity, (granted) -> {
      if (!granted) {
        listener.onOpenFile(null, null);
        return;
      }

      this.listener = listener;

      // 在其他的文件管理中打开
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      // The raw string, pipes included, becomes the intent type, while the split list goes into
      // EXTRA_MIME_TYPES. For example, "image/png|application/pdf" becomes ["image/png",
      // "application/pdf"].
      intent.setType(mimeTypeStr);
      // The pipe is escaped because split takes a regex, where a bare "|" means alternation.
      String[] mimeTypes = mimeTypeStr.split("\\|");

      // 设置 文件类型
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
      }
      // 使用打开文件标识符打开 文档
      activity.startActivityForResult(intent, OPEN_FILE);
    });
  }

  /**
   * 在 Activity#onActivityResult 中调用, 用于处理返回的文件
   * @param requestCode 请求码
   * @param resultCode  结果码
   * @param data        返回的数据
   */
  public void onResult(int requestCode, int resultCode, Intent data) {
    // 检测结果
    if (requestCode != OPEN_FILE && requestCode != OPEN_ALBUM
        && requestCode != OPEN_CAMERA) {
      // Results with other request codes are left alone, so a host can pass every result through
      // here.
      return;
    }

    // A null listener means no request has passed its permission step, so there is no one to
    // notify.
    if (listener == null) {
      return;
    }

    //检测文件是否打开成功
    if (resultCode != Activity.RESULT_OK) {
      // A cancelled or failed pick gives nulls. The listener is not cleared, so a later result
      // with a matching code would reach it again.
      listener.onOpenFile(null, null);
      return;
    }

    Uri fileUri = null;
    FileInfo fileInfo = null;

    if (requestCode == OPEN_FILE && data != null) {
      fileUri = data.getData();
      // Document picks are passed on as they are, with no resizing.
      fileInfo = FileUtil.getFileInfo(fileUri);
      listener.onOpenFile(fileUri, fileInfo);
    } else if (requestCode == OPEN_ALBUM && data != null) {
      fileUri = data.getData();
      fileInfo = FileUtil.getFileInfo(fileUri); // 获取文件信息
      AppUtil.d(fileInfo.toString());
      fileUri = ImageUtil.resizeImage(fileUri, fileInfo); // 压缩图片
      // The info is read again from the resized uri, so its name and size describe the file the
      // listener receives.
      fileInfo = FileUtil.getFileInfo(fileUri);
      listener.onOpenFile(fileUri, fileInfo);
    } else if (requestCode == OPEN_CAMERA) {
      // The capture is read from the stored uri and not from data, which this branch never checks.
      fileUri = cameraImageUri;

      fileInfo = FileUtil.getFileInfo(fileUri);
      AppUtil.d(fileInfo.toString());
      fileUri = ImageUtil.resizeImage(fileUri, fileInfo);

      cameraImageUri = fileUri;
      fileInfo = FileUtil.getFileInfo(fileUri);

      listener.onOpenFile(cameraImageUri, fileInfo);
    } else {
      // Reached when data is null for a file or album request.
      listener.onOpenFile(null, null);
    }
  }
}
