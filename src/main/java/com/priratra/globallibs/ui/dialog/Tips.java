/*
 * Shows a long, centered toast with a message, replacing any toast this class showed before. The
 * tip overloads post the toast through the Activity's UI thread, so they can be called from any
 * thread.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Tips {
    private static Toast mToast;

    public static void tip(Activity activity, String msg) {
        activity.runOnUiThread(() -> {
            showToast(activity, msg);
        });
    }

    public static void tip(Activity activity, int msgResId) {
        tip(activity, activity.getResources().getString(msgResId));
    }

    public static void showToast(Context context, String tip) {
        // The application context, so the kept toast holds no screen.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG);
        } else {
            // Cancelling the earlier toast makes the new message replace it at once instead of
            // waiting behind it in the queue.
            mToast.cancel();
            mToast = Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
