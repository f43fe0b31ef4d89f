/*
 * Settings screen that wires five buttons and a version label once the layout is inflated; the
 * back button closes the screen, while privacy, rate, share and feedback hand off to shared
 * library helpers, with rate and feedback making the same call.
 */
package com.velritec.officefileviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.ui.dialog.H5Dialog;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Status bar setup and initUI both look up views, so they must run after setContentView
        // has inflated the layout.
        initStatusBar(false, findViewById(R.id.statusBar));
        initUI();
    }

    void initUI(){
        // Each findViewById here returns null if the layout lacks that id, and the
        // setOnClickListener call below would then throw.
        View btn_privacy = findViewById(R.id.btn_privacy);
        View btn_rate = findViewById(R.id.btn_rate);
        View btn_share = findViewById(R.id.btn_share);
        View btn_feedback = findViewById(R.id.btn_feedback);
        ImageButton btn_return = findViewById(R.id.btn_return);
        TextView txt_ver = findViewById(R.id.txt_ver);

        // 返回
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 隐私政策
        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the activity itself as its context, not the application context.
                H5Dialog.getInstance().showPrivacy(SettingActivity.this);
            }
        });

        // 评分
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFunc.openGooglePlay();
            }
        });

        // 分享
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is the only store action given the activity as context; rate and feedback
                // take no argument.
                HelperFunc.shareGooglePlay(SettingActivity.this);
            }
        });
        // 反馈
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperFunc.openGooglePlay();
            }
        });

        // 版本
        txt_ver.setText(AppInfo.getAppVerStr());
    }
}
