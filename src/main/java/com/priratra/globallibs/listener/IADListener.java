/*
 * Callback interface for ad events: loaded, shown, finished with result and name, error.
 */
package com.priratra.globallibs.listener;

public interface IADListener {
    void onFinish(int result, String adName);
    void onLoaded();
    void onErr(int result, String msg);
    void onShow();
}
