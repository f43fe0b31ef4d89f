/*
 * Offers an app update: a custom dialog shows a title and a text, and its confirm button opens the
 * store page of the running package. The dialog is built inside runOnUiThread, so goUpdate may be
 * called from any thread that holds the Activity.
 */
package com.priratra.globallibs.updater;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.globallibs.R;

// 更新组件：
public class GlobalUpdater {
    private static GlobalUpdater updater;

    // 单例模式返回对象：
    public static GlobalUpdater getInstance() {
        // One shared instance is created on the first call; it holds no state.
        if (updater == null)
            updater = new GlobalUpdater();
        return updater;
    }

    // 前去应用市场更新：
    public void goUpdate(Activity activity, String title, String content, String url) {
        activity.runOnUiThread(() -> {
            Dialog dialog = new Dialog(activity, R.style.UpdaterDialog);
            LinearLayout root = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.updater_dialog, null);
            dialog.setContentView(root);
            // Layout params exist only once setContentView has attached root to a parent, so the
            // width is set after that call.
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            // The dialog is 74% of the screen width; on a 1080-pixel-wide screen that is 799.2,
            // which the cast truncates to 799 pixels.
            layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.74);
            root.setLayoutParams(layoutParams);
            TextView tv_title = root.findViewById(R.id.tv_update_title);
            tv_title.setText(title);
            TextView tv_content = root.findViewById(R.id.tv_update_content);
            tv_content.setText(content);
            root.findViewById(R.id.btn_update_cancel).setOnClickListener(v -> {
                dialog.dismiss();
            });
            root.findViewById(R.id.btn_update_sure).setOnClickListener(v -> {
                goMarket(activity);
            });
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The back key and outside touches do not dismiss this dialog; "Later" does.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    /** 跳转到应用商店：
     */
    private void goMarket(Context context) {
        String pkg = context.getPackageName();
        try {
            // The market: scheme opens the details page for this package id in any app that
            // handles it. If none is installed, startActivity throws ActivityNotFoundException,
            // which is only logged.
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the launch work even when the given Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketTools", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketTools", "其他错误：" + e.getMessage());
        }
    }
}
