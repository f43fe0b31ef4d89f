/*
 * Home screen: two pager tabs of recent and history file lists, per-type buttons with file counts,
 * and entry points to search, favourites and settings. Launch intents and new intents go to
 * X5Util.checkExternalOpen, and a Uri delivered by the EVENT_3RD_OPEN_FILE event is opened through
 * AppNavigator.goView. Documents are scanned only with scan permission, either at start or once
 * the storage request is granted. The counts are refreshed from X5FileUtils lists when
 * EVENT_FILELIST_LOADED arrives.
 */
package com.velritec.officefileviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velritec.officefileviewer.data.UserFile;
import com.velritec.officefileviewer.ui.FileListPageFragment;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.event.EventMessage;
import com.priratra.globallibs.permission.PermissionTool;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private TabLayout tab1;
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    private ArrayList<Fragment> arr_fra = new ArrayList<>();
    /**
     * Tab titles by page position; createFragment must build the matching list at the same index.
     */
    private int[] tabs_str = new int[]{R.string.recent_added, R.string.recent_files};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is dropped because the pager's fragments take constructor arguments and
        // could not be rebuilt by the system; the adapter creates them fresh instead.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        initStatusBar(false, findViewById(R.id.statusBar));
        init();
    }

    void init() {

        initUI();

        // Without permission no scan starts here; goAllowAccess starts one once access is granted.
        if (X5FileUtils.hasScanPermission(this)) {
            X5FileUtils.scanDocs();
        }
        // The launch intent is checked here, and later intents delivered to onNewIntent are
        // checked there the same way.
        X5Util.checkExternalOpen(getIntent());
        // The counts are filled in only when this event fires; nothing else in this class sets
        // them.
        this.addListener(Consts.EVENT_FILELIST_LOADED, eventMessage -> {
            updateFileNumUI();
        });
    }


    void updateFileNumUI() {
        // Each count is the current size of the matching X5FileUtils list, one list per button.
        updateFileNum(R.id.txt_allfiles, R.string.all_files, X5FileUtils.allFiles.size());
        updateFileNum(R.id.txt_words, R.string.word_files, X5FileUtils.wordFiles.size());
        updateFileNum(R.id.txt_excels, R.string.excel_files, X5FileUtils.excelFiles.size());
        updateFileNum(R.id.txt_ppts, R.string.ppt_files, X5FileUtils.pptFiles.size());
        updateFileNum(R.id.txt_pdfs, R.string.pdf_files, X5FileUtils.pdfFiles.size());
    }

    void updateFileNum(int tv_id, int resid, int num) {
        // The resource text must hold the literal (0), which is swapped for the count. With num
        // 12, a text such as Word files (0) becomes Word files (12). Text without (0) is shown
        // unchanged.
        String str = getResources().getString(resid);
        ((TextView)findViewById(tv_id)).setText(str.replace("(0)", "(" + num + ")"));
    }

    /**
     * Shows the access banner only while scan permission is missing; this runs at startup and
     * again after a grant.
     */
    void updateAllowAccessUI(){
        if (X5FileUtils.hasScanPermission(this)) {
            findViewById(R.id.ll_allowaccess).setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.ll_allowaccess).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        X5Util.checkExternalOpen(intent);
    }

    void initUI() {
        tab1 = findViewById(R.id.tab1);
        viewPager = findViewById(R.id.pager1);
        // Nor does the pager restore its pages: they would name fragments that were not restored.
        viewPager.setSaveEnabled(false);
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tab1,
                viewPager,
                (tab, i) -> {
                    tab.setText(tabs_str[i]);
                }
        );
        tabLayoutMediator.attach();

        // The event's object must be a Uri. It is opened through goView, which copies it locally
        // and uploads it.
        this.addListener(Consts.EVENT_3RD_OPEN_FILE, new AppEventCallback() {
            @Override
            public void handleMessage(@NonNull EventMessage eventMessage) {
                Uri uri = (Uri) eventMessage.getObject();
                AppNavigator.goView(MainActivity.this, uri);
            }
        });

        findViewById(R.id.btn_allowaccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAllowAccess();
            }
        });
        findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goSetting(MainActivity.this);
            }
        });
        findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_SEARCH_STR);
            }
        });
        findViewById(R.id.btn_allfiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_ALL_STR);
            }
        });
        findViewById(R.id.btn_words).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_WORD_STR);
            }
        });
        findViewById(R.id.btn_excels).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_EXCEL_STR);
            }
        });
        findViewById(R.id.btn_ppts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_PPT_STR);
            }
        });
        findViewById(R.id.btn_pdfs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_PDF_STR);
            }
        });
        findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.goList(MainActivity.this, Consts.LIST_FAV_STR);
            }
        });
        updateAllowAccessUI();
    }

    // 获取读写权限
    void goAllowAccess() {
        // Called before the request is made, whatever its outcome.
        X5FileUtils.saveScanPermission();
        PermissionTool.requestManageStorage(this, granted -> {
            // On refusal nothing changes: the banner stays and no scan starts.
            if (!granted) return;
            updateAllowAccessUI();
            // 扫描文档
            X5FileUtils.scanDocs();
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on to PermissionTool after the base class, since the request in
        // goAllowAccess was started from this activity.
        super.onActivityResult(requestCode, resultCode, data);
        PermissionTool.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionTool.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private static class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 1 is the history list; position 0, and any other position, is the recent
            // list. Neither gets an extension filter.
            switch (position) {
                case 1:
                    return new FileListPageFragment(null, UserFile.TYPE_HISTORY);
            }
            return new FileListPageFragment(null, UserFile.TYPE_RECENT);
        }

        @Override
        public int getItemCount() {
            // Fixed at two, matching tabs_str.
            return 2;
        }
    }


}
