/*
 * Shows at most one non-cancelable loading DialogFragment, tracked in a static field: show does
 * nothing while one is held, and hide dismisses it and clears the field.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;

public class Loading extends DialogFragment {
    static Loading instance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here too lets a later show work after the fragment is dismissed some other way,
        // such as with its activity.
        instance = null;
    }

    public static void show(BaseActivity activity) {
        if (instance != null) {
            return;
        }
        instance = new Loading();
        instance.show(activity.getSupportFragmentManager(), "loading dialog");
    }

    public static void hide(BaseActivity activity) {
        if (instance == null) {
            return;
        }
        instance.dismiss();
        instance = null;
    }
}
