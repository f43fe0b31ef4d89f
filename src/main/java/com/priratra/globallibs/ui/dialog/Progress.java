/*
 * Shows a non-cancelable loading dialog with a progress bar, one at a time through the static
 * instance field. show creates the fragment and posts its display through AppUtil.run. Given
 * seconds, it also sets loadingtime, so startLoading advances the bar every 33 ms step until the
 * time is used up. setProgress drives the bar directly instead, and hide posts dismiss and clears
 * instance.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;

public class Progress extends DialogFragment {
    private View view;
    private ProgressBar progressbar;
    private int loadingtime = 0; // 进度条跑完所需的毫秒数
    private int starttime = 0; // 已经经过的毫秒数
    private int step = 33; // 更新进度条的间隔，这里33毫秒更新一次进度

    //该实例只适用于全局程序内只能出现一个Progress，需要同时执行多个后台任务的，需要修改代码
    static Progress instance = null;

    public Progress() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //DialogFragment需要在onCreate中设置样式和是否关闭外部事件
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false); //设置点击外部的Dialog是否可以关闭
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_progress, null);
        progressbar = view.findViewById(R.id.globalprogressbar);
        startLoading();
        return view;
    }

    // 表示 loadingtime 毫秒后进度条跑完，在这个时间段内进度条是保持动画效果显示的
    public void setLoadingTime(int seconds) {
        // starttime begins one step in, so the first update already shows progress; e.g. 3 seconds
        // gives loadingtime 3000 and, with max 100, a starting value of 33*100/3000 = 1.
        loadingtime = seconds * 1000;
        starttime = step;
    }

    void startLoading() {
        if (loadingtime <= 0) {
            progressbar.setProgress(0);
            return;
        }

        updateProgress();
        runProgress();
    }

    void runProgress() {
        AppUtil.runDelay(step, () -> {
            starttime += step;
            updateProgress();
            // The last tick can pass loadingtime: with 3000 ms it stops at 3003 (33*91), which
            // still gives 3003*100/3000 = 100.
            if (starttime < loadingtime) {
                runProgress();
            }
        });
    }

    void updateProgress() {
        int max = progressbar.getMax();
        // The multiplication comes first so that integer division doesn't floor small ratios to
        // zero; starttime 1500, max 100 and loadingtime 3000 give 50.
        int progress = starttime * max / loadingtime;
        AppUtil.d("starttime = " + starttime + ", progress = " + progress + ", loadingtime = " + loadingtime);
        updateProgressUI(progress);
    }

    void updateProgressUI(int progress) {
        if (progressbar == null) {
            return;
        }
        AppUtil.run(() -> {
            progressbar.setProgress(progress);
        });
    }

    public static void show(BaseActivity activity, int seconds) {
        if (instance != null) {
            return;
        }

        // Set at once, so a hide that comes before the posted show still finds it.
        Progress progress = instance = new Progress();
        AppUtil.run(() -> {
            progress.show(activity.getSupportFragmentManager(), "progress dialog");
            if(seconds > 0) {
                progress.setLoadingTime(seconds);
            }
        });
    }

    public static void show(BaseActivity activity) {
        show(activity,0);
    }

    public static void setProgress(int progress){
        if(instance == null){
            return;
        }

        // Caller values are scaled by 10, so passing 5 sets progress 50.
        instance.updateProgressUI(progress * 10);
    }

    public static void hide(BaseActivity activity) {
        if (instance == null) {
            return;
        }

        // Posted like show, so it runs after a show that is still pending.
        AppUtil.run(instance::dismiss);
        // Cleared at once, so the next show creates a new dialog even before the posted dismiss
        // has run.
        instance = null;
    }
}
