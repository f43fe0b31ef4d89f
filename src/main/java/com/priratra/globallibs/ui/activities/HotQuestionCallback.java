/*
 * Completes a hot-question tap: both outcomes close the loading dialog opened before the fetch,
 * and success shows an answer dialog pairing the tapped question with the fetched text; a failure
 * shows nothing further.
 */
package com.priratra.globallibs.ui.activities;

import callback.RequestCallback;
import dialog.AnswerDialog;
import dialog.LoadingDialog;

class HotQuestionCallback implements RequestCallback<String> {
    final CustomerServiceActivity activity;
    final String question;

    HotQuestionCallback(CustomerServiceActivity activity, String question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onFailure(Object error) {
        LoadingDialog.hide();
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialog.hide();
        AnswerDialog.create(question, result).show(activity);
    }
}
