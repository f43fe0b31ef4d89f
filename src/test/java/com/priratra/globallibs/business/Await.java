/*
 * Turns callback-style listeners into blocking test checks. The callbacks set fields, and value(),
 * error() or errorCode() wait until done before asserting which callback ran.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.velritec.officefileviewer.TestSupport;

/** A listener whose outcome a test waits for. */
class Await<T> implements IGetDataListener<T> {
    private volatile boolean done, ok;
    private volatile T value;
    private volatile Object error;

    @Override
    public void onSuccess(T data) {
        // done is written last, so a waiter that sees it true also sees value and ok, by volatile
        // ordering.
        value = data;
        ok = true;
        done = true;
    }

    @Override
    public void onFailure(Object err) {
        error = err;
        done = true;
    }

    T value() {
        TestSupport.waitFor("a result", () -> done);
        // The failure text shows a ServiceErr's code, or else the raw error.
        assertTrue("failed: " + (error instanceof ServiceErr ? ((ServiceErr) error).code : error), ok);
        return value;
    }

    /** What a failure was told. */
    Object error() {
        TestSupport.waitFor("a result", () -> done);
        assertFalse("succeeded: " + value, ok);
        return error;
    }

    /** The service's error code of a failure. */
    int errorCode() {
        // Casts the failure to ServiceErr, so it is meant for failures the service itself
        // reported.
        return ((ServiceErr) error()).code;
    }
}
