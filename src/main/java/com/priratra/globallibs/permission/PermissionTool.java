/*
 * Checks and requests storage permissions for an activity, choosing the mechanism by Android
 * version. Plain permission sets go through PermissionX and report to a listener passed with each
 * call. requestManageStorage stores its listener in a static field because its answer can arrive
 * later. On Android 11 and up it opens the all-files-access settings screen after a confirm
 * dialog; on 6 to 10 it asks for read and write storage. The host activity must forward its
 * onRequestPermissionsResult and onActivityResult calls to the matching static methods here, which
 * match on the shared request code and call the stored listener.
 */
package com.priratra.globallibs.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.ui.dialog.ScopeStorageDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public class PermissionTool {

    /**
     * Receives one yes/no outcome per request, where true means every asked-for permission is
     * held.
     */
    public interface RequestListener {
        void onResult(boolean success);
    }

    /**
     * One request code serves both the runtime-permission prompt and the settings screen, so the
     * two routing methods ignore results carrying any other code.
     */
    private final static int REQ_PERMISSION = 2007;
    /**
     * Holds the listener of the latest requestManageStorage call only; a newer call replaces it,
     * so an earlier caller waiting on a delayed result is no longer told.
     */
    private static RequestListener pListener;

    /**
     * 申请存储写入权限
     */
    public static void requestStorage(AppCompatActivity instance, PermissionTool.RequestListener listener) {
        // Asks for write access alone; the listener hears true only when PermissionX reports it
        // granted.
        PermissionTool.request(instance, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, listener);
    }

    public static void request(AppCompatActivity instance, String[] perm, PermissionTool.RequestListener listener) {
        // PermissionX shows the system prompt. The callback passes on only allGranted, so a single
        // denied entry in perm yields false and the granted and denied lists are dropped.
        PermissionX.init(instance).permissions(perm)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        listener.onResult(allGranted);
                    }
                });
    }

    /**
     * Checks against the application context without prompting and returns false at the first
     * permission not held; an empty array returns true.
     */
    public static boolean check(String[] perm) {
        for (int i = 0; i < perm.length; i++) {
            if (PermissionX.isGranted(AppInfo.appContext, perm[i]) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查文件管理权限
     */
    public static boolean hasManageStorage(AppCompatActivity activity) {
        // On Android 11 and later only the all-files-access grant counts; the read and write
        // runtime permissions are not looked at.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) { // 文件系统管理权限
                return true;
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 to 10 both read and write must be granted; lacking either one gives
            // false.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        // Below Android 6, permissions are granted at install time, so nothing needs checking.
        return true;
    }

    /**
     * 申请文件管理权限
     */
    public static void requestManageStorage(BaseActivity activity, RequestListener callback) {
        // Stored before branching so the routing methods can reach it later; outcomes already
        // known are reported at once, on the calling thread.
        pListener = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) { // 文件系统管理权限
                pListener.onResult(true);
            } else {
                // Cancelling only hides the dialog, so in that case the listener is never called.
                ScopeStorageDialog.show(activity, new IDialogListener() {
                    @Override
                    public void onCancel() {
                        ScopeStorageDialog.hide();
                    }

                    @Override
                    public void onOK() {
                        ScopeStorageDialog.hide();
                        // Opens this app's own all-files-access page, addressed by a package: URI;
                        // the outcome returns through onActivityResult with REQ_PERMISSION.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQ_PERMISSION);
                    }
                });
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives in the activity's onRequestPermissionsResult, which
                // has to forward it to this class for the listener to hear it.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQ_PERMISSION);
            } else {
                pListener.onResult(true);
            }
        } else {
            pListener.onResult(true);
        }
    }

    /**
     * 路由请求权限回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The passed permissions and grantResults are not read; the current state of both storage
        // permissions is checked again, so the result is true only when read and write are both
        // held now.
        if (requestCode == REQ_PERMISSION) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                pListener.onResult(true);
            } else {
                pListener.onResult(false);
            }
        }
    }

    /**
     * 路由ActivityResult回调
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_PERMISSION) {
            // Only Android 11 and later reach the settings screen with this request code, so on
            // older versions this method reports nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) { // 文件系统管理权限
                    pListener.onResult(true);
                } else {
                    pListener.onResult(false);
                }
            }
        }
    }
}
