/*
 * Bottom-sheet menu for one file, showing its name, size, date and icon, with close, star, rename
 * and delete entries. The static show method dismisses any earlier menu, stores the listener and
 * file, and then shows a new one. The file and listener must be set before the view is created,
 * because onCreateView reads the file and every handler calls the listener. Each menu entry hides
 * the menu and reports the code 1, 2 or 3 through onOK, while close reports onCancel. The static
 * instance field means at most one menu is referenced at a time, and hide clears it.
 */
package com.velritec.officefileviewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velritec.officefileviewer.R;
import com.velritec.officefileviewer.X5FileUtils;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.base.BaseBottomDialog;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.ISelectListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileMenuDialog extends BaseBottomDialog {
    private View view;
    private File file;
    private LinearLayout ll_more;
    private ImageView img_docicon;
    private TextView tv_title;
    private TextView tv_desc;
    ISelectListener listener;
    /**
     * Shared by show and hide so a new menu can close the previous one.
     */
    static FileMenuDialog instance = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a back press or a touch outside the sheet dismiss the menu.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // No parent is given, so the dialog supplies the container for the inflated view.
        view = inflater.inflate(R.layout.dialog_filemenu, null);
        tv_title = view.findViewById(R.id.txt_itemtitle);
        tv_desc = view.findViewById(R.id.txt_itemdes);
        ll_more = view.findViewById(R.id.ll_more);
        img_docicon = view.findViewById(R.id.img_docicon);
        // The file comes from setFile, called in show before the dialog is displayed.
        tv_title.setText(file.getName());
        Date lastModDate = new Date(file.lastModified());
        String time_str = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(lastModDate);
        tv_desc.setText(FileUtil.getFileSize(file.length()) + " , " + time_str);
        img_docicon.setImageResource(X5FileUtils.getIcon(file));


        // Both lifting the finger and dragging on the close area close the menu and report a
        // cancel; returning true consumes every touch event there.
        view.findViewById(R.id.ll_close).setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Calling performClick on release keeps the click reported to accessibility
                    // services, which a consumed touch would otherwise hide.
                    v.performClick();
                    hide();
                    listener.onCancel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    hide();
                    listener.onCancel();
                    break;
            }
            return true;
        });

        // Each entry hides the menu before telling the listener, so any dialog the listener opens
        // next appears with this menu already gone.
        view.findViewById(R.id.menu_star).setOnClickListener(v -> {
            hide();
            listener.onOK(1);
        });
        view.findViewById(R.id.menu_rename).setOnClickListener(v -> {
            hide();
            listener.onOK(2);
        });
        view.findViewById(R.id.menu_delete).setOnClickListener(v -> {
            hide();
            listener.onOK(3);
        });

        return view;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    void setListener(ISelectListener listener) {
        this.listener = listener;
    }

    /**
     * Set file.
     *
     * @param file the file
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Show.
     *
     * @param activity the activity
     * @param file     the file
     * @param listener the listener
     */
    public static void show(BaseActivity activity, File file, ISelectListener listener) {

        // Dismisses any menu still open so only one is referenced by instance.
        if (instance != null) {
            instance.dismiss();
        }
        instance = new FileMenuDialog();
        instance.setListener(listener);
        instance.setFile(file);
        instance.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Hide.
     */
    public static void hide() {
        // Nothing happens if no menu is held, so calling hide twice does no harm.
        if (instance == null) {
            return;
        }
        instance.dismiss();
        instance = null;
    }
}
