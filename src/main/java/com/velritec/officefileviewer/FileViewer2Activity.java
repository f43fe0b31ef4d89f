/*
 * Shows one document in a DocEditorView opened from a view URL. The path and name arrive as
 * extras, and the file is added to history and made shareable at once, but rendering needs a file
 * URL. Without a fileurl extra, as with intents from AppNavigator.goOnlineViewer, the activity
 * waits for the upload success or failure event. Either event ends the loading panel.
 */
package com.velritec.officefileviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.doceditor.DocEditorView;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.event.EventMessage;
import com.priratra.globallibs.misc.ShareUtil;
import com.priratra.globallibs.service.MainService;

import java.util.HashMap;

public class FileViewer2Activity extends BaseActivity implements DocEditorView.EditorListener {
    DocEditorView mReaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_viewer);
        initStatusBar(false, findViewById(R.id.statusBar));
        initUI();
    }

    void initUI() {
        Intent intent = getIntent();
        String fname = intent.getStringExtra("fname");
        String fpath = intent.getStringExtra("fpath");
        // Only fileurl decides whether to render now or wait; intents lacking it rely on an upload
        // started elsewhere.
        String fileurl = intent.getStringExtra("fileurl");

        ImageButton btn_share = findViewById(R.id.btn_share);
        ImageButton btn_return = findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareFile(FileViewer2Activity.this, fpath);
            }
        });

        X5FileUtils.addHistory(fpath);


        ((TextView) findViewById(R.id.txt_title)).setText(fname);

        // The view is built before any event can arrive, so initEditor always has a view to add.
        mReaderView = new DocEditorView(this);

        // The loading panel stays visible until initEditor runs or the upload fails.
        showLoading();
        // 没有文件URL时，等上传成功后再打开
        if (fileurl == null) {
            addListener(Consts.EVENT_FILE_UPLOAD_SUCCESS, new AppEventCallback() {
                @Override
                public void handleMessage(@NonNull EventMessage eventMessage) {
                    // The success event's object is taken as the uploaded file's URL; any other
                    // type there would fail this cast.
                    String fileurl = (String) eventMessage.getObject();
                    initEditor(fileurl, fname);
                }
            });
            addListener(Consts.EVENT_FILE_UPLOAD_FAILED, eventMessage -> {
                hideLoading();
                findViewById(R.id.fl_failed).setVisibility(View.VISIBLE);
            });
        } else {
            initEditor(fileurl, fname);
        }

    }

    void initEditor(String fileurl, String fname) {
        // MainService turns the stored URL into a viewable one before the editor loads it.
        String mFileUrl = MainService.getInstance().getViewURL(fileurl);
        mReaderView.init(mFileUrl, fname, this);
        FrameLayout fl_reader = findViewById(R.id.fl_reader);
        fl_reader.addView(mReaderView);
        // hideLoading also hides the failure panel, so a later success clears an earlier failure.
        hideLoading();
    }

    @Override
    public void onEditorCmd(HashMap<String, String> param) {
    }

    @Override
    public void onEditorClose() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReaderView != null) {
            // Drops the reference; the view itself goes away with the activity's layout.
            mReaderView = null;
        }
    }

    void showLoading() {
        LinearLayout llLoading = findViewById(R.id.fl_loading);
        llLoading.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps both panels' space in the layout, unlike GONE.
     */
    void hideLoading() {
        LinearLayout llLoading = findViewById(R.id.fl_loading);
        llLoading.setVisibility(View.INVISIBLE);
        LinearLayout llFailed = findViewById(R.id.fl_failed);
        llFailed.setVisibility(View.INVISIBLE);
    }
}
