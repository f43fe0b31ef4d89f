/*
 * Builds the customer service screen: a ViewModel loads a JSON config whose hot array feeds a list
 * of common questions, and tapping one fetches that question's answer text and shows it in a
 * dialog through HotQuestionCallback. Other buttons open the chat page, the feedback page or a
 * contact helper. start chooses between this screen and FeedbackActivity, and a static flag
 * decides whether the contact entry is shown. The ViewModel posts either the list or an error,
 * which onCreate observes after the adapter exists.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.HotQuestionAdapter;
import base.BaseActivity;
import callback.RequestCallback;
import core.AppInfo;
import core.AppUtil;
import core.ConfigLoader;
import databinding.ActivityCustomerServiceBinding;
import dialog.ContactHelper;
import dialog.LoadingDialog;
import dialog.Tips;
import service.ServiceConfig;

public class CustomerServiceActivity extends BaseActivity {
    private ActivityCustomerServiceBinding binding;
    private HotQuestionAdapter hotAdapter;
    private CustomerServiceViewModel viewModel;

    /**
     * Read only in onCreate, so changing it affects screens created afterwards.
     */
    public static boolean showServiceEntry = true;

    private void initHotList() {
        binding.rvHot.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty array so the list exists before the ViewModel posts
        // data.
        hotAdapter = new HotQuestionAdapter(new JSONArray(), this::onHotItemClicked);
        binding.rvHot.setAdapter(hotAdapter);
    }

    public static void fetchConfig(String fileName, RequestCallback<String> callback) {
        // Answers live as text files under kf/; for example fileName "2" loads "kf/2.txt".
        ConfigLoader.loadText("kf/" + fileName + ".txt", callback);
    }

    private void onHotItemClicked(String question, int index) {
        LoadingDialog.show(this, 3000);

        // The item index, not the question text, picks the answer file; the question is carried
        // along only for the dialog.
        fetchConfig("" + index, new HotQuestionCallback(this,question));
    }

    private void onChatClicked(View v) {
        ChatActivity.start(this);
    }

    private void onChatFooterClicked(View v) {
        ChatActivity.start(this);
    }

    private void onFeedbackClicked(View v) {
        FeedBackV2Activity.start(this);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onContactClicked(View v) {
        ContactHelper.getInstance().contact(this);
    }

    private void onHotListUpdated(JSONArray data) {
        hotAdapter.setData(data);
    }

    private void showLoadError(Object error) {
        Tips.showError(this, error);
    }

    public static void start(Context context) {
        // When useFeedbackPage is true this screen is not opened and FeedbackActivity starts
        // instead.
        if (AppUtil.useFeedbackPage())
            FeedbackActivity.start(context);
        else {
            context.startActivity(new Intent(context, CustomerServiceActivity.class));
        }
    }

    private void bindClickListeners() {
        binding.btnChat.setOnClickListener(this::onChatClicked);
        binding.btnChatBottom.setOnClickListener(this::onChatFooterClicked);
        binding.btnFeedback.setOnClickListener(this::onFeedbackClicked);
        binding.btnBack.setOnClickListener(this::onBackClicked);
        binding.btnContact.setOnClickListener(this::onContactClicked);
    }

    private void observeViewModel() {
        viewModel.hotData.observe(this, this::onHotListUpdated);
        viewModel.errorData.observe(this, this::showLoadError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCustomerServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initStatusBar(true, binding.topBar);

        // ViewModelProvider returns the same ViewModel across configuration changes, so the load
        // in its constructor runs once per owner rather than on every rotation.
        viewModel = new ViewModelProvider(this)
                .get(CustomerServiceViewModel.class);

        binding.btnContact.setVisibility(showServiceEntry ? View.VISIBLE : View.GONE);
        binding.tvServiceInfo.setText(ServiceConfig.getInstance().getServiceInfo());

        initHotList();
        bindClickListeners();
        // Observing last means the adapter is ready when the first posted list arrives.
        observeViewModel();
    }

    public static class CustomerServiceViewModel extends ViewModel {
        public MutableLiveData<JSONArray> hotData = new MediatorLiveData<>();
        public MutableLiveData<Object> errorData = new MutableLiveData<>();

        public CustomerServiceViewModel() {
            loadHotData();
        }

        public void loadHotData() {
            ConfigLoader.loadJson("kf/" + AppInfo.configName, new RequestCallback<JSONObject>() {
                @Override
                public void onFailure(Object error) {
                    // postValue publishes to observers from the loader's thread.
                    errorData.postValue(error);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // A missing response or missing hot array leaves the list empty and posts no
                    // error.
                    if (response == null) return;
                    JSONArray raw = response.optJSONArray("hot");
                    if (raw == null) return;
                    hotData.postValue(raw);
                }
            });
        }
    }
}
