/*
 * Runs a phone login form: the account input must hold exactly eleven characters after trimming
 * and the code input exactly four before submit becomes clickable, and the agreement toggle must
 * be on before a request goes out. Text watchers recompute both validity flags after each edit and
 * refresh the next and submit buttons. onViewCreated takes the LoginViewModel scoped to the direct
 * parent, syncs the toggle from it, attaches the listeners and asks the enclosing
 * LoginDialogFragment to show its content. Submitting passes the trimmed phone and code to
 * LoginRequester inside a PhoneLoginCallback.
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

import callback.PhoneLoginCallback;

import base.BaseFragment;

import databinding.FragmentPhoneLoginBinding;

public class PhoneLoginFragment extends BaseFragment {
    private FragmentPhoneLoginBinding binding;
    private CountDownTimer countDownTimer;
    /**
     * Both start false and change only through the text watchers; submit is clickable only when
     * both hold, and accountValid alone gates onNextClick.
     */
    private boolean accountValid;
    private boolean codeValid;
    private LoginDialogFragment.LoginViewModel viewModel;

    public static void handleLoginCallback(PhoneLoginFragment fragment,
                                           String phone,
                                           String code,
                                           Object r) {
        fragment.onLoginCallback(phone, code, r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPhoneLoginBinding.inflate(inflater, container, false);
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
                // Trimmed before the length test, so leading or trailing spaces never count toward
                // the eleven.
                var phone = s.toString().trim();
                fragment.accountValid = fragment.isValidPhone(phone);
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
                // Any four characters pass after trimming: "ab12" is valid, "123" and "12345" are
                // not.
                fragment.codeValid = code.length() == 4;
                // Enabled follows the code alone; clickable, set in updateSubmitState, needs the
                // phone to be valid too.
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

    private boolean isValidPhone(String phone) {
        // Only the length is checked, so any characters count: "12345678901" passes, while "123
        // 4567 8901" keeps its inner spaces through trim, measures 13 and fails.
        return phone.length() == 11;
    }

    public void setAccountValid(boolean accountValid) {
        this.accountValid = accountValid;
    }

    public void setCodeValid(boolean codeValid) {
        this.codeValid = codeValid;
    }

    private void updateSubmitState() {
        binding.submitButton.setClickable(accountValid && codeValid);
    }

    private void onSendCodeClick(View view) {
        throw null;
    }

    private void onNextClick(View view) {
        // Repeats the check behind the next button's enabled state, so a call with an invalid
        // phone does nothing.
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
        String phone = binding.accountInput.getText().toString().trim();
        String code = binding.codeInput.getText().toString().trim();

        // Only agreement is tested here; the validity flags act solely through the submit button's
        // clickable state, and a declined agreement drops the request silently.
        if (!binding.agreeView.isAgree()) {
            return;
        }

        LoginRequester requester = new LoginRequester();
        // requireActivity throws IllegalStateException instead of passing null when the fragment
        // is not attached to an activity.
        requester.request(requireActivity(), new PhoneLoginCallback(this, phone, code));
    }

    private void onLoginCallback(String account,
                                 String code,
                                 @Nullable Object r) {
        // A login result counts as agreement in both the view and the shared model.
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
        // Listeners come after viewModel is assigned, so onAgreeClick never reads a null model.
        bindListeners();

        Fragment p = getParentFragment();
        // Climbs past the direct parent to the first LoginDialogFragment; if another fragment sits
        // in between, the model above belongs to that fragment rather than to the dialog, and with
        // no dialog at all view creation fails.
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
