/*
 * Privacy dialog callbacks; onAgreement and onPrivacy return booleans, and none of the five has a
 * default.
 */
package com.priratra.globallibs.listener;

/// <summary>
/// 隐私对话框的回调
/// </summary>
public interface IPrivacyDialogListener {
    boolean onAgreement();

    void onOK();

    void onCancel();

    void onFailed(Object err);

    boolean onPrivacy();
}
