/*
 * Receives the complaint submission result for ComplaintActivity: a failure shows the error
 * through Tips and keeps the form open, while success shows a confirmation tip and closes the
 * screen.
 */
package com.priratra.globallibs.ui.activities;

import callback.RequestCallback;
import dialog.Tips;

class ComplaintSubmitCallback implements RequestCallback<Boolean> {
    final ComplaintActivity activity;

    ComplaintSubmitCallback(ComplaintActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Object error) {
        Tips.showError(activity, error);
    }

    @Override
    public void onSuccess(Boolean result) {
        activity.showTip("已收到您的投诉和举报，我们会24小时内解决");
        activity.finish();
    }
}
