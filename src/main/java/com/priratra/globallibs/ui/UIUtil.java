/*
 * Small UI helpers: a dialog close that logs errors instead of throwing, and a delayed focus that
 * raises the soft keyboard.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

public class UIUtil {
    public static void closeDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppUtil.e(e);
        }
    }

    public static void focusEditText(EditText view) {
        // Waits 100 ms before focusing, then asks the input method service, found through the
        // application context, to show the keyboard for the view.
        AppUtil.runDelay(100, () -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) AppInfo.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }
}
