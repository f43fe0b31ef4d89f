/*
 * Shows one list of files in a RecyclerView through FileListAdapter. The type chooses the source:
 * starred files, history, recent documents, or all documents with the given extensions. loadList
 * reads the list on a worker thread, then hands it to the adapter on the main thread and either
 * redraws it or reapplies the current keyword. An optional LiveData keyword drives the adapter's
 * filter, and the list reloads whenever the EVENT_FILELIST_LOADED event arrives.
 */
package com.velritec.officefileviewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velritec.officefileviewer.Consts;
import com.velritec.officefileviewer.R;
import com.velritec.officefileviewer.X5FileUtils;
import com.velritec.officefileviewer.data.UserFile;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListPageFragment extends BaseFragment {
    /**
     * Extensions passed to X5FileUtils.getDocs; only the recent and default list types use them.
     */
    String[] fileExts;
    int type;
    FileListAdapter listAdapter;

    ViewGroup root;
    RecyclerView rv_filelist;
    /**
     * Optional search keyword; null means the list is never filtered.
     */
    private LiveData<String> kw;

    /**
     * Instantiates a new File list page fragment.
     *
     * @param fileExts the file exts
     * @param type     the list type
     * @param kw       the kw
     */
    public FileListPageFragment(String[] fileExts, int type, LiveData<String> kw) {
        this.fileExts = fileExts;
        this.type = type;
        this.kw = kw;
    }

    /**
     * Instantiates a new File list page fragment.
     *
     * @param fileExts the file exts
     * @param type     the list type
     */
    public FileListPageFragment(String[] fileExts, int type) {
        this.fileExts = fileExts;
        this.type = type;
        this.kw = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.file_list, container, false);
        // LiveData delivers only once the view lifecycle is started, which is after initUI has
        // created listAdapter, so search never sees a null adapter here.
        if (this.kw != null) {
            kw.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String keyword) {
                    search(keyword);
                }
            });
        }
        initUI();
        return root;
    }

    void initUI() {
        rv_filelist = root.findViewById(R.id.rv_filelist);
        rv_filelist.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list, so the RecyclerView has zero rows until the first
        // load finishes.
        listAdapter = new FileListAdapter(new ArrayList<File>());
        rv_filelist.setAdapter(listAdapter);

        // reload when the file list changes
        addListener(Consts.EVENT_FILELIST_LOADED, message -> {
            loadList();
        });
        loadList();
    }

    void loadList() {
        AppUtil.newThread(new Runnable() {
            @Override
            public void run() {
                // The list is read on the background thread, and handed to the adapter, notified
                // and filtered on the main thread.
                List<File> list = getList();
                AppUtil.run(new Runnable() {
                    @Override
                    public void run() {
                        // setFileList does not redraw, so one of the two branches below must
                        // follow it.
                        listAdapter.setFileList(list);
                        if (kw == null) {
                            listAdapter.notifyDataSetChanged();
                        } else {
                            // The filter's publishResults redraws; a null keyword value makes the
                            // filter show the whole list.
                            search(kw.getValue());
                        }
                    }
                });
            }
        });
    }
    private void search(String keyword) {
        listAdapter.getFilter().filter(keyword);
    }

    /**
     * Any type other than favor, history or recent falls through to the full document search.
     */
    List<File> getList() {
        if (type == UserFile.TYPE_FAVOR) {
            return X5FileUtils.getStarFiles();
        } else if (type == UserFile.TYPE_HISTORY) {
            return X5FileUtils.getHistoryFiles();
        } else if (type == UserFile.TYPE_RECENT) {
            // The recent list uses the same document search with an extra argument of 20.
            return X5FileUtils.getDocs(fileExts, 20);

        } else
            return X5FileUtils.getDocs(fileExts);
    }
}
