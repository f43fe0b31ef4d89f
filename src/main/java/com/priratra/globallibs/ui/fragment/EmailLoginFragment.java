/*
 * Runs an email login form: the account input must look like an email address and the code input
 * must hold exactly four characters before submit becomes clickable, and the agreement toggle must
 * be on before anything is sent. Text watchers recompute the two validity flags after each edit
 * and refresh the next and submit buttons from them. onViewCreated takes the LoginViewModel scoped
 * to the direct parent, syncs the toggle from it, attaches the listeners and asks the enclosing
 * LoginDialogFragment to show its content. Submitting hands the trimmed email and code to
 * LoginRequester inside an EmailLoginCallback.
 */
package com.priratra.globallibs.ui.fragment;

import dialog.LoginDialogFragment;
import dialog.LoginRequester;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import callback.EmailLoginCallback;

import java.util.regex.Pattern;

import base.BaseFragment;

import databinding.FragmentEmailLoginBinding;

public class EmailLoginFragment extends BaseFragment {
    private FragmentEmailLoginBinding binding;

    /**
     * Both start false and are rewritten by the text watchers; submit is clickable only when both
     * hold, and accountValid alone also gates onNextClick.
     */
    private boolean accountValid;
    private boolean codeValid;
    private LoginDialogFragment.LoginViewModel viewModel;

    public static void handleLoginCallback(EmailLoginFragment fragment,
                                          String email,
                                          String password,
                                          Object r) {
        fragment.onLoginCallback(email, password, r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentEmailLoginBinding.inflate(inflater, container, false);
        // This default lasts only until onViewCreated, which replaces it with the shared model's
        // agreed flag.
        binding.agreeView.setAgree(true);
        return binding.getRoot();
    }

    private void bindListeners() {
        var fragment = this;

        binding.sendCodeButton.setOnClickListener(view -> fragment.onSendCodeClick(view));
        // 输入框变化时更新 发送验证码 按钮状态
        binding.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                var account = s.toString().trim();
                fragment.accountValid = fragment.isValidEmail(account);
                binding.nextButton.setEnabled(fragment.accountValid);
                fragment.setAccountValid(fragment.accountValid);
                fragment.updateSubmitState();
            }
        });
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                var code = s.toString().trim();
                // Any four characters pass after trimming, digits or not: "12ab" and " 1234 " are
                // valid, "123" and "12345" are not.
                fragment.codeValid = code.length() == 4;
                // Enabled follows the code alone, while clickable, set in updateSubmitState, needs
                // both flags.
                binding.submitButton.setEnabled(fragment.codeValid);
                fragment.setCodeValid(fragment.codeValid);
                fragment.updateSubmitState();
            }
        });

        // 点击下一步
        binding.nextButton.setOnClickListener(view -> fragment.onNextClick(view));
        // 点击登录按钮
        binding.submitButton.setOnClickListener(view -> fragment.onSubmitClick(view));
        // 点击同意按钮
        binding.agreeView.setOnClickListener(view -> fragment.onAgreeClick(view));
    }

    private boolean isValidEmail(String email) {
        // 邮箱
        String regexEmail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return Pattern.compile(regexEmail).matcher(email).matches();
    }

    public void setAccountValid(boolean accountValid) {
        this.accountValid = accountValid;
    }

    public void setCodeValid(boolean codeValid) {
        this.codeValid = codeValid;
    }

    private void updateSubmitState() {
        // Example: a valid email with a three-character code leaves submit unclickable until the
        // fourth character arrives.
        binding.submitButton.setClickable(accountValid && codeValid);
    }

    private void onSendCodeClick(View view) {
        throw null;
    }

    private void onNextClick(View view) {
        // Repeats the check behind the next button's enabled state, so a call with an invalid
        // account does nothing.
        if (!accountValid) {
            return;
        }

        binding.accountInput.getText().toString();
        throw null;
    }

    private void onSubmitClick(View view) {
        submitLogin();
    }

    private void onAgreeClick(View view) {
        binding.agreeView.setAgree(!binding.agreeView.isAgree());
        viewModel.agreed = binding.agreeView.isAgree();
    }

    private void submitLogin() {
        // Trimmed, as validation reads them.
        String email = binding.accountInput.getText().toString().trim();
        String pwd = binding.codeInput.getText().toString().trim();

        // Only agreement is tested here; the validity flags act solely through the submit button's
        // clickable state, and a declined agreement drops the request silently.
        if (!binding.agreeView.isAgree()) {
            return;
        }

        LoginRequester requester = new LoginRequester();
        // The code input's text travels as the pwd argument.
        requester.request(getActivity(), new EmailLoginCallback(this, email, pwd));
    }

    private void onLoginCallback(String account,
                                 String pwd,
                                 @Nullable Object r) {
        binding.agreeView.setAgree(true);
        viewModel.agreed = true;
        throw null;
    }

    @Override
    public void onDestroy() {
        // Cancels any running countdown before the base teardown so it delivers no more ticks once
        // the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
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
        bindListeners();

        // Searches past the direct parent for the first LoginDialogFragment; having none is
        // treated as a setup error and aborts view creation.
        Fragment p = getParentFragment();
        while (p != null && !(p instanceof LoginDialogFragment)) {
            p = p.getParentFragment();
        }
        if (p instanceof LoginDialogFragment) {
            ((LoginDialogFragment) p).showContent();
        } else {
            throw new RuntimeException("Can't find MyDialogFragment in parent fragments");
        }
    }

    private CountDownTimer countDownTimer;
}
