/*
 * Shows a coupon that can be claimed and then counts down for 30 minutes. Its state lives in
 * AppStorage as a claimed flag and an "endtime" timestamp, so every instance reads the same
 * values. init must run first: it wires the get button, subscribes to SYS_COUPONS_UPDATA and draws
 * the first state. When claimed, updateUI hands off to setTime, whose CountDownTimer writes the
 * remaining mm:ss into the label. On finishing, the timer clears the flag and broadcasts the
 * update so other instances switch back too.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.constant.Sys_Event;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;

public class Coupon {


    Context context;

    float couponPrice; // 优惠券金额
    /**
     * Storage key for the claimed flag; every instance reads this same key, so a claim on one
     * screen shows as claimed on the others.
     */
    final String Coupon_Key = "HasReceivedCoupon";
    View getBtn, receivedBtn;
    ICouponListener listener;

    TextView msglabel;
    float totalPrice; // 原价
    /**
     * Countdown for the current claim; stays null until a claim with a future end time is seen,
     * and is cancelled when the owning lifecycle is destroyed.
     */
    CountDownTimer time;

    public Coupon() {
    }

    public void init(float couponPrice_, float totalPrice_, View getBtn_, View receivedBtn_, TextView msglabel_, Context context_, ICouponListener listener_) {
        this.couponPrice = couponPrice_;
        this.totalPrice = totalPrice_;
        this.getBtn = getBtn_;
        this.receivedBtn = receivedBtn_;
        this.msglabel = msglabel_;
        this.listener = listener_;
        this.context = context_;
        this.getBtn.setOnClickListener(v -> {
            AppStorage.putBoolean(Coupon_Key, true);
            // The end time is 30 × 60 × 1000 = 1,800,000 ms from now; both values are written
            // before updateUI, which reads them back.
            AppStorage.putLong("endtime", System.currentTimeMillis() + (30 * 60 * 1000));
            updateUI();
            // SYS_COUPONS_UPDATA makes other Coupon instances refresh; this instance already refreshed
            // itself just above.
            AppEvent.getInstance().send(Sys_Event.SYS_COUPONS_UPDATA);
            listener.onReceived();
        });
        // Each init registers another listener, so calling init twice on one instance refreshes it
        // twice per event. A screen that owns the coupon drops it and its timer when destroyed.
        AppEventCallback refresh = msg -> updateUI();
        AppEvent.getInstance().addListener(Sys_Event.SYS_COUPONS_UPDATA, refresh);
        // Cleanup on destroy happens only when the context is a LifecycleOwner.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    AppEvent.getInstance().removeListener(Sys_Event.SYS_COUPONS_UPDATA, refresh);
                    if (time != null) {
                        time.cancel();
                    }
                }
            });
        }
        updateUI();
    }

    void updateUI() {
        if (isReceived()) {
            this.getBtn.setVisibility(View.GONE);
            this.receivedBtn.setVisibility(View.VISIBLE);
            setTime();
        } else {
            this.getBtn.setVisibility(View.VISIBLE);
            this.receivedBtn.setVisibility(View.GONE);
            msglabel.setText(R.string.over_100_immediately_minus_30_yuan);
        }
    }

    private void setTime() {

        Long endtime = AppStorage.getLong("endtime");
        // An end time already passed counts as expired even while the flag is true; the else
        // branch resets the flag to false.
        if (endtime > System.currentTimeMillis()) {
            // updateUI runs on init, on click and on every SYS_COUPONS_UPDATA; each call replaces the
            // running timer.
            if (time != null) {
                time.cancel();
            }
            time = new CountDownTimer(endtime - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast binds before the division, giving whole seconds, e.g. 1,799,400 ms
                    // gives 1799 and shows 29:59.
                    int seconds = (int) millisUntilFinished / 1000;
                    String timestr = timeConversion(seconds);
                    msglabel.setText("有效期： " + timestr);
                }

                @Override
                public void onFinish() {
                    msglabel.setText(R.string.over_100_immediately_minus_30_yuan);
                    getBtn.setVisibility(View.VISIBLE);
                    receivedBtn.setVisibility(View.GONE);
                    // Expiry resets the flag and broadcasts, so each subscribed instance, this one
                    // included, reruns updateUI and lands in the unclaimed branch.
                    AppStorage.putBoolean(Coupon_Key, false);
                    AppEvent.getInstance().send(Sys_Event.SYS_COUPONS_UPDATA);
                }
            };
            time.start();
        } else {
            this.getBtn.setVisibility(View.VISIBLE);
            this.receivedBtn.setVisibility(View.GONE);
            AppStorage.putBoolean(Coupon_Key, false);
        }
    }

    /**
     * Formats seconds as mm:ss. Up to 3600 gives plain minutes and seconds, e.g. 3600 gives 60:00;
     * above that whole hours are dropped, e.g. 3725 leaves 125 seconds and gives 02:05.
     */
    public String timeConversion(int totalTime) {
        String timeStr = null;
        int minute = 0;
        int second = totalTime % 3600;
        if (totalTime > 3600) {
            // 超过一小时只显示小时内的剩余部分
            if (second >= 60) {
                minute = second / 60;
                second = second % 60;
            }
        } else {
            minute = totalTime / 60;
            second = totalTime % 60;
        }
        // 单位格式化
        String Dminute = "00";
        if (minute < 10) {
            Dminute = "0" + minute;
        } else {
            Dminute = minute + "";
        }
        String Dsecond = "00";
        if (second < 10) {
            Dsecond = "0" + second;
        } else {
            Dsecond = second + "";
        }
        timeStr = Dminute + ":" + Dsecond;
        return timeStr;
    }

    /**
     * Logs whether the key exists, then returns the stored flag.
     */
    public boolean isReceived() {
        AppUtil.e("Coupon_Key=====" + AppStorage.contains(Coupon_Key));
        return AppStorage.getBoolean(Coupon_Key);
    }

    public String countdown() {
        String time = null;

        return time;
    }

    public interface ICouponListener {
        void onReceived();
    }
}
