/*
 * Dialog callback for confirm and cancel; onFailed is optional, an empty default.
 */
package com.priratra.globallibs.listener;

public interface IDialogListener {
    void onOK();
    void onCancel();
    default void onFailed(Object error) {
    }
}
