/*
 * Shows a web page in a full-screen dialog with a header title and a close button. One dialog and
 * its activity are held statically. A call from the same activity reuses the dialog, while a new
 * activity gets a fresh dialog and a destroy observer that clears both. Each call inflates new
 * content, sizes it to the display, loads the URL and shows it. showAgreement and showPrivacy take
 * their links from AppInfo and return when none is set.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.ui.UIUtil;

public class H5Dialog {

    private static Dialog h5Dialog;

    private static H5Dialog instance;

    private static Activity activity;

    String title;

    public static H5Dialog getInstance() {
        if (instance == null) {
            instance = new H5Dialog();
        }

        return instance;
    }

    public void showDialog(Activity activity, String url, String titleStr) {
        if (H5Dialog.activity != null && H5Dialog.activity == activity) {
            h5Dialog.show();
        } else {

            // A new activity replaces the static reference and dialog, and the previous dialog is
            // dismissed; both are let go when their activity is destroyed.
            UIUtil.closeDialog(h5Dialog);
            H5Dialog.activity = activity;
            h5Dialog = new Dialog(activity, R.style.full_screen_dialog);
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(@NonNull LifecycleOwner owner) {
                        // Clears only if the destroyed owner is still the held one, so an older
                        // activity's destroy can't drop a newer dialog.
                        if (H5Dialog.activity == owner) {
                            UIUtil.closeDialog(h5Dialog);
                            h5Dialog = null;
                            H5Dialog.activity = null;
                        }
                    }
                });
            }
        }
        // New content on every call, so the previous WebView is replaced and the page loads fresh.
        ViewGroup main = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.h5_dialog, null, false);
        h5Dialog.setContentView(main);
        // Read after setContentView, which gives the view match-parent params; inflating with a
        // null parent attaches none.
        ViewGroup.LayoutParams params = main.getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        main.setLayoutParams(params);
        h5Dialog.getWindow().setGravity(Gravity.BOTTOM);
        h5Dialog.setCanceledOnTouchOutside(false);

        WebView webView = main.findViewById(R.id.webView);

        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        ImageView closeBtn = main.findViewById(R.id.img_log_dialog);
        ((TextView) main.findViewById(R.id.tv_head)).setText(titleStr);

        webView.loadUrl(url);

        h5Dialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeDialog(h5Dialog);
            }
        });
    }

    public void showAgreement(Activity activity) {
        String url = AppInfo.getAgreementLink();
        if (url == null) {
            return;
        }

        // The title is set only when the Google check passes; otherwise it keeps whatever an
        // earlier call set, null at first.
        if (AppUtil.isGoogle(activity)) {
            title = "User Agreements";
        }
        showDialog(activity, url, title);
    }

    public void showPrivacy(Activity activity) {
        String url = AppInfo.getPrivacyLink();
        if (url == null) {
            return;
        }

        if (AppUtil.isGoogle(activity)) {
            title = "Privacy Policy";
        }

        showDialog(activity, url, title);
    }
}
