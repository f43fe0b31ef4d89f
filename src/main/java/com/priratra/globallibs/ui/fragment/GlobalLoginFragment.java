/*
 * Presents a login screen with primary, login and secondary buttons and an agreement toggle,
 * nested below a LoginDialogFragment. onViewCreated takes the LoginViewModel scoped to the direct
 * parent, copies its agreed flag into the toggle, binds the clicks and asks the enclosing dialog
 * to show its content. Toggling writes back to the shared model, and the login button reaches
 * LoginRequester with a GlobalLoginCallback only while the toggle is on.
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

import callback.GlobalLoginCallback;

import base.BaseFragment;

import databinding.FragmentGlobalLoginBinding;

public class GlobalLoginFragment extends BaseFragment {
    private FragmentGlobalLoginBinding binding;

    private LoginDialogFragment.LoginViewModel viewModel;

    public static void handleLoginCallback(GlobalLoginFragment fragment, Object r) {
        fragment.onLoginCallback(r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentGlobalLoginBinding.inflate(inflater, container, false);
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
        // The model receives the value read back after the flip, so view and model stay equal:
        // ticked becomes unticked and agreed becomes false.
        binding.agreeView.setAgree(!binding.agreeView.isAgree());
        viewModel.agreed = binding.agreeView.isAgree();
    }

    private void requestLogin() {
        // An unticked agreement makes the click a silent no-op.
        if (!binding.agreeView.isAgree()) {
            return;
        }

        var requester = new LoginRequester();
        requester.request(getActivity(), new GlobalLoginCallback(this));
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
        // Bound after viewModel is set, so no click handler can see a null model.
        bindClickListeners();

        Fragment p = getParentFragment();
        // Walks up until the first LoginDialogFragment, which may lie above the direct parent that
        // owns the model; with no such ancestor, view creation fails with a RuntimeException.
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
