/*
 * Base activity that hands file, camera and album picking to one FileSelector, shows tips, sets up
 * the status bar and tracks event-bus listeners for cleanup. Picker requests start through
 * FileSelector and return through onActivityResult, which passes every result to filetool so it
 * can match the request code. Listeners added through addListener are registered on the AppEvent
 * singleton and recorded in evtlist. onDestroy removes each recorded pair and then sets the list
 * to null, so neither addListener nor removeListener may be called after onDestroy.
 */
package com.priratra.globallibs.base;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.file.FilePickListener;
import com.priratra.globallibs.file.FileSelector;
import com.priratra.globallibs.ui.dialog.Tips;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    private FileSelector filetool = new FileSelector();

    /**
     * 打开文件
     *
     * @param fileType 文件类型
     * @param listener 选择文件监听器
     */
    public void openFile(String fileType, FilePickListener listener) {
        filetool.openFile(this, fileType, listener);
    }

    /**
     * 打开文件
     */
    public void openFile(String[] pickType, FilePickListener listener) {
        filetool.openFile(this, pickType, listener);
    }

    /**
     * 打开相机
     */
    public void openCamera(String path, FilePickListener listener) {
        filetool.openCamera(this, path, listener);
    }

    /**
     * 打开前置相机
     */
    public void openFrontCamera(String path, FilePickListener listener) {
        filetool.openFrontCamera(this, path, listener);
    }

    /**
     * 打开相册
     */
    public void openAlbum(String path, FilePickListener listener) {
        filetool.openAlbum(this, path, listener);
    }

    protected AppCompatActivity context = this;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filetool != null) {
            filetool.onResult(requestCode, resultCode, data);
        }
    }

    public void tip(Object obj) {
        // obj.toString() means a null obj throws before any tip is shown.
        Tips.tip(this, obj.toString());
    }

    public void tip(int id) {
        Tips.tip(this, id);
    }

    protected void initStatusBar() {
        // This overload always asks for dark status-bar text.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    protected void initStatusBar(boolean darkFont, View targetview) {
        ImmersionBar.with(this).statusBarDarkFont(darkFont).statusBarView(targetview).init();
    }

    public ArrayList<Pair<Integer, AppEventCallback>> evtlist = new ArrayList<>();

    public void addListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().addListener(eventId, callback);
        // The condition is an OR, so an entry is stored unless both the id and the callback are
        // null. Each pair is kept, so every callback of an event id is removed in onDestroy.
        if (null != callback || null != eventId) {
            evtlist.add(Pair.create(eventId, callback));
        }
    }

    public void removeListener(Integer eventId, AppEventCallback callback) {
        AppEvent.getInstance().removeListener(eventId, callback);
        // ArrayList.remove drops only the first equal pair, and Pair compares both members by
        // equals, so a pair added twice needs two calls.
        evtlist.remove(Pair.create(eventId, callback));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Pair<Integer, AppEventCallback> entry : evtlist) {
            AppEvent.getInstance().removeListener(entry.first, entry.second);
        }
        evtlist.clear();
        evtlist = null;
    }


}
