/*
 * Animates an ImageView by cycling through drawable ids, showing each for the delay at the same
 * index and rescheduling itself with AppUtil.runDelay until the owner's destroy clears the view
 * and ends the loop.
 */
package com.priratra.globallibs.ui;

import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.priratra.globallibs.AppUtil;

import java.util.List;

public class ImageGif implements LifecycleObserver {
    ImageView img;
    List<Integer> delays;
    List<Integer> res;

    int step = 0;

    public void start(LifecycleOwner owner, ImageView img, List<Integer> delays, List<Integer> res) {
        this.img = img;
        this.delays = delays;
        this.res = res;

        owner.getLifecycle().addObserver(this);

        updateImg();
    }

    private void updateImg() {
        if (img == null) {
            return;
        }

        // Wraps the counter, e.g. with 3 frames step 4 shows frame 1; delays must be at least as
        // long as res.
        int i = step % res.size();

        img.setImageResource(res.get(i));
        step++;

        AppUtil.runDelay(delays.get(i), this::updateImg);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destory() {
        img = null;
    }
}
