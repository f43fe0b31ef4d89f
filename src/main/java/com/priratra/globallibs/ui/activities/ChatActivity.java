/*
 * Shows a support chat web page in a WebView and lets that page attach images. The chrome client
 * stores the page's file callback and opens an image picker with request code 1101;
 * onActivityResult passes the result to handleFileChooserResult, which compresses the picked
 * images and hands their URIs back. The stored callback is answered once per chooser request, with
 * URIs or null, and cleared each time.
 */
package com.priratra.globallibs.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.List;

import base.BaseActivity;
import core.AppInfo;
import core.AppUtil;
import core.Ids;
import core.Layouts;
import image.ImageUtil;
import model.ImageCompressOptions;
import service.ApiClient;
import service.UserManager;
import web.WebViewHelper;

public class ChatActivity extends BaseActivity {
    /**
     * Set by onShowFileChooser and cleared by handleFileChooserResult; non-null means the page is
     * waiting for a pick.
     */
    private ValueCallback<Uri[]> filePathCallback;

    protected class ChatWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            filePathCallback = callback;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            startActivityForResult(Intent.createChooser(intent, "图片选择"), 1101);
            // Returning true tells the WebView the app took the request and will answer the
            // callback itself.
            return true;
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        activity.startActivity(intent);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    void loadChatPage() {
        HashMap<String, String> query = new HashMap<>();
        query.put("visitor_id", UserManager.getInstance().getVisitorId());
        // visitor_name joins the app name and the version name with a hyphen.
        query.put("visitor_name", AppInfo.appName + "-" + AppInfo.getVersionName());

        String url = ApiClient.getInstance().buildUrl("https://www.support.example/chat/kefuchat.html", query);
        AppUtil.log("chat url : " +url);
        WebView webView = findViewById(Ids.chatWebView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true); // 允许加载JS
        webView.getSettings().setDomStorageEnabled(true); // 如果有使用localStorage的话
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new ChatWebChromeClient());

        webView.loadUrl(url);

        if (AppUtil.isDebug()) {
            // This switch is static and applies to every WebView in the process, not only this
            // one.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebViewHelper.configure(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleFileChooserResult(requestCode, resultCode, data);
    }


    public void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Any other request code completes the pending callback empty.
        if (requestCode != 1101 || filePathCallback == null) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
            return;
        }

        // On cancel the page is told the pick ended with no files.
        if (resultCode != Activity.RESULT_OK || data == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        List<Uri> fileUris = ImageUtil.getResultUris(data);
        ImageCompressOptions options = new ImageCompressOptions();
        options.maxSize = 1000;
        options.quality = 80;

        // compress returns the URIs directly, so the page receives the compressed files rather
        // than the picked originals.
        Uri[] uris = ImageUtil.compress(fileUris, options, this);
        filePathCallback.onReceiveValue(uris);
        filePathCallback = null;
    }

    void init() {
        // Wiring runs after setContentView in onCreate, since findViewById needs the layout in
        // place.
        findViewById(Ids.btnBack).setOnClickListener(this::onCloseClicked);
        loadChatPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityChat);

        init();
    }
}
