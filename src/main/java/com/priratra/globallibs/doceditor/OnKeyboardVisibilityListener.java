/*
 * Callback interface reporting whether the soft keyboard became visible.
 */
package com.priratra.globallibs.doceditor;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
