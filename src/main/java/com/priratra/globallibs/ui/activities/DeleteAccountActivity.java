/*
 * Account deletion screen: the user must tick the agreement image before the delete button opens a
 * confirm dialog, whose handler is given this activity; confirmDelete is the static route into the
 * private performDelete, which notifies a static pending callback if one is set, shows a success
 * tip and closes. The tick state lives only in the image view's selected flag.
 */
package com.priratra.globallibs.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;
import callback.ResultCallback;
import core.Ids;
import databinding.ActivityDeleteAccountBinding;
import dialog.ConfirmDialog;
import handler.DeleteConfirmHandler;
import res.AccountStrings;

public class DeleteAccountActivity extends BaseActivity {
    /**
     * Static, so it outlives any one instance; onDestroy clears it so it does not stay held after
     * the screen is gone.
     */
    private static ResultCallback<Object> pendingCallback;
    private ActivityDeleteAccountBinding binding;

    public static void confirmDelete(DeleteAccountActivity activity) {
        activity.performDelete();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void toggleAgreement(View v) {
        ImageView view = binding.ivAgree;
        // The selected flag acts as the checkbox state; onDeleteClicked reads the same flag.
        view.setSelected(!view.isSelected());
    }

    private void performDelete() {
        if (pendingCallback != null) {
            pendingCallback.onResult(null);
        }

        showTipRes(AccountStrings.deleteSuccess);
        finish();
    }

    private void onDeleteClicked(View v) {
        boolean isChecked = binding.ivAgree.isSelected();
        if (!isChecked) {
            showTipRes(AccountStrings.agreementRequired);
            return;
        }

        ConfirmDialog.show(getString(AccountStrings.deleteDialogTitle), getString(AccountStrings.deleteDialogMessage), this, new DeleteConfirmHandler(this));
    }

    private void bindClickListeners() {
        binding.btnBack.setOnClickListener(this::onBackClicked);
        binding.ivAgree.setOnClickListener(this::toggleAgreement);
        binding.btnDelete.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeleteAccountBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        initStatusBarById(true, Ids.statusBar, "#FFFFFFFF");

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingCallback = null;
    }
}
