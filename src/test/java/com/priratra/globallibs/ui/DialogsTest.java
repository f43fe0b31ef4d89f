/*
 * Exercises the library's dialogs, a coupon widget and an auto-aligning text view inside a
 * FileViewerActivity that is rebuilt for every test after TestSupport.newProcess. Listener
 * callbacks append their names to the shared heard list, and most tests assert its exact contents
 * and order. Plain dialogs are reached with ShadowDialog.getLatestDialog, while
 * DialogFragment-based ones are found through shown(), which drains the main looper before
 * searching the fragment manager. Timed behaviour is driven by idling the main looper for set
 * durations, and work that finishes later is awaited with TestSupport.waitFor.
 */
package com.priratra.globallibs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.priratra.globallibs.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.constant.Sys_Event;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.ui.dialog.CommonConfirm;
import com.priratra.globallibs.ui.dialog.InputDialog;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.LottieLoading;
import com.priratra.globallibs.ui.dialog.PhoneLoginDialog;
import com.priratra.globallibs.ui.dialog.PrivacyConfirm;
import com.priratra.globallibs.ui.dialog.Progress;
import com.priratra.globallibs.ui.dialog.ScopeStorageDialog;
import com.priratra.globallibs.ui.dialog.TipDialog;
import com.priratra.globallibs.ui.dialog.fulldialog.PermissionItem;
import com.velritec.officefileviewer.FileViewerActivity;
import com.velritec.officefileviewer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The bundled library's dialogs, hosted by a bare activity of the app. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Host for every dialog; setUp replaces it before each test.
     */
    private FileViewerActivity host;
    /**
     * Callback log in arrival order; JUnit makes a new test instance per method, so each test
     * starts with it empty.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.newProcess();
        host = Robolectric.buildActivity(FileViewerActivity.class).setup().get();
    }

    /**
     * onPrivacy and onAgreement return false, and with that return the test expects a page headed
     * "Privacy Policy" or "User Agreements" to open.
     */
    private final IPrivacyDialogListener privacyListener = new IPrivacyDialogListener() {
        public void onOK() { heard.add("ok"); }
        public void onCancel() { heard.add("cancel"); }
        public void onFailed(Object msg) { heard.add("failed"); }
        public boolean onPrivacy() { heard.add("privacy"); return false; }
        public boolean onAgreement() { heard.add("agreement"); return false; }
    };

    /**
     * Three-callback listener shared by the phone login, tip, confirm and scope-storage tests; the
     * onFailed argument is ignored.
     */
    private final IDialogListener dialogListener = new IDialogListener() {
        public void onOK() { heard.add("ok"); }
        public void onCancel() { heard.add("cancel"); }
        public void onFailed(Object msg) { heard.add("failed"); }
    };

    /**
     * Reads the header text of whichever dialog is newest, so it must be called right after the
     * action that opens the page.
     */
    private static String h5Title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_head)).getText().toString();
    }

    /**
     * Returns the first fragment of the given type that has a view, or null, which the tests treat
     * as "not showing".
     */
    private DialogFragment shown(Class<?> type) {
        // Drains pending main-thread work first so that show and hide transactions are applied
        // before the search.
        ShadowLooper.idleMainLooper();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void privacyConfirmSmallBigAndFull() {
        PrivacyConfirm.getInstance().showSmallDialog(host, privacyListener);
        Dialog small = ShadowDialog.getLatestDialog();
        // The link click logs "privacy" and opens a page whose header h5Title then reads.
        small.findViewById(R.id.policy_privacy_link).performClick();
        assertEquals("Privacy Policy", h5Title());
        // Agreeing in the small dialog logs "ok" after "privacy", and isFirstin still reports true
        // afterwards.
        small.findViewById(R.id.agree).performClick();
        assertEquals(List.of("privacy", "ok"), heard);
        assertTrue(MainMgr.getInstance().isFirstin());

        heard.clear();
        PrivacyConfirm.getInstance().showBigDialog(host, privacyListener);
        Dialog big = ShadowDialog.getLatestDialog();
        TextView text = big.findViewById(R.id.yonghu);
        // The agreement text carries clickable spans; the first span's range starts at the opening
        // bracket, as the expected "[User Agreement" shows.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("[User Agreement", text.getText().subSequence(((Spanned) text.getText()).getSpanStart(links[0]),
                ((Spanned) text.getText()).getSpanEnd(links[0])).toString());
        // performClick on the TextView does not go through span handling, so the span's onClick is
        // called directly.
        links[0].onClick(text);
        assertEquals("User Agreements", h5Title());
        big.findViewById(R.id.agree).performClick();
        assertEquals(List.of("agreement", "ok"), heard);
        // Unlike the small dialog, agreeing in the big one leaves isFirstin false.
        assertFalse(MainMgr.getInstance().isFirstin());

        heard.clear();
        // Remembers the newest dialog so the last assertion can show that no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // With an empty permission array the full dialog reports onOK straight away.
        PrivacyConfirm.getInstance().showFullDialog(host, new PermissionItem[0], privacyListener);
        assertEquals(List.of("ok"), heard);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneLoginChecksThenSignsIn() throws Exception {
        PhoneLoginDialog.getInstance().showDialog(host, dialogListener);
        Dialog login = ShadowDialog.getLatestDialog();
        EditText phone = login.findViewById(R.id.edit_phone);
        // Numbers containing a comma are rejected whatever their prefix.
        for (String comma : new String[] {"14,12345678", "15,12345678", "17,12345678"})
            assertFalse(comma, PhoneLoginDialog.getInstance().isPhoneNumber(comma));
        // An 11-digit number makes the get-code button clickable.
        phone.setText("19912345678");
        assertTrue(login.findViewById(R.id.btn_getvcode).isClickable());
        login.findViewById(R.id.btn_getvcode).performClick();
        // Requesting a code starts a countdown that disables the button; waitFor polls until it
        // does.
        TestSupport.waitFor("the countdown", () -> !login.findViewById(R.id.btn_getvcode).isEnabled());

        ((EditText) login.findViewById(R.id.edit_vcode)).setText("1");
        // Login with the code "1" before the agreement radio button is checked ends in a toast
        // rather than a callback.
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.rb_login_page).performClick();
        assertTrue(((RadioButton) login.findViewById(R.id.rb_login_page)).isChecked());
        // With the agreement checked, the wrong code "1" is refused through onFailed.
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor("the refusal", () -> heard.contains("failed"));

        // One-element array so the anonymous listener can hand back the code it receives.
        String[] code = new String[1];
        // Asks MainMgr for a code for the same number; the dialog's login then succeeds with it.
        MainMgr.getInstance().requestSMSCode("19912345678", new com.priratra.globallibs.listener.IGetDataListener<String>() {
            public void onSuccess(String c) { code[0] = c; }
            public void onFailure(Object err) { }
        });
        TestSupport.waitFor("a code", () -> code[0] != null);
        ((EditText) login.findViewById(R.id.edit_vcode)).setText(code[0]);
        login.findViewById(R.id.btn_login).performClick();
        // Success reports onOK, closes the dialog and stores the number in the user info.
        TestSupport.waitFor("the sign-in", () -> heard.contains("ok"));
        assertFalse(login.isShowing());
        assertEquals("19912345678", MainMgr.getInstance().getUserinfo().phone);
    }

    @Test
    public void tipConfirmAndInputDialogs() {
        // The message lands in R.id.tip; pressing determine logs the first "ok".
        TipDialog.getInstance().show("Title", "Are you sure?", host, dialogListener);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        tip.findViewById(R.id.determine).performClick();

        // Registered before the confirms; the expected list places "event 102" after the positive
        // button's "ok" and before the negative button's "cancel".
        AppEvent.getInstance().addListener(102, m -> heard.add("event 102"));
        CommonConfirm.getInstance().showDialog(host, "Agree?", "Yes", "No", privacyListener);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers posted callbacks and events before the next dialog opens.
        ShadowLooper.idleMainLooper();
        CommonConfirm.getInstance().showDialog(host, "Delete?", "Yes", "No", dialogListener);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok", "ok", "event 102", "cancel"), heard);

        List<String> inputs = new ArrayList<>();
        ISelectListener<String> input = new ISelectListener<String>() {
            public void onOK(String text) { inputs.add(text); }
            public void onCancel() { inputs.add("cancel"); }
        };
        // Pressing OK without changing the prefilled "old" reports onCancel, which is why inputs
        // starts with "cancel".
        InputDialog.getInstance().showDialog(host, com.velritec.officefileviewer.R.string.filemenu_rename, "old", input);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        InputDialog.getInstance().showDialog(host, com.velritec.officefileviewer.R.string.filemenu_rename, "old", input);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The title comes from the app's string resource and reads "Rename".
        assertEquals("Rename", ((TextView) rename.findViewById(R.id.txt_title)).getText().toString());
        ((EditText) rename.findViewById(R.id.txt_input)).setText("new");
        rename.findViewById(R.id.tv_ok).performClick();
        assertEquals(List.of("cancel", "new"), inputs);
    }

    @Test
    public void progressLoadingAndLottie() {
        // Shows a timed progress bar, passing 3.
        Progress.show(host, 3);
        DialogFragment progress = shown(Progress.class);
        ProgressBar bar = progress.getView().findViewById(R.id.globalprogressbar);
        // After 1500 ms of looper time the bar is expected near 50; a 45 to 55 window is asserted
        // rather than an exact value.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue("at " + bar.getProgress(), bar.getProgress() >= 45 && bar.getProgress() <= 55);
        // setProgress(9) yields 90 on the bar, a factor of ten between argument and bar value.
        Progress.setProgress(9);
        ShadowLooper.idleMainLooper();
        assertEquals(90, bar.getProgress());
        Progress.hide(host);
        assertNull(shown(Progress.class));
        // A show without a duration followed at once by hide also leaves no live Progress
        // fragment.
        Progress.show(host);
        Progress.hide(host);
        assertNull(shown(Progress.class));

        Loading.show(host);
        assertNotNull(shown(Loading.class));
        Loading.hide(host);
        assertNull(shown(Loading.class));

        LottieLoading.show(host);
        LottieAnimationView animation = shown(LottieLoading.class).getView().findViewById(R.id.animation);
        // The composition arrives after the view is shown, so it is polled for; its bounds are 100
        // wide.
        TestSupport.waitFor("the animation", () -> animation.getComposition() != null);
        assertEquals(100, animation.getComposition().getBounds().width());
        assertTrue(animation.isShown());
        LottieLoading.hide(host);
        assertNull(shown(LottieLoading.class));
    }

    @Test
    public void scopeStorageDialogAnimatesItsSwitch() {
        // Shown twice in a row; shown() still finds a live dialog afterwards.
        ScopeStorageDialog.show(host, dialogListener);
        ScopeStorageDialog.show(host, dialogListener);
        DialogFragment dialog = shown(ScopeStorageDialog.class);
        ImageView allow = dialog.getView().findViewById(R.id.img_allow);
        // The allow image starts as the closed switch, shows the open switch after 1000 ms and,
        // after a further 3000 ms (4000 ms in all), the closed one again.
        assertEquals(R.drawable.scopestoragedialog_btn_close, shadowOf(allow.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.scopestoragedialog_btn_open, shadowOf(allow.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.scopestoragedialog_btn_close, shadowOf(allow.getDrawable()).getCreatedFromResId());

        // The close button logs "cancel" and the allow button "ok", in that order.
        dialog.getView().findViewById(R.id.closebtn).performClick();
        dialog.getView().findViewById(R.id.btn_allow).performClick();
        assertEquals(List.of("cancel", "ok"), heard);
        // This hide takes no host, unlike the other hide methods used here.
        ScopeStorageDialog.hide();
        assertNull(shown(ScopeStorageDialog.class));
    }

    @Test
    public void couponClaimCountsDownInEveryView() {
        TextView label1 = new TextView(host), label2 = new TextView(host);
        Button get1 = new Button(host), got1 = new Button(host), get2 = new Button(host), got2 = new Button(host);
        // The first coupon's callback logs "received"; the second coupon's callback does nothing.
        new Coupon().init(30, 100, get1, got1, label1, host, () -> heard.add("received"));
        Coupon other = new Coupon();
        other.init(30, 100, get2, got2, label2, host, () -> { });
        // init(30, 100, ...) labels the coupon "30 off over 100".
        assertEquals("30 off over 100", label2.getText().toString());
        assertFalse(other.isReceived());

        // Claiming through the first coupon marks the second as received and hides its get button,
        // so the received state is shared between instances.
        get1.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("received"), heard);
        assertTrue(other.isReceived());
        assertEquals(View.GONE, get2.getVisibility());
        // After two seconds the label holds a countdown matching 29:5 plus one digit, that is
        // 29:50 to 29:59.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(label2.getText().toString(), label2.getText().toString().matches("有效期： 29:5\\d"));
        // A second activity, so a coupon can be bound to a screen the test then destroys.
        org.robolectric.android.controller.ActivityController<FileViewerActivity> screen =
                Robolectric.buildActivity(FileViewerActivity.class).setup();
        TextView label3 = new TextView(host);
        // This coupon is bound to the second screen while its label belongs to host.
        new Coupon().init(30, 100, new Button(host), new Button(host), label3, screen.get(), () -> { });
        AppEvent.getInstance().send(Sys_Event.SYS_COUPONS_UPDATA);
        ShadowLooper.idleMainLooper();
        // After the bound screen is destroyed, neither the update event nor two seconds of looper
        // time change label3 from "closed".
        screen.destroy();
        label3.setText("closed");
        AppEvent.getInstance().send(Sys_Event.SYS_COUPONS_UPDATA);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("closed", label3.getText().toString());

        // timeConversion gives minutes and seconds: 125 s is 2 min 5 s, "02:05"; 3660 s is 1 h 1
        // min 0 s, and the hour is dropped, giving "01:00".
        assertEquals("02:05", other.timeConversion(125));
        assertEquals("01:00", other.timeConversion(3660));
    }

    @Test
    public void autoAlignTextViewCentresOneLineOnly() {
        AutoAlignTextView view = new AutoAlignTextView(host, null);
        view.setText("short");
        // 30 px wide with wrap-content height (-2).
        host.setContentView(view, new android.view.ViewGroup.LayoutParams(30, -2));
        // Gives the layout pass time to run before the line count is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, view.getLineCount());
        // A single line is centred.
        assertEquals(android.view.Gravity.CENTER, view.getGravity());
        view.setText("two lines:\nthe second");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(view.getLineCount() > 1);
        // With more than one line the START gravity bits are set; masking with START tests just
        // those bits.
        assertEquals(android.view.Gravity.START, view.getGravity() & android.view.Gravity.START);
    }
}
