/*
 * Hosts a web-based document editor in a WebView and bridges it to native code. init loads the
 * editor page, injects a JavaScript bridge and starts an ActivityTouchListener for keyboard and
 * idle events. The page posts JSON messages with an "action" and an optional "url"; these are
 * marshalled to the UI thread, then turned into EditorListener commands or changes to the loaded
 * and changed flags. Native actions (save, release, hide input) go back to the page as javascript:
 * URLs. Image picks for the page's file inputs are routed through the activity result and resized
 * before being returned.
 */
package com.priratra.globallibs.doceditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priratra.globallibs.R;
import com.priratra.globallibs.file.ImageOption;
import com.priratra.globallibs.ui.UIUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocEditorView extends WebView implements ActivityTouchListener.OnUserEventListener {
    private static final int FILECHOOSER_RESULTCODE = 101;
    protected static final String JAVASCRIPT_INTERFACE = "ReactNativeWebView";
    // js_startDownload 的调用原因
    private static final int JS_REASON_SAVE = 0;
    private static final int JS_REASON_QUIT = 1;
    private EditorListener listener;
    /**
     * Set once the page reports "docloaded"; saving and save-on-quit are skipped until then.
     */
    private boolean isDocLoaded = false;
    /**
     * Set by each "changed" message and cleared on save, so idle autosave runs only when there are
     * unsaved edits.
     */
    private boolean isDocChanged = false;
    private ActivityTouchListener activityTouchListener;
    private Activity mCurrentActivity;
    private String url;
    private String filename;
    private LinearLayout llLoading;

    public DocEditorView(Context context) {
        super(context);
        mCurrentActivity = (Activity) context;
    }

    /**
     * 居中加载进度框
     */
    public void showCenterLoading() {
        showCenterLoading("");
    }

    public void showCenterLoading(String hintText) {
        addLoadingView();
        if (llLoading != null) {
            llLoading.setVisibility(VISIBLE);
        }
    }

    /**
     * 关闭全屏进度框
     */
    public void hideCenterLoading() {
        if (llLoading != null) {
            llLoading.setVisibility(GONE);
        }
    }

    private void addLoadingView() {
        // Inflated once and added as a child filling the WebView; later calls only toggle
        // visibility.
        if (llLoading == null) {
            View bottomLoading = View.inflate(mCurrentActivity, R.layout.layout_global_center_loading, null);
            addView(bottomLoading, new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            llLoading = findViewById(R.id.ll_global_center_loading);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(String url, String filename, EditorListener listener) {
        this.listener = listener;
        this.url = url;
        this.filename = filename;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        setWebViewClient(new EditorWebViewClient());
        setWebChromeClient(new EditorChromeClient());

        // Registered before loadUrl so the object is present when the page first loads.
        addJavascriptInterface(this.new WebViewBridge(), JAVASCRIPT_INTERFACE);

        loadUrl(this.url);
        showCenterLoading();

        activityTouchListener = new ActivityTouchListener(mCurrentActivity, this);

        // 这里要重置
        isDocLoaded = false;
    }

    protected class WebViewBridge {
        @JavascriptInterface
        public void postMessage(String message) {
            // The bridge calls in on a background thread; the messages open dialogs and close
            // the editor, so they are handled on the UI thread.
            mCurrentActivity.runOnUiThread(() -> onPostMessage(message));
        }
    }

    private void onPostMessage(String message) {
        Log.e("ContentValues", message);
        JSONObject data = null;
        String action = null;
        String saveurl = null;
        try {
            data = new JSONObject(message);
            action = data.getString("action");
            // "url" is optional; without it saveurl stays null, which makes a "quit" close the
            // editor without the dialog.
            if (data.has("url")) {
                saveurl = data.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Invalid JSON leaves data null and a missing "action" makes getString throw, so either
        // message is dropped here.
        if (data == null || action == null) {
            return;
        }
        handleMsg(saveurl, action);
    }

    private void handleMsg(String saveurl, String action) {
        // The map always holds all three keys; saveurl may be null. Actions not listed below are
        // ignored.
        HashMap<String, String> cmd = new HashMap<>();

        cmd.put("saveurl", saveurl);
        cmd.put("filename", filename);
        cmd.put("action", action);

        if (action.equals("init")) {
            listener.onEditorCmd(cmd);
        } else if (action.equals("docloaded")) {
            isDocLoaded = true;
        } else if (action.equals("changed")) {
            docChanged(cmd);
        } else if (action.equals("save")) {
            docSaved(cmd);
        } else if (action.equals("quit")) {
            if (saveurl == null) {
                closeEditor();
            } else {
                showDialog(cmd);
            }
        }
    }

    private void docSaved(HashMap<String, String> cmd) {
        isDocChanged = false;
        listener.onEditorCmd(cmd);
    }

    private void docChanged(HashMap<String, String> cmd) {
        isDocChanged = true;
        // Counts an edit as user activity so the idle timer does not treat this period as idle.
        activityTouchListener.userActive();
    }

    public void quitEditor() {
        // With unsaved edits this asks the page to start a download for quitting and does not
        // close here; closing then happens only when a "quit" action arrives through the bridge.
        if (isDocLoaded && isDocChanged) {
            js_startDownload(JS_REASON_QUIT);
        } else {
            closeEditor();
        }
    }

    private void showDialog(HashMap<String, String> cmd) {
        final View inview = LayoutInflater.from(mCurrentActivity).inflate(R.layout.doc_editor_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(mCurrentActivity).setView(inview).create();

        // Both buttons close the editor; only "quit" forwards the command, with its save url, to
        // the listener first.
        inview.findViewById(R.id.quit).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onEditorCmd(cmd);
            closeEditor();
        });

        inview.findViewById(R.id.cancel).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            closeEditor();
        });

        dialog.show();
    }

    /**
     * Order: release the page editor, stop the idle timer, then notify the owner.
     */
    public void closeEditor() {
        js_ReleaseEditor();
        activityTouchListener.close();
        listener.onEditorClose();
    }

    /**
     * Pending callback from the page's file chooser; it must receive exactly one value, null when
     * nothing was picked.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Each chooser callback must be completed exactly once; a stale one is completed empty.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
            return;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uriList = Utils.collectUrisFromData(data);
            ImageOption option = new ImageOption();
            // Picked images are passed to Utils.getProcessList with limits of 1000 by 1000 and
            // quality 80, and its result is handed to the page.
            option.maxWidth = 1000;
            option.maxHeight = 1000;
            option.quality = 80;

            Uri[] results = Utils.getProcessList(uriList, option, mCurrentActivity);

            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
            return;
        }
    }

    protected class EditorWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // shouldInterceptRequest runs off the UI thread, so FontCache's blocking file and
            // network work happens there. A null result lets the WebView fetch normally.
            String url = request.getUrl().toString();
            WebResourceResponse resp = FontCache.getCache(view.getContext(), url);
            if (resp != null) {
                return resp;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideCenterLoading();
        }
    }

    protected class EditorChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this view will complete the stored callback later, in
            // onActivityResultAboveL.
            mUploadCallbackAboveL = callback;
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            mCurrentActivity.startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }

    public void saveDoc() {
        if (isDocLoaded && isDocChanged) {
            // Cleared before requesting the download, so repeated idle ticks do not save again
            // until another "changed" arrives.
            isDocChanged = false;
            js_startDownload(JS_REASON_SAVE);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isShown) {
        if (!isShown) {
            js_inputHide();
        }
    }

    @Override
    public void onUserLeave() {
        // Called on the Timer thread; saveDoc reaches the WebView only through execJavascript's
        // UI-thread post.
        saveDoc();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch or key input marks the user active for the current idle period.
        activityTouchListener.userActive();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        activityTouchListener.userActive();
        return super.dispatchKeyEvent(event);
    }

    private void js_ReleaseEditor() {
        execJavascript("js_releaseEditor()");
    }

    private void js_startDownload(int reason) {
        execJavascript("js_startDownload(" + reason + ")");
    }

    private void js_inputHide() {
        execJavascript("js_inputHide()");
    }

    private void execJavascript(final String statement) {
        // Posted to the UI thread because callers include the Timer thread. The statement is
        // URL-encoded, for example js_startDownload(0) becomes js_startDownload%280%29.
        mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsString = URLEncoder.encode(statement, "UTF-8");
                    loadUrl("javascript:" + jsString);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public interface EditorListener {
        void onEditorClose();

        void onEditorCmd(HashMap<String, String> cmd);
    }
}
