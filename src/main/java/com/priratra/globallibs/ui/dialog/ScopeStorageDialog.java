/*
 * A full-width, non-cancelable dialog fragment at the bottom of the screen, with an allow image,
 * an allow button and a close button, shown at most once at a time through the static instance.
 * show stores the listener before adding the fragment. onCreateView connects both allow controls
 * to listener.onOK and the close button to onCancel; these clicks only call the listener, so the
 * caller closes the dialog with hide. The allow image is passed to ImageGif.start with two
 * drawables and delays of 1000 and 3000.
 */
package com.priratra.globallibs.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.ui.ImageGif;

import java.util.Arrays;
import java.util.List;

public class ScopeStorageDialog extends DialogFragment {

    private View view;
    ImageGif imggif;
    IDialogListener listener;

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, once the dialog's window exists; MATCH_PARENT
        // width with bottom gravity gives a full-width sheet over a white background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        //宽度填充
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //DialogFragment需要在onCreate中设置样式和是否关闭外部事件
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
        setCancelable(false); //设置点击外部的Dialog是否可以关闭
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_scopestorage, null);

        // These handlers rely on listener having been set through show before the view was
        // created.
        view.findViewById(R.id.img_allow).setOnClickListener(v -> listener.onOK());
        view.findViewById(R.id.btn_allow).setOnClickListener(v -> listener.onOK());
        view.findViewById(R.id.closebtn).setOnClickListener(v -> listener.onCancel());

        imggif = new ImageGif();
        List<Integer> delays = Arrays.asList(1000, 3000);
        List<Integer> images = Arrays.asList(R.drawable.scopestoragedialog_btn_close,
                R.drawable.scopestoragedialog_btn_open);

        imggif.start(this, view.findViewById(R.id.img_allow), delays, images);

        return view;
    }

    void setListener(IDialogListener listener) {
        this.listener = listener;
    }

    static ScopeStorageDialog instance = null; //同一时间只显示一个

    /**
     * A second show while one is visible is ignored, and its listener is dropped.
     */
    public static void show(BaseActivity activity, IDialogListener listener) {
        if (instance != null) {
            return;
        }
        instance = new ScopeStorageDialog();
        instance.setListener(listener);
        instance.show(activity.getSupportFragmentManager(), "scopestorage dialog");
    }

    /**
     * Does nothing when no dialog is shown; dismiss is called directly, not posted the way
     * Progress.hide does it.
     */
    public static void hide() {
        if (instance == null) {
            return;
        }

        instance.dismiss();
        instance = null;
    }
}
