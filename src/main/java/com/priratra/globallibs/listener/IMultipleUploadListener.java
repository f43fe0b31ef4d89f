/*
 * Batch upload callback: success brings a map from each Uri to a string; onProgress is optional.
 */
package com.priratra.globallibs.listener;

import android.net.Uri;

import java.util.HashMap;

public interface IMultipleUploadListener {
    void onSuccess(HashMap<Uri, String> urlMap);
    void onFailure(Object err);
    default void onProgress(float progress) {
    }

}
