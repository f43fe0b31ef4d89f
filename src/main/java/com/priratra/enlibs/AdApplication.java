/*
 * Hosts app-open ads for the whole process: it records the activity in front through activity
 * lifecycle callbacks, shows an ad through AppOpenAdManager when the process returns to the
 * foreground, and offers two consent-gated loaders that poll for a ready ad every 100 ms.
 * currentActivity, adManager and openAdListener are shared by these paths. adManager is set only
 * by initAdManager, so that call must come before any path that reaches it while isAdDisabled is
 * false. A single completion listener runs at most once, after a foreground ad finishes or when no
 * ad is showing.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.priratra.globallibs.ui.ActivityHelper;

import ad.AdSettings;
import callback.IAdApplication;
import callback.IOpenAdCompleteListener;
import callback.ResultCallback;
import core.AppUtil;

public class AdApplication extends Application implements Application.ActivityLifecycleCallbacks, IAdApplication {
    protected Activity currentActivity;
    protected AppOpenAdManager adManager;
    /**
     * Holds one pending listener; a newer addAdCompleteListener call replaces it, and
     * execOpenAdListener clears it after running.
     */
    private IOpenAdCompleteListener openAdListener;

    public interface AdFinishedCallback {
        void onAdFinished();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        // The process lifecycle reports the whole app coming to the foreground, not each activity;
        // onStart is the foreground hook used here.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                // With the switch off no ad is tried, but the waiting listener is still released
                // so whoever registered it gets onComplete.
                if (!AdSettings.enableAdsOnBackgroundSwitch) {
                    AppUtil.log("enableAdsOnBackgroundSwitch = false");
                    execOpenAdListener();
                    return;
                }

                if (ActivityHelper.isDestroyed(currentActivity)) {
                    AppUtil.log("currentActivity is isDestoryed");
                    execOpenAdListener();
                    return;
                }
                // 当App从后台切换到前台时显示广告
                AppUtil.log("AdApplication onMoveToForeground. " + currentActivity.toString());
                // The listener is not run here; it runs from onAdShown once the show path reports
                // the ad finished.
                showAdIfAvailable(currentActivity, this::onAdShown);
            }

            private void onAdShown() {
                AppUtil.log("ad show complete, " + " exce IOpenAdCompleteListener");
                execOpenAdListener();
            }
        });
    }

    /**
     * Public and overridable; this class returns true, so every ad path below takes its
     * short-circuit branch and reports completion at once unless a subclass returns false.
     */
    public boolean isAdDisabled() {
        return true;
    }

    public void initAdManager(String id) {
        adManager = new AppOpenAdManager(id, this);
    }

    /**
     * When disabled, the callback runs synchronously before this returns; otherwise
     * AppOpenAdManager decides whether an ad is shown and calls back when done.
     */
    public void showAdIfAvailable(Activity activity, AdFinishedCallback callback) {
        AppUtil.log("showAdIfAvailable 1");
        if (this.isAdDisabled()) {
            AppUtil.log(" disable open ad");
            callback.onAdFinished();
            return;
        }
        adManager.showAdIfAvailable(activity, callback);
    }

    public boolean isAdReady() {
        if (this.isAdDisabled()) {
            return false;
        }
        return adManager.isAdAvailable();
    }

    /**
     * Asks for consent, starts a load, then polls up to howmany times at 100 ms for a ready ad
     * before calling back with null; it never shows the ad itself.
     */
    public void loadAdWithDelay(Activity activity, int howmany, ResultCallback<Object> callback) {
        if (this.isAdDisabled()) {
            callback.onResult(null);
            return;
        }

        ConsentHelper.request(activity, result -> resumeAfterConsent(this, callback, activity, howmany, result));
    }


    /**
     * Same consent and polling as loadAdWithDelay, but once the wait ends it tries to show the ad
     * and calls back only after that show finishes.
     */
    public void loadAdOnce(Activity activity, int howmany, ResultCallback<Object> callback) {
        if (this.isAdDisabled()) {
            callback.onResult(null);
            return;
        }

        ConsentHelper.request(activity, result -> resumeAfterConsentRetry(this, callback, activity, howmany, result));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppUtil.log("AdApplication Created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.isAdDisabled()) {
            return;
        }
        AppUtil.log("AdApplication Started");
        // Activities started while an ad is showing are not recorded, so currentActivity keeps the
        // screen that was in front when the ad began.
        if (!adManager.isShowingAd)
            currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppUtil.log("AdApplication Resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppUtil.log("AdApplication Paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppUtil.log("AdApplication Stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppUtil.log("AdApplication Destroyed");
    }

    /**
     * Static bridge used by the consent lambda; it only forwards to the instance method.
     */
    public static void resumeAfterConsent(AdApplication adApplication, ResultCallback<Object> callback, Activity activity, int retryTimes, Boolean result) {
        adApplication.handleConsentResult(callback, activity, retryTimes, result);
    }

    public static void resumeAfterConsentRetry(AdApplication adApplication, ResultCallback<Object> callback, Activity activity, int retryTimes, Boolean result) {
        adApplication.handleConsentRetryResult(callback, activity, retryTimes, result);
    }

    /**
     * Runs the listener at once when no ad can be on screen; if one is showing, the foreground
     * path releases the listener after the ad ends.
     */
    private void notifyAdComplete() {
        AppUtil.log(" addAdCompleteListener exec");
        if (this.isAdDisabled()) {
            AppUtil.log("disableOpenAd, direct exce IOpenAdCompleteListener");
            this.execOpenAdListener();
            return;
        }

        if (!adManager.isShowingAd) {
            AppUtil.log("no ad show, direct exce IOpenAdCompleteListener");
            this.execOpenAdListener();
        }
    }

    private void handleConsentResult(ResultCallback<Object> callback, Activity activity, int retryTimes, Boolean result) {
        // Refused consent starts no load and tells the caller at once.
        if (!result) {
            callback.onResult(null);
            return;
        }
        adManager.loadAd();
        waitForAd(activity, retryTimes, callback);
    }

    private void waitForAd(Activity activity, int retryTimes, ResultCallback<Object> callback) {
        // Worked case: retryTimes 3 with no ad checks at about 0, 100, 200 and 300 ms; the fourth
        // check sees 0 and calls back, so the callback runs whether or not an ad became ready.
        if (this.isAdReady() || retryTimes <= 0) {
            callback.onResult(null);
            return;
        }
        AppUtil.delay(100, () -> this.retryShowAd(activity, retryTimes, callback));
    }

    private void retryShowAd(Activity activity, int retryTimes, ResultCallback<Object> callback) {
        this.waitForAd(activity, retryTimes - 1, callback);
    }

    private void handleConsentRetryResult(ResultCallback<Object> callback, Activity activity, int retryTimes, Boolean result) {
        if (!result) {
            callback.onResult(null);
            return;
        }
        adManager.loadAd();
        waitForAdInternal(activity, retryTimes, callback);
    }

    // 确保广告加载完成后再显示
    private void waitForAdInternal(Activity activity, int retryTimes, ResultCallback<Object> callback) {
        AppUtil.log("wait2ShowAdInternal retryTimes=" + retryTimes);

        // A show is attempted both when an ad is ready and when retries run out; the caller's
        // callback waits for showAdIfAvailable's finish callback.
        if (this.isAdReady() || retryTimes <= 0) {
            showAdIfAvailable(activity, () -> AdApplication.callbackEmpty(callback));
            return;
        }

        AppUtil.delay(100, () -> this.retryWaitAd(activity, retryTimes, callback));
    }

    private static void callbackEmpty(ResultCallback<Object> callback) {
        callback.onResult(null);
    }

    private void retryWaitAd(Activity activity, int retryTimes, ResultCallback<Object> callback) {
        this.waitForAdInternal(activity, retryTimes - 1, callback);
    }

    @Override
    public void addAdCompleteListener(IOpenAdCompleteListener listener) {
        AppUtil.log("addAdCompleteListener");

        openAdListener = listener;

        // The check runs 100 ms later through the delay helper, not inside this call, and then
        // decides whether to run the listener now.
        AppUtil.delay(100, () -> this.notifyAdComplete());
    }

    void execOpenAdListener() {
        AppUtil.log("execOpenADListener start");
        if (openAdListener == null) {
            return;
        }
        AppUtil.log("execOpenADListener run");
        // Clearing after the call keeps a later foreground event or delayed check from running the
        // same listener twice.
        openAdListener.onComplete();
        openAdListener = null;
    }
}
