/*
 * Asks for a line of text in an AlertDialog sized to 86% of the screen width, prefilled with the
 * current value and focused with the keyboard up. OK reports the text only when it differs from
 * that value; otherwise, like Cancel, it calls onCancel.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.misc.DisplayUtils;
import com.priratra.globallibs.ui.UIUtil;

public class InputDialog {
    private static InputDialog instance;

    public static InputDialog getInstance() {
        if (instance == null) {
            instance = new InputDialog();
        }

        return instance;
    }

    public void showDialog(Activity activity, int title, String origin, ISelectListener<String> listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialog);
        builder.setView(R.layout.dialog_input);
        AlertDialog dialog = builder.create();
        // Views from the setView layout exist only once the dialog is shown, so sizing and lookups
        // come after show.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // E.g. a 1080 px screen gives 928 px, the int cast dropping the fraction of 928.8.
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.86);
        window.setAttributes(layoutParams);

        TextView txt_title = dialog.findViewById(R.id.txt_title);

        txt_title.setText(title);

        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        EditText edt_title = dialog.findViewById(R.id.txt_input);
        edt_title.setText(origin);

        UIUtil.focusEditText(edt_title);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeDialog(dialog);
                String text = edt_title.getText().toString();
                // E.g. origin "abc" left as "abc" calls onCancel; the dialog is already closed,
                // but the field still holds its text.
                if (text.equals(origin)) {
                    listener.onCancel();
                } else {
                    listener.onOK(text);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeDialog(dialog);
                listener.onCancel();
            }
        });
    }
}
