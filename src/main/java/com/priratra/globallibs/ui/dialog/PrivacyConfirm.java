/*
 * Asks for privacy and user-agreement consent in three layouts, from a lazily created shared
 * instance: a small dialog, a larger one with clickable links inside its text, and a full dialog
 * listing permission items. In each layout, disagree closes the dialog and calls
 * listener.onCancel, and agree closes it and calls listener.onOK. The big and full layouts run
 * onAgree first. Link taps ask the listener (onPrivacy or onAgreement) and open the built-in
 * H5Dialog page when it returns false. The full layout shows nothing when AppUtil.isGoogle is true
 * and agrees at once.
 */
package com.priratra.globallibs.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.UIUtil;
import com.priratra.globallibs.ui.dialog.fulldialog.PermissionItem;

public class PrivacyConfirm {

    private static PrivacyConfirm instance = null;

    public static PrivacyConfirm getInstance() {
        if (instance == null) {
            instance = new PrivacyConfirm();
        }
        return instance;
    }


    /**
     * 显示小型对话框
     *
     * @param currentActivity
     * @param listener        隐私政策回调
     */

    public void showSmallDialog(final Activity currentActivity, IPrivacyDialogListener listener) {

        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.privacy_confirm_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setView(view);
        final AlertDialog confirm = builder.create();

        view.findViewById(R.id.disagree).setOnClickListener(v -> {
            UIUtil.closeDialog(confirm);
            listener.onCancel();
        });

        // Unlike the big and full dialogs, this agree path does not call onAgree.
        view.findViewById(R.id.agree).setOnClickListener(v -> {
            UIUtil.closeDialog(confirm);
            listener.onOK();
        });

        // A listener that returns true has handled the link itself; false falls back to the
        // H5Dialog page.
        view.findViewById(R.id.policy_privacy_link).setOnClickListener(v -> {
            if (!listener.onPrivacy()) {
                H5Dialog.getInstance().showPrivacy(currentActivity);
            }
        });

        view.findViewById(R.id.user_agreement_link).setOnClickListener(v -> {
            if (!listener.onAgreement()) {
                H5Dialog.getInstance().showAgreement(currentActivity);
            }
        });

        confirm.show();
    }


    /**
     * 显示大型对话框
     *
     * @param currentActivity
     * @param listener        隐私政策回调
     */

