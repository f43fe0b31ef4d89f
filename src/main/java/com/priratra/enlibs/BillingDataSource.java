/*
 * Observes a lifecycle so that each ON_RESUME, delivered through the adapter class, can prompt for
 * billing when promptOnResume is set and the purchased LiveData does not hold true.
 */
package com.priratra.enlibs;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import core.AppUtil;

public class BillingDataSource implements LifecycleObserver {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MutableLiveData<Boolean> purchased;
    private boolean promptOnResume;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        AppUtil.log("ON_RESUME");
        Boolean isPurchased = purchased.f();
        // A null value counts as not purchased, so an unset LiveData still triggers the prompt.
        if (promptOnResume && (isPurchased == null || isPurchased.booleanValue() != true)) {
            showBillingPrompt();
        }
    }

    public void showBillingPrompt() {
        new BillingConnectionListener(this);
        throw null;
    }
}
