/*
 * Shows a two-button confirm dialog from the dialog_tip layout and reports which button was
 * pressed to an IDialogListener. One shared instance serves all callers. Each show call inflates a
 * fresh view and builds a new AlertDialog, so no dialog state carries over between calls.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.ui.UIUtil;

public class TipDialog {
    private static TipDialog instance;

    // 单例模式返回对象：
    public static TipDialog getInstance() {
        // Created lazily on first use; the instance has no fields, so sharing it carries no state
        // between screens.
        if (instance == null)
            instance = new TipDialog();
        return instance;
    }

    // 显示提示框
    public void show(String title, String tip, Activity activity, IDialogListener listener) {
        // 需要运行在ui主线程：
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // The dialog is created before the buttons are wired so that the click lambdas can capture
        // it and close it.
        final AlertDialog dialog = builder.create();

        TextView tv_title = view.findViewById(R.id.title);
        tv_title.setText(title);
        TextView tipview = view.findViewById(R.id.tip);
        tipview.setText(tip);

        // Each button closes the dialog first and then calls the listener, which must be non-null
        // because it is called without a check.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onCancel();
        });
        view.findViewById(R.id.determine).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onOK();
        });
        dialog.show();
    }

    // 显示提示框
    public void show(Activity activity, IDialogListener listener) {
        // 需要运行在ui主线程：
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
        // Works the same as the overload above, but the title and tip text stay as the layout
        // defines them.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onCancel();
        });
        view.findViewById(R.id.determine).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onOK();
        });
        dialog.show();
    }
}
