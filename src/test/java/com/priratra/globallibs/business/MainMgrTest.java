/*
 * Exercises MainMgr against the service the tests reach over the network: start-up config, each
 * login route, account bindings and cancellation, logout, and the update dialog. A listener on
 * event ids 100 to 103 records which events fired. Helpers make a random phone number and sign it
 * in with the SMS code the service returns.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.service.MainService;
import com.priratra.globallibs.service.ServiceCode;
import com.velritec.officefileviewer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** MainMgr against the stand-in: start-up config, sign-in, the user's account, updates. */
@RunWith(RobolectricTestRunner.class)
public class MainMgrTest {
    private MainMgr mgr;
    /**
     * Filled by AppEvent listeners, so the tests wait for ids with waitFor rather than asserting
     * at once.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.newProcess();
        mgr = MainMgr.getInstance();
        for (int id : new int[]{100, 101, 102, 103}) AppEvent.getInstance().addListener(id, m -> events.add(m.getId()));
    }

    static String newPhone() {
        // This is "139" plus an 8-digit number from 10,000,000 to 99,999,998. For example,
        // Math.random() 0.5 gives 44,999,999 + 10,000,000, so "13954999999". The random part makes
        // runs unlikely to reuse an account.
        return "139" + (10_000_000 + (int) (Math.random() * 89_999_999));
    }

    /** Signs a new user in by phone, with the code the stand-in issues. */
    static void phoneLogin(String phone) {
        Await<String> code = new Await<>();
        MainMgr.getInstance().requestSMSCode(phone, code);
        Await<Boolean> login = new Await<>();
        // code.value() is evaluated before phoneLogin runs, so the login request always carries
        // the issued code.
        MainMgr.getInstance().phoneLogin(phone, code.value(), login);
        assertTrue(login.value());
    }

    @Test
    public void appInitLoadsTheConfigAndTheSignedInUser() {
        phoneLogin(newPhone());
        MainService.getInstance().init();
        // A new MainMgr rather than the singleton, so its login state and version come only from
        // appInit.
        MainMgr fresh = new MainMgr();

        fresh.appInit();
        TestSupport.waitFor("event 100", () -> events.contains(100));
        assertTrue(fresh.isAppInited());
        assertTrue(fresh.isLogin());
        // The version info is filled in by appInit.
        assertEquals(115, fresh.getVerInfo().newver);
        Await<String> upload = new Await<>();
        // JobMgr takes an IUploadListener, so this adapter forwards its callbacks to Await.
        new JobMgr().uploadContent("config came from the server", new com.priratra.globallibs.listener.IUploadListener() {
            public void onSuccess(String url) { upload.onSuccess(url); }
            public void onFailure(Object err) { upload.onFailure(err); }
        });
        // An upload that lands under the vendor3-global prefix shows the storage settings came
        // with the config.
        assertTrue(upload.value().startsWith(TestSupport.STANDIN + "/vendor3-global/vendor3/user_storage/"));
    }

    @Test
    public void phoneLoginTakesOnlyTheIssuedCode() {
        String phone = newPhone();
        Await<String> code = new Await<>();
        mgr.requestSMSCode(phone, code);
        String issued = code.value();
        Await<Boolean> wrong = new Await<>();
        // Picks "000000" unless that was the issued code, in which case "111111", so the guess
        // never matches.
        mgr.phoneLogin(phone, issued.equals("000000") ? "111111" : "000000", wrong);
        assertEquals(ServiceCode.VCODE_ERR.getCode(), wrong.errorCode());
        assertFalse(mgr.isLogin());

        Await<Boolean> right = new Await<>();
        mgr.phoneLogin(phone, issued, right);
        assertTrue(right.value());
        assertTrue(mgr.isLogin());
        assertEquals(phone, mgr.getUserinfo().phone);
        // Both ids arrive through AppEvent, so the test waits for them.
        TestSupport.waitFor("events 103 and 101", () -> events.contains(103) && events.contains(101));
    }

