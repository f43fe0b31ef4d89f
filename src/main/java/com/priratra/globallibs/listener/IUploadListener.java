/*
 * Single upload callback with a string on success; onProgress is optional and empty by default.
 */
package com.priratra.globallibs.listener;

public interface IUploadListener {
    void onSuccess(String url);
    void onFailure(Object err);
    default void onProgress(float progress) {
    }
}
