/*
 * Shows a screen-wide phone login dialog anchored to the bottom of the screen, from one shared
 * instance, and connects its views to MainMgr's SMS-code and login calls. showDialog inflates the
 * layout and runs initview first, because every later handler reads the view fields it fills. A
 * get-code tap checks the number, calls requestSMSCode, and on success starts waitTime's
 * background countdown, which posts label updates to the UI thread. A login tap checks agreement,
 * number and code in that order before calling phoneLogin, whose result closes the dialog and
 * reaches the caller's IDialogListener.
 */
package com.priratra.globallibs.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.UIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneLoginDialog {
    /**
     * Created on the first getInstance call, without locking; every showDialog reuses this object,
     * so the view fields point at the most recently inflated layout.
     */
    private static PhoneLoginDialog instance = null;

    private Button btn_getVcCode;
    private EditText edit_vcode;
    private Button btn_login;
    private EditText edit_phone;

    /**
     * Seconds left on the get-code countdown; each new countdown starts it again at 60, and only
     * the newest countdown thread, kept in countdown, changes it.
     */
    private volatile int index = 60;
    /**
     * The countdown thread started most recently; older threads compare themselves to it and stop
     * once replaced.
     */
    private volatile Thread countdown;
    private Boolean isphone;
    /**
     * Mirrors rb_login_page's checked state through its click listener; it lives on the shared
     * instance, so it carries over between showDialog calls.
     */
    private Boolean rb_agrment = false;
    private TextView tv_privacy_policy;
    private TextView tv_user_agreement;
    private SpannableStringBuilder sb;
    private RadioButton rb_login_page;
    private Activity currentActivity;

    public static PhoneLoginDialog getInstance() {
        if (instance == null) {
            instance = new PhoneLoginDialog();
        }
        return instance;
    }

    public void showDialog(final Activity context, IDialogListener loginListener) {
        currentActivity = context;
        final Dialog phoneLoginDialog = new Dialog(context, R.style.PhoneLoginDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") ViewGroup phoneLoginView = (ViewGroup) inflater.inflate(R.layout.phone_login_dialog, null, false);
        phoneLoginDialog.setContentView(phoneLoginView);
        //使对话框拉伸至屏幕宽度
        ViewGroup.LayoutParams params = phoneLoginView.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        phoneLoginView.setLayoutParams(params);
        Window dialogWindow = phoneLoginDialog.getWindow();
        // Bottom gravity anchors the sheet to the lower edge, and outside taps don't close it, so
        // it closes through the X button or a successful login.
        dialogWindow.setGravity(Gravity.BOTTOM);
        phoneLoginDialog.setCanceledOnTouchOutside(false);
        initview(phoneLoginView, context);
        exitPhoneLogin(phoneLoginView, phoneLoginDialog);
        clickGetCode(phoneLoginView, context);
        clickLogin(phoneLoginView, phoneLoginDialog, loginListener, context);
        clickPrivacyPolicy(phoneLoginView, loginListener);
        initRadioButton();
        phoneLoginDialog.show();
    }

    /**
     * A RadioButton can't uncheck itself when tapped, so the listener flips it using rb_agrment:
     * unchecked and false becomes checked and true, and the next tap reverses both.
     */
    private void initRadioButton() {
        rb_login_page.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rb_agrment) {
                    rb_login_page.setChecked(false);
                    rb_agrment = false;
                } else {
                    rb_login_page.setChecked(true);
                    rb_agrment = true;
                }
            }
        });
    }

    /**
     * Checks stop at the first failure and show a tip: agreement box, then isPhoneNumber, then a
     * non-empty code; e.g. a valid number with an empty code field shows the code tip and never
     * calls phoneLogin.
     */
    private void clickLogin(ViewGroup phoneLoginView, final Dialog phoneLoginDialog, final IDialogListener loginListener, final Activity context) {
        phoneLoginView.findViewById(R.id.btn_login).setOnClickListener(v -> {

            String phonenum = edit_phone.getText().toString();
            String vc_code = edit_vcode.getText().toString();
            isphone = isPhoneNumber(phonenum);

            if (!rb_login_page.isChecked()) {
                Tips.tip(context, "请先同意用户协议和隐私政策");
            } else {
                if (!isphone) {
                    Tips.tip(context, "请先输入正确手机号");
                } else {
                    if ("".equals(vc_code)) {
                        Tips.tip(context, "请先输入验证码");
                    } else {
                        if (rb_login_page.isChecked()) {
                            // The Boolean given to onSuccess is not read; any success closes the
                            // dialog and calls onOK.
                            MainMgr.getInstance().phoneLogin(phonenum, vc_code, new IGetDataListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean issuccess) {
                                    UIUtil.closeDialog(phoneLoginDialog);
                                    loginListener.onOK();

                                }

                                @Override
                                public void onFailure(Object msg) {
                                    loginListener.onFailed(msg);
                                    Log.w("TAG", "登录不成功原因========" + msg.toString());
                                    Tips.tip(context, "验证码或手机号错误");
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    private void clickPrivacyPolicy(ViewGroup phoneLoginView, IDialogListener loginListener) {
        phoneLoginView.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> {
            H5Dialog.getInstance().showPrivacy(currentActivity);
        });

        phoneLoginView.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> {
            H5Dialog.getInstance().showAgreement(currentActivity);
        });

    }

    /**
     * Closing with the X calls no listener method and leaves any running countdown thread to
     * finish by itself.
     */
    private void exitPhoneLogin(ViewGroup phoneLoginView, final Dialog phoneLoginDialog) {
        phoneLoginView.findViewById(R.id.closebtn).setOnClickListener(v -> {
            UIUtil.closeDialog(phoneLoginDialog);
        });
    }

    private void initview(ViewGroup phoneLoginView, final Activity context) {
        btn_login = phoneLoginView.findViewById(R.id.btn_login);
        btn_getVcCode = phoneLoginView.findViewById(R.id.btn_getvcode);
        edit_phone = phoneLoginView.findViewById(R.id.edit_phone);
        rb_login_page = phoneLoginView.findViewById(R.id.rb_login_page);

        edit_vcode = phoneLoginView.findViewById(R.id.edit_vcode);
        tv_privacy_policy = phoneLoginView.findViewById(R.id.tv_privacy_policy);
        tv_user_agreement = phoneLoginView.findViewById(R.id.tv_user_agreement);
        // Styling depends on length alone: exactly 11 characters makes the button blue,
        // white-texted and clickable, and any other length makes it grey and unclickable. The
        // regex runs only on click, so 11 non-matching digits still enable it.
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 11) {
                    btn_getVcCode.setBackground(context.getDrawable(R.drawable.btn_bg_bule));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        btn_getVcCode.setTextColor(context.getColor(R.color.white));
                    }
                    btn_getVcCode.setClickable(true);
                } else {
                    btn_getVcCode.setBackground(context.getDrawable(R.drawable.btn_shape_gray));
                    btn_getVcCode.setClickable(false);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        btn_getVcCode.setTextColor(context.getColor(R.color.text_color));
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the number from the view again and stores the regex result in isphone while testing
     * it.
     */
    private void clickGetCode(ViewGroup phoneLoginView, final Activity context) {
        phoneLoginView.findViewById(R.id.btn_getvcode).setOnClickListener(v -> {
            String phonenum = ((EditText) phoneLoginView.findViewById(R.id.edit_phone)).getText().toString();
            if (isphone = isPhoneNumber(phonenum)) {
                getCode(phonenum, context);
            } else {
                Tips.tip(context, "您输入的手机号不正确");
            }
        });
    }

    /**
     * The countdown starts only after the server reports success, so a failed request leaves the
     * button usable for another try.
     */
    private void getCode(String phone, final Activity context) {
        MainMgr.getInstance().requestSMSCode(phone, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                waitTime(context);
            }

            @Override
            public void onFailure(Object error) {
                AppUtil.d("获取验证码失败" + error);
                Tips.tip(context, error.toString() + "手机号不合法");
            }
        });
    }


    /**
     * Disables the button and counts down once a second on a background thread, then restores the
     * label and resets index to 60. A countdown started again replaces the running one.
     */
    public void waitTime(final Activity context) {
        // Reset before the new thread starts, so a restart counts from 60 rather than from the old
        // thread's remaining value.
        index = 60;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_getVcCode.setEnabled(false);
                btn_getVcCode.setText("60s");
            }
        });
        // Each tick sleeps one second and returns if countdown now points at a newer thread;
        // otherwise it decrements index and posts the label. The labels run 59s, 58s … 0s over
        // about a minute.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                while (index > 0) {
                    try {
                        Thread.sleep(1000);
                        if (countdown != self) {
                            return;
                        }
                        index--;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_getVcCode.setText(index + "s");

                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The reset is posted and checked against countdown again there, so a thread
                // replaced after leaving its loop can't re-enable the button during a newer
                // countdown.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown != self) {
                            return;
                        }
                        btn_getVcCode.setEnabled(true);
                        btn_getVcCode.setText("获取验证码");
                        index = 60;
                    }
                });
            }
        });
        // countdown is assigned before start, so the new thread finds itself current on its first
        // check and the previous thread finds itself replaced.
        countdown = thread;
        thread.start();
    }

    /**
     * Matches exactly 11 digits: a three-digit prefix starting with 1 from the listed groups, then
     * eight digits. For example 13812345678 matches, while 12012345678 and any 10-digit string do
     * not. The pattern is compiled on every call.
     */
    public Boolean isPhoneNumber(String phoneNumber) {
        String regexStr = "^((13[0-9])|(14[57])|(15[0-35-8])|(17[035-8])|(18[0-9])|(147)|(167)|(19[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
}
