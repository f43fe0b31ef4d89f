/*
 * Builds and shows non-cancelable AlertDialogs through a lazily created shared instance. Both
 * showDialog overloads use the message as the title and close the dialog before calling the
 * listener. The IPrivacyDialogListener overload also sends app event 102 on confirm, before
 * closing. showAlert shows a title-only alert whose show call goes through AppUtil.run.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.UIUtil;

public class CommonConfirm {

    private static CommonConfirm instance;

    public static CommonConfirm getInstance() {
        if (instance == null) {
            instance = new CommonConfirm();
        }

        return instance;
    }

    /**
     * 隐私协议相关提示框
     */
    public void showDialog(Activity activity, String message, String ok, String cancel, IPrivacyDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message);
        // Back and outside taps don't close it, so it ends through one of its two buttons, each
        // reporting to the listener.
        builder.setCancelable(false);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Event 102 is sent before the dialog closes and before onOK, and is not sent on
                // cancel.
                AppEvent.getInstance().send(102);
                UIUtil.closeDialog(dialog);
                listener.onOK();
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtil.closeDialog(dialog);
                listener.onCancel();
            }
        });
        builder.show();
    }

    /**
     * Same dialog as above for an IDialogListener, without sending any event.
     */
    public void showDialog(Activity activity, String message, String ok, String cancel, IDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtil.closeDialog(dialog);
                listener.onOK();
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtil.closeDialog(dialog);
                listener.onCancel();
            }
        });
        builder.show();
    }

    /**
     * 系统提示
     */
    public void showAlert(Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(msg);
        // Only show is passed to AppUtil.run; the builder is made on the calling thread.
        AppUtil.run(() -> {
            builder.show();
        });
    }


}
