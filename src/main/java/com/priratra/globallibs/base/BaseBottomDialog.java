package com.priratra.globallibs.base;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment shown at the bottom of the screen, full width, its height wrapping its content.
 */
public class BaseBottomDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Attributes are set in onStart, after super.onStart, when the dialog's window already
        // exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Editing the params object alone changes nothing; setAttributes pushes the changes to the
        // window.
        window.setAttributes(params);
    }
}
