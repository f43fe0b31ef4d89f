/*
 * Shows one non-cancelable loading DialogFragment playing a looping Lottie animation, tracked in a
 * static field as Loading does. show creates the fragment inside AppUtil.run, and hide dismisses
 * and clears it; nothing else clears the field.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;

public class LottieLoading extends DialogFragment {
    static LottieLoading instance;
    private LottieAnimationView lottieAnimationView;
    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built each time the fragment creates its view, loading the animation from raw resources
        // and starting it in a loop.
        view = inflater.inflate(R.layout.dialog_lottie_progress, null);
        lottieAnimationView = view.findViewById(R.id.animation);
        lottieAnimationView.setAnimation(R.raw.loading);
        lottieAnimationView.playAnimation();
        lottieAnimationView.loop(true);
        return view;
    }

    public static void show(BaseActivity activity) {
        if (instance != null) {
            return;
        }
        AppUtil.run(() -> {
            // The field is set only when this block runs, so the null check above sees a show only
            // after that.
            instance = new LottieLoading();
            instance.show(activity.getSupportFragmentManager(), "loading dialog");
        });
    }

    public static void hide(BaseActivity activity) {
        if (instance == null) {
            return;
        }
        instance.dismiss();
        instance = null;
    }
}
