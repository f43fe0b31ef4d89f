/*
 * Shows file lists in a tabbed pager, one page per document kind, or a single favourites page. The
 * type extra picks the layout: Fav hides the tabs, search focuses the search box, and any tab
 * title selects that tab. Search text goes into one MutableLiveData shared by every page fragment,
 * so each page sees the same query without the activity tracking which page is visible.
 */
package com.velritec.officefileviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velritec.officefileviewer.data.UserFile;
import com.velritec.officefileviewer.ui.FileListPageFragment;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;

import java.util.Arrays;

public class FileListActivity extends BaseActivity {
    private ScreenSlidePagerAdapter pagerAdapter;
    private TabLayout tab1;
    private ViewPager2 viewPager;
    /**
     * Tab titles in page order. Index i must describe the same page as extsArr[i] in the adapter,
     * and initUI finds the starting tab by looking the type up here.
     */
    private String[] TabExtArr = new String[]{Consts.LIST_ALL_STR, Consts.LIST_WORD_STR, Consts.LIST_EXCEL_STR,
            Consts.LIST_PPT_STR, Consts.LIST_PDF_STR};
    private SearchView searchView;
    private MutableLiveData<String> kw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in MainActivity: the pager's fragments take constructor arguments, so they are
        // rebuilt by the adapter, not restored by the system (nor is the pager's state).
        super.onCreate(null);
        setContentView(R.layout.activity_file_list);
        initStatusBar(false, findViewById(R.id.statusBar));
        kw = new MutableLiveData<>();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts focus on the pager on every resume, so the search box no longer holds it.
        viewPager.requestFocusFromTouch();
    }

    void initUI() {
        Intent intent = getIntent();
        // type is dereferenced below with equals, so the intent must carry it; goList always puts
        // this extra.
        String type = intent.getStringExtra("type");

        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab1 = findViewById(R.id.tab1);
        viewPager = findViewById(R.id.filelist_pager1);
        viewPager.setSaveEnabled(false);
        pagerAdapter = new ScreenSlidePagerAdapter(this, type, kw);
        viewPager.setAdapter(pagerAdapter);
        searchView = findViewById(R.id.searchBar);
        searchView.setIconifiedByDefault(false); //让内部图标显示在外面
        searchView.clearFocus();

        // Favourites has a single page, so the tab strip is hidden and no mediator is attached.
        if (type.equals(Consts.LIST_FAV_STR)) {
            tab1.setVisibility(View.GONE);
        } else {
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tab1,
                    viewPager,
                    (tab, i) -> {
                        tab.setText(TabExtArr[i]);
                    }
            );
            tabLayoutMediator.attach();
        }

        if (type.equals(Consts.LIST_SEARCH_STR)) {
            searchView.setFocusable(true);
            searchView.requestFocusFromTouch();
        } else if (!type.equals(Consts.LIST_FAV_STR)) {
            TabLayout.Tab tab;
            int index;
            // 默认
            index = Arrays.asList(TabExtArr).indexOf(type);
            tab = tab1.getTabAt(index);
            if (tab != null) {
                // Moving the indicator as well as selecting keeps the strip scrolled to the chosen
                // tab. Selecting through the mediator also moves the pager.
                tab1.setScrollPosition(index, 0, true);
                tab.select();
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // postValue can be called from any thread and delivers only the latest value to
                // observers, so fast typing can skip intermediate queries.
                kw.postValue(newText);
                AppUtil.d("onQueryTextChange = " + newText);
                return false;
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    /**
     * Builds each page's fragment from its position. It holds the shared keyword LiveData and the
     * list type given by the activity.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        private LiveData<String> kw;
        private String type;
        private String[][] extsArr = new String[][]{
                null,
                Consts.WORD_EXTS,
                Consts.EXCEL_EXTS,
                Consts.PPT_EXTS,
                Consts.PDF_EXTS,
        };

        public ScreenSlidePagerAdapter(FragmentActivity fa,
                                       String type,
                                       LiveData<String> kw) {
            super(fa);
            this.type = type;
            this.kw = kw;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            AppUtil.d("createFragment = " + position);
            return getFragment(position);
        }

        @Override
        public int getItemCount() {
            // Favourites shows only position 0, whose extsArr entry is null.
            if (Consts.LIST_FAV_STR.equals(type)) {
                return 1;
            }
            return extsArr.length;
        }

        FileListPageFragment getFragment(int position) {
            if (Consts.LIST_FAV_STR.equals(type)) {
                // Favourites pages pass TYPE_FAVOR. Every other page passes 0 along with its
                // extension group, and position 0 passes null.
                return new FileListPageFragment(extsArr[position], UserFile.TYPE_FAVOR, kw);
            }
            return new FileListPageFragment(extsArr[position], 0, kw);
        }
    }
}
