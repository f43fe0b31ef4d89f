/*
 * Watches an activity for two user signals and reports them to an OnUserEventListener. Keyboard
 * show and hide are inferred from the visible window frame on each global layout pass. Inactivity
 * is detected by a Timer that checks a touched flag once per period. The constructor starts both
 * watchers at once; owners call userActive on any input and close to stop the timer.
 */
package com.priratra.globallibs.doceditor;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityTouchListener {
    Timer timer = new Timer();
    Activity mCurrentActivity;
    /**
     * Idle period in seconds. It is read only when the countdown is scheduled, and the constructor
     * schedules it with this default of 10.
     */
    int mLeaveTime = 10;
    OnUserEventListener userEventListener;

    public ActivityTouchListener(Activity a, OnUserEventListener listener) {
        mCurrentActivity = a;
        userEventListener = listener;

        setKeyboardVisibilityListener();
        globalTouchListener();
    }

    public void setUserLeaveTime(int seconds) {
        mLeaveTime = seconds;
    }

    private void setKeyboardVisibilityListener() {
        final View parentView = ((ViewGroup) mCurrentActivity.findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = parentView.getResources().getDisplayMetrics();
                // Threshold is 148 dp on Lollipop and later, otherwise 100 dp. Example: at density
                // 3, 148 dp is 444 px, so a root view of 2400 px with a visible frame of 1400 px
                // gives a difference of 1000, which counts as shown.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, displayMetrics);
                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Layout passes fire often; only a real change in the shown state is reported.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                userEventListener.onKeyboardVisibilityChanged(isShown);
            }
        });
    }

    /**
     * Written on the UI thread by userActive and read on the Timer thread, hence volatile.
     */
    volatile boolean usertouched = false;

    TimerTask leaveTask = new TimerTask() {
        @Override
        public void run() {
            // Any input during the period just clears the flag. A period with no input fires
            // onUserLeave, and this repeats every period while the user stays idle.
            if (usertouched) {
                usertouched = false;
            } else {
                userEventListener.onUserLeave();
            }
        }
    };

    private void startLeaveCountDown() {
        // Delay and period are the same, for example 10 s gives ticks at 10 s, 20 s, 30 s and so
        // on.
        timer.schedule(leaveTask, mLeaveTime * 1000, mLeaveTime * 1000);
    }

    public void userActive() {
        usertouched = true;
    }

    public void globalTouchListener() {
        startLeaveCountDown();
    }

    public void close() {
        timer.cancel();
    }

    public interface OnUserEventListener {
        void onKeyboardVisibilityChanged(boolean isShown);

        void onUserLeave();
    }
}