    @Test
    public void emailGoogleAndWeixinLogins() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        Await<org.json.JSONObject> code = new Await<>();
        MainService.getInstance().emailCode(email, code);
        Await<Boolean> byEmail = new Await<>();
        // The email code comes back in the vcode field of the JSON reply.
        mgr.emailLogin(email, code.value().getString("vcode"), byEmail);
        assertTrue(byEmail.value());
        int emailUid = MainService.getInstance().getUID();

        Await<Boolean> byGoogle = new Await<>();
        // The display name is taken from user.name in the profile JSON.
        mgr.googleLogin("gg" + System.nanoTime(), new org.json.JSONObject("{\"user\":{\"name\":\"Ada\"}}"), byGoogle);
        assertTrue(byGoogle.value());
        assertEquals("Ada", mgr.getUserinfo().getDisplayName());

        String wxCode = "wx" + System.nanoTime();
        Await<Boolean> byWeixin = new Await<>();
        mgr.wxLogin(wxCode, byWeixin);
        assertTrue(byWeixin.value());
        int wxUid = MainService.getInstance().getUID();
        assertTrue(mgr.getUserinfo().hasBindWx());
        Await<Boolean> again = new Await<>();
        mgr.wxLogin(wxCode, again);
        again.value();
        // Logging in again with the same code returns the same account, and that account differs
        // from the email one.
        assertEquals(wxUid, MainService.getInstance().getUID());
        assertTrue(wxUid != emailUid);
    }

    @Test
    public void bindingsFeedbackAndCancellationActOnTheSignedInUser() {
        phoneLogin(newPhone());
        String other = newPhone();
        Await<String> code = new Await<>();
        mgr.requestSMSCode(other, code);
        Await<Boolean> bindPhone = new Await<>();
        mgr.bindPhone(other, code.value(), bindPhone);
        assertTrue(bindPhone.value());
        assertEquals(other, mgr.getUserinfo().phone);

        Await<Boolean> bindWeixin = new Await<>();
        mgr.bindWeixin("wx" + System.nanoTime(), bindWeixin);
        assertTrue(bindWeixin.value());
        // Polled because the bound weixin shows up in the user info after bindWeixin has reported
        // success.
        TestSupport.waitFor("the bound weixin", () -> mgr.getUserinfo().hasBindWx());

        Await<Boolean> feedback = new Await<>();
        mgr.sendFeedback("The PDF tab is great", "me@example.com", feedback);
        assertTrue(feedback.value());
        Await<Boolean> cancel = new Await<>();
        mgr.cancelAccount(cancel);
        assertTrue(cancel.value());

        Await<Object> gone = new Await<>();
        MainService.getInstance().cancelAccount(gone);
        gone.value();
        Await<Boolean> info = new Await<>();
        mgr.requestUserInfo(info);
        // Once the account is cancelled, fetching user info fails with AUTH_ERR.
        assertEquals(ServiceCode.AUTH_ERR.getCode(), info.errorCode());
    }

    @Test
    public void logoutForgetsTheUser() {
        phoneLogin(newPhone());
        mgr.logout();
        assertFalse(mgr.isLogin());
        // Logout also drops the service credential, so later requests fail with AUTH_ERR.
        assertFalse(MainService.getInstance().hasCredential());
        TestSupport.waitFor("event 102", () -> events.contains(102));
        Await<Boolean> info = new Await<>();
        mgr.requestUserInfo(info);
        assertEquals(ServiceCode.AUTH_ERR.getCode(), info.errorCode());
    }

    @Test
    public void firstInMarkAndUpdatePrompt() {
        // isFirstin stays true until recordFirstin is called.
        assertTrue(mgr.isFirstin());
        mgr.recordFirstin();
        assertFalse(mgr.isFirstin());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mgr.checkUpdate(activity);
        // Before appInit there is no version info, and checkUpdate shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        mgr.appInit();
        TestSupport.waitFor("event 100", () -> events.contains(100));
        mgr.checkUpdate(activity);
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows the version and the notes from the loaded config.
        assertEquals("Version 1.1.5", ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Opens large spreadsheets faster.", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        // Cancel dismisses the dialog.
        update.findViewById(R.id.btn_update_cancel).performClick();
        assertFalse(update.isShowing());
    }
}
