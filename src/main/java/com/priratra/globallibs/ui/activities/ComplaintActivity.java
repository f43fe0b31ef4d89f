/*
 * Collects a content complaint: the user taps one of five reason buttons, which highlights its
 * view and stores a fixed reason text, types a detail and an optional contact, and submits.
 * selectedReason starts empty and is the only record of the choice, so submission is refused until
 * a reason button has been tapped. Live counters under each field show the typed length, and a
 * valid form goes to ApiClient with ComplaintSubmitCallback handling the reply.
 */
package com.priratra.globallibs.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import base.BaseActivity;
import core.Drawables;
import databinding.ActivityComplaintBinding;
import service.ApiClient;

public class ComplaintActivity extends BaseActivity {
    /**
     * Empty means no reason chosen; submitComplaint checks this before anything else.
     */
    private String selectedReason = "";
    private ActivityComplaintBinding binding;

    /**
     * All five reason views are reset to the normal background before one is marked, so only the
     * latest choice looks selected.
     */
    private void highlightReason(View selectedView) {
        int defaultBg = Drawables.reasonNormalBg;
        int selectedBg = Drawables.reasonSelectedBg;

        binding.viewPorn.setBackgroundResource(defaultBg);
        binding.viewViolence.setBackgroundResource(defaultBg);
        binding.viewHarmful.setBackgroundResource(defaultBg);
        binding.viewInfringement.setBackgroundResource(defaultBg);
        binding.viewOther.setBackgroundResource(defaultBg);

        selectedView.setBackgroundResource(selectedBg);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Each select method pairs one view with the reason text sent to the server; tapping another
     * replaces both.
     */
    private void selectPornReason(View v) {
        highlightReason(binding.viewPorn);
        selectedReason = "色情";
    }

    private void selectViolenceReason(View v) {
        highlightReason(binding.viewViolence);
        selectedReason = "血腥暴力";
    }

    private void selectHarmfulReason(View v) {
        highlightReason(binding.viewHarmful);
        selectedReason = "有害的";
    }

    private void selectInfringementReason(View v) {
        highlightReason(binding.viewInfringement);
        selectedReason = "侵权";
    }

    private void selectOtherReason(View v) {
        highlightReason(binding.viewOther);
        selectedReason = "其他";
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void submitComplaint(View v) {
        if (selectedReason.isEmpty()) {
            showTip("请选择问题");
            return;
        }

        // Only an empty detail is rejected; a detail of spaces passes, and the contact field is
        // not checked at all.
        if (binding.etDetail.getText().toString().isEmpty()) {
            showTip("详细说明不能为空");
            return;
        }

        String content = binding.etDetail.getText().toString();
        String contact = binding.etContact.getText().toString();

        // ComplaintSubmitCallback keeps this activity to show the outcome; the screen closes only
        // on success.
        ApiClient.getInstance().submitComplaint(selectedReason, content, contact, new ComplaintSubmitCallback(this));
    }

    private void bindClickListeners() {
        binding.btnBack.setOnClickListener(this::onBackClicked);
        binding.btnPorn.setOnClickListener(this::selectPornReason);
        binding.btnViolence.setOnClickListener(this::selectViolenceReason);
        binding.btnHarmful.setOnClickListener(this::selectHarmfulReason);
        binding.btnInfringement.setOnClickListener(this::selectInfringementReason);
        binding.btnOther.setOnClickListener(this::selectOtherReason);
        binding.btnCancel.setOnClickListener(this::onCancelClicked);
        binding.btnSubmit.setOnClickListener(this::submitComplaint);

    }

    private void bindTextWatchers() {
        binding.etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher only updates the label, showing the current length against 300.
                binding.tvDetailCount.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.etContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same label update for the contact field, against 30.
                binding.tvContactCount.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityComplaintBinding.inflate(getLayoutInflater());

        // The status bar setup takes a view from the binding, so inflation must come before it.
        initStatusBarWithColor(true, binding.topBar, "#FFFFFFFF");
        setContentView(binding.getRoot());

        bindClickListeners();
        bindTextWatchers();
    }
}
