/*
 * Shows a document read-only by loading a hosted online viewer page, with the document's URL
 * passed as its src query parameter. JavaScript and DOM storage are enabled for that page, and the
 * default WebView clients are used.
 */
package com.priratra.globallibs.doceditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.service.AppClient;

public class DocViewer extends WebView {
    String url;
    String filename;
    private Activity mCurrentActivity;

    public DocViewer(Context context) {
        super(context);
        mCurrentActivity = (Activity) context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(String url, String filename) {
        this.url = url;
        this.filename = filename;

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        // The document URL is encoded through AppClient.encodeField so it travels as a single
        // query value.
        String finalurl = "https://view.officeapps.live.com/op/view.aspx?src=" + AppClient.encodeField(url);
        AppUtil.d(finalurl);
        loadUrl(finalurl);
    }
}
