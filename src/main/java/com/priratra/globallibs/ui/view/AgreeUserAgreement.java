/*
 * Builds a single agreement toggle from an inflated layout of four text pieces and a check icon.
 * Taps on the view flip the agreed flag and mirror it in the icon's selected state. The two link
 * texts instead open the user agreement or privacy policy through UserAgreementHelper, which
 * requires the view's context to be an Activity. Default texts are applied during construction and
 * can be replaced later through setTexts.
 */
package com.priratra.globallibs.ui.view;

import agreement.UserAgreementHelper;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

public class AgreeUserAgreement extends LinearLayout {

    private TextView prefixText;
    private TextView userAgreementText;
    private TextView middleText;
    private TextView privacyPolicyText;
    private ImageView checkIcon;

    private boolean agreed = false;

    /**
     * Only the attribute-set constructor is declared, so the view is meant to be created from
     * layout XML.
     */
    public AgreeUserAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this LinearLayout makes the inflated children its own, so the findViewById
        // calls below can locate them.
        LayoutInflater.from(context).inflate(Layouts.i, this, true);

        prefixText = findViewById(Ids.H);
        userAgreementText = findViewById(Ids.I);
        middleText = findViewById(Ids.J);
        privacyPolicyText = findViewById(Ids.K);
        checkIcon = findViewById(Ids.y);

        // 设置点击事件
        setOnClickListener(this::onAgreeClicked);
        // Calling setTexts here also installs the click listeners on the two link texts.
        setTexts(getContext().getString(Strings.n), getContext().getString(Strings.q), getContext().getString(Strings.a), getContext().getString(Strings.p));
    }

    private void onAgreeClicked(View view) {
        setAgree(!agreed);
    }

    private void openUserAgreement(View view) {
        UserAgreementHelper.getInstance().openUserAgreement((Activity) getContext());
    }

    private void openPrivacyPolicy(View view) {
        UserAgreementHelper.getInstance().openPrivacyPolicy((Activity) getContext());
    }

    public boolean isAgree() {
        return agreed;
    }

    public void setTexts(String prefix, String userAgreement, String middle, String privacyPolicy) {
        // Padding separates the pieces when they sit side by side, e.g. " Agree", " Terms ",
        // "and", " Privacy"; middle stays unpadded because the agreement text already ends with a
        // space.
        String _prefix = " " + prefix;
        String _userAgreement = " " + userAgreement + " ";
        String _privacyPolicy = " " + privacyPolicy;

        prefixText.setText(_prefix);
        userAgreementText.setText(_userAgreement);
        middleText.setText(middle);
        privacyPolicyText.setText(_privacyPolicy);

        // Each call replaces the previous listener rather than adding another.
        userAgreementText.setOnClickListener(this::openUserAgreement);
        privacyPolicyText.setOnClickListener(this::openPrivacyPolicy);
    }

    public void setAgree(boolean agree) {
        // The flag and the icon are updated together, so isAgree always matches what is shown.
        checkIcon.setSelected(agree);
        this.agreed = agree;
    }

    public void setTextSize(int resId) {
        // getDimension returns pixels, so the size is set in pixels.
        prefixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
        // The same pixel size is applied to all four texts.
        userAgreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
        privacyPolicyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
    }
}
