/*
 * Feedback form with a message, a contact and optional images: images picked through the base
 * picker are appended to a horizontal adapter, and submit validates the text fields, gathers the
 * adapter's image URIs and sends everything through ApiClient behind a loading dialog. On success
 * the screen shows a tip and closes; on failure it only hides the loading dialog.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import adapter.FeedbackImageAdapter;
import base.BaseActivity;
import callback.RequestCallback;
import core.Ids;
import core.Strings;
import databinding.ActivityFeedbackV2Binding;
import model.ImageItem;
import service.ApiClient;

public class FeedBackV2Activity extends BaseActivity {
    private ActivityFeedbackV2Binding binding;
    private FeedbackImageAdapter imageAdapter;

    private void initImageList() {
        // The adapter reports removals by position, and they are routed to onImageRemoved.
        imageAdapter = new FeedbackImageAdapter(this, position -> onImageRemoved(position));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvImages.setLayoutManager(manager);
        binding.rvImages.setAdapter(imageAdapter);
    }

    private void loadImages() {
        pickImages(this::addImages);
    }

    private void onImageRemoved(int position) {
        // A removal opens the picker again through loadImages.
        loadImages();
    }

    private void addImages(List<ImageItem> beans) {
        // A null or empty pick adds nothing; otherwise each item is appended in order.
        if (Objects.isNull(beans) || beans.isEmpty()) {
            return;
        }

        for (int i = 0; i < beans.size(); i++) {
            imageAdapter.addImage(beans.get(i));
        }
    }

    private void onSubmitClicked(View view) {
        submitFeedback();
    }

    private void onBackClicked(View view) {
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackV2Activity.class);
        context.startActivity(intent);
    }

    private void bindClickListeners() {
        binding.btnSubmit.setOnClickListener(this::onSubmitClicked);
        binding.btnBack.setOnClickListener(this::onBackClicked);
    }

    private void submitFeedback() {
        // Fields are looked up by id rather than through the binding, so both ids must exist in
        // this layout.
        EditText et_msg = findViewById(Ids.etMessage);
        EditText et_contact = findViewById(Ids.etContact);

        String content = et_msg.getText().toString();
        String contact = et_contact.getText().toString();

        // Both fields are required; contact "12345" passes this check but fails the next one,
        // which needs at least 6 characters.
        if (content.isEmpty() || contact.isEmpty()) {
            showTipRes(Strings.inputRequired);
            return;
        }

        if (contact.length() < 6) {
            showTipRes(Strings.contactTooShort);
            return;
        }

        Uri[] uris = imageAdapter.getImageUris();

        HashMap<String, Object> query = new HashMap<>();
        query.put("content", content);
        // Images travel as a Uri array under "files" beside the message text; contact is passed
        // separately.
        query.put("files", uris);

        // Shown before the request, so both callback branches hide it.
        showLoading();

        ApiClient.getInstance().submitFeedback(query, contact, new RequestCallback<Boolean>() {
            @Override
            public void onFailure(Object error) {
                // On failure the loading dialog closes and the screen stays, keeping what was typed.
                hideLoading();
            }

            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                showSuccessTip();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackV2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initStatusBar(true, binding.topBar);

        initImageList();
        bindClickListeners();
    }
}