    public void showBigDialog(final Activity currentActivity, IPrivacyDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.MyDialog);
        builder.setView(R.layout.privacy_firstin_dialog);
        @SuppressLint("InflateParams") final AlertDialog dialog = builder.create();
        // show is called before the findViewById calls below, because an AlertDialog built from a
        // layout id has no content view until it has been shown.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        //设置点击事件
        SpannableStringBuilder sp = createSpan(currentActivity, listener);
        TextView tv_yonghu = dialog.findViewById(R.id.yonghu);
        tv_yonghu.setText(sp, TextView.BufferType.SPANNABLE);
        //设置当前文本控件可以响应超链接（setMovementMethod，移动方式）
        tv_yonghu.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.disagree).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onCancel();
        });

        // onAgree runs before listener.onOK, so the caller's callback comes after initUM and
        // recordFirstin have been called.
        dialog.findViewById(R.id.agree).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            onAgree(currentActivity);
            listener.onOK();
        });

        dialog.show();
    }


    /**
     * 显示全屏对话框
     *
     * @param currentActivity
     * @param permissionItems 权限项集合
     */
    @SuppressLint("SetTextI18n")
    public void showFullDialog(final Activity currentActivity, PermissionItem[] permissionItems) {
        // With AppUtil.isGoogle no dialog appears and consent is recorded at once. Otherwise it
        // delegates with a listener whose link callbacks return false, so links open the H5Dialog
        // pages, and whose other callbacks do nothing.
        if (AppUtil.isGoogle()) {
            onAgree(currentActivity);
            return;
        }

        showFullDialog(currentActivity, permissionItems, new IPrivacyDialogListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Object msg) {

            }

            @Override
            public boolean onPrivacy() {
                return false;
            }

            @Override
            public boolean onAgreement() {
                return false;
            }
        });
    }

    /**
     * 显示全屏对话框
     *
     * @param currentActivity
     * @param permissionItems 权限项集合
     * @param listener        隐私政策回调
     */
    @SuppressLint("SetTextI18n")
    public void showFullDialog(final Activity currentActivity, PermissionItem[] permissionItems, IPrivacyDialogListener listener) {
        // Same shortcut as the one-argument form, but the caller also receives onOK without any
        // dialog being shown.
        if (AppUtil.isGoogle()) {
            onAgree(currentActivity);
            listener.onOK();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.MyDialog);
        builder.setView(R.layout.privacy_full_dialog);
        final AlertDialog dialog = builder.create();
        dialog.show();
        //设置权限推荐项
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        // A single-column vertical staggered grid shows the items as a plain list, one row per
        // array element.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FullDialogAdapter adapter = new FullDialogAdapter(currentActivity, permissionItems);
        recyclerView.setAdapter(adapter);

        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.disagree).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            listener.onCancel();
        });

        dialog.findViewById(R.id.agree).setOnClickListener(v -> {
            UIUtil.closeDialog(dialog);
            onAgree(currentActivity);
            listener.onOK();

        });

        dialog.findViewById(R.id.policy_privacy).setOnClickListener(v -> {
            if (!listener.onPrivacy()) {
                H5Dialog.getInstance().showPrivacy(currentActivity);
            }
        });

        dialog.findViewById(R.id.user_agreement).setOnClickListener(v -> {  //用户协议跳转链接
            if (!listener.onAgreement()) {
                H5Dialog.getInstance().showAgreement(currentActivity);
            }
        });
        dialog.show();
    }


    /**
     * Shared by the agree buttons of the big and full dialogs and by the isGoogle shortcut; the
     * small dialog never calls it.
     */
    void onAgree(Activity activity) {
        // 初始化友盟
        AppUtil.initUM(activity);
        // 在这里设置首次登录的数据
        MainMgr.getInstance().recordFirstin();
    }

    /**
     * Marks two bracketed parts of dialog_policy_text2: the agreement link runs from the first [
     * to the ] after it, and the privacy link runs from the last [ to the last ]. setSpan's end is
     * exclusive and ends at the ], so each span covers the [ and the text but not the ]. In
     * "a[b]c[d]" the spans are 1–3 and 5–7. The brackets stay in the displayed text, and with a
     * single pair both links cover the same characters.
     */
    private SpannableStringBuilder createSpan(final Activity currentActivity, final IPrivacyDialogListener listener) {
        String string = currentActivity.getString(R.string.dialog_policy_text2);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(string);
        //设置点击用户协议触发对象并为指定文字设置超链接样式
        int first_index1 = string.indexOf("[");
        int last_index1 = string.indexOf("]", first_index1);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) { //用户协议跳转链接
                if (!listener.onAgreement()) {
                    H5Dialog.getInstance().showAgreement(currentActivity);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //给指定文字设置颜色
                ds.setColor(currentActivity.getResources().getColor(R.color.policy));
                //去除指定文字的下划线
                ds.setUnderlineText(false);
            }
        }, first_index1, last_index1, 0);
        //设置点击隐私政策触发对象并为指定文字设置超链接样式
        int first_index2 = string.lastIndexOf("[");
        int last_index2 = string.lastIndexOf("]");
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) { //隐私政策跳转链接
                if (!listener.onPrivacy()) {
                    H5Dialog.getInstance().showPrivacy(currentActivity);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //给指定文字设置颜色
                ds.setColor(currentActivity.getResources().getColor(R.color.policy));
                //去除指定文字的下划线
                ds.setUnderlineText(false);
            }
        }, first_index2, last_index2, 0);
        return sp;
    }

    /**
     * 全屏对话框的适配器
     */
    public static class FullDialogAdapter extends RecyclerView.Adapter {

        private Activity activity;
        private PermissionItem[] permissionItems;

        public FullDialogAdapter(Activity activity, PermissionItem[] permissionItems) {
            this.activity = activity;
            this.permissionItems = permissionItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_full_dialog_permission_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an anonymous subclass is created; its
            // toString only calls super.
            return new RecyclerView.ViewHolder(view) {
                @NonNull
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;

            // The holder stores no view references, so each bind looks the views up again.
            // item.getId() is used as a drawable resource id for the icon background.
            PermissionItem item = permissionItems[position];

            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setBackground(activity.getResources().getDrawable(item.getId()));

            TextView title = view.findViewById(R.id.title);
            TextView tip = view.findViewById(R.id.tip);

            title.setText(item.getTitle());
            tip.setText(item.getTip());
        }

        @Override
        public int getItemCount() {
            return permissionItems.length;
        }
    }


}
