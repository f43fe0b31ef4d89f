/*
 * Presents a login screen with primary, login and secondary buttons and an agreement toggle,
 * nested below a LoginDialogFragment. After inflation, onViewCreated takes the LoginViewModel
 * scoped to the direct parent, copies its agreed flag into the toggle, wires the clicks and asks
 * the enclosing dialog to show its content. Each toggle writes back to that shared model, and a
 * login click reaches LoginRequester with a ChinaLoginCallback only while the toggle is on.
 */
package com.priratra.globallibs.ui.fragment;

import dialog.LoginDialogFragment;
import dialog.LoginRequester;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import callback.ChinaLoginCallback;

import base.BaseFragment;

import databinding.FragmentChinaLoginBinding;

public class ChinaLoginFragment extends BaseFragment {
    private FragmentChinaLoginBinding binding;

    private LoginDialogFragment.LoginViewModel viewModel;

    public static void handleLoginCallback(ChinaLoginFragment fragment, Object r) {
        fragment.onLoginCallback(r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChinaLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    private void bindClickListeners() {
        var fragment = this;
        binding.primaryButton.setOnClickListener(view -> fragment.onPrimaryClick(view));
        binding.loginButton.setOnClickListener(view -> fragment.onLoginClick(view));
        binding.secondaryButton.setOnClickListener(view -> fragment.onSecondaryClick(view));
        binding.agreeView.setOnClickListener(view -> fragment.onAgreeClick(view));
    }

    private void onPrimaryClick(View view) {
        throw null;
    }

    private void onLoginClick(View v) {
        requestLogin();
    }

    private void onSecondaryClick(View view) {
        throw null;
    }

    private void onAgreeClick(View view) {
        // Flips the toggle and then reads it back, so the model stores what the view reports after
        // the flip: an unticked toggle becomes ticked and agreed becomes true.
        binding.agreeView.setAgree(!binding.agreeView.isAgree());
        viewModel.agreed = binding.agreeView.isAgree();
    }

    private void requestLogin() {
        // Without agreement the click is dropped silently, with no request and no message.
        if (!binding.agreeView.isAgree()) {
            return;
        }

        var requester = new LoginRequester();
        requester.request(getActivity(), new ChinaLoginCallback(this));
    }

    private void onLoginCallback(@Nullable Object r) {
        // A login result counts as agreement in both the view and the shared model.
        binding.agreeView.setAgree(true);
        viewModel.agreed = true;
        throw null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取父Fragment的ViewModel
        viewModel = new ViewModelProvider(requireParentFragment()).get(LoginDialogFragment.LoginViewModel.class);

        // 使用同步后的状态
        binding.agreeView.setAgree(viewModel.agreed);
        // Listeners are attached only after viewModel is assigned, so onAgreeClick never reads a
        // null model.
        bindClickListeners();

        Fragment p = getParentFragment();
        // Climbs one parent at a time up to the first LoginDialogFragment; the model above comes
        // from the direct parent only, so if another fragment sits in between, the model is scoped
        // to that fragment rather than to the dialog.
        while (p != null && !(p instanceof LoginDialogFragment)) {
            p = p.getParentFragment();
        }
        if (p instanceof LoginDialogFragment) {
            ((LoginDialogFragment) p).showContent();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }
}
