/*
 * Routes lifecycle events to BillingDataSource by hand: only ON_RESUME calls resume, ON_ANY passes
 * are ignored, and when a logger is given it must approve the call, which keeps resume from
 * running twice for one event.
 */
package com.priratra.enlibs;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingDataSource_LifecycleAdapter implements GeneratedAdapter {

    final BillingDataSource dataSource;

    BillingDataSource_LifecycleAdapter(BillingDataSource receiver) {

        this.dataSource = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event
            , boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("resume", 1)) {
                dataSource.resume();
            }
        }
    }
}
