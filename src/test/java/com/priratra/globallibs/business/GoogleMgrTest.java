/*
 * Drives GoogleMgr with in-test IGoogleLogin and IGooglePay objects that record their calls. Each
 * test checks what GoogleMgr passes in and how MainMgr reacts to sign-in and to VIP changes.
 */
package com.priratra.globallibs.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.priratra.globallibs.base.IGoogleLogin;
import com.priratra.globallibs.base.IGooglePay;
import com.velritec.officefileviewer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GoogleMgr with the sign-in and billing that its caller hands in: here, the test's own. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMgrTest {
    /**
     * The test sets this LiveData to announce a new VIP state.
     */
    private final MutableLiveData<String> vip = new MutableLiveData<>();
    private final List<String> bought = new ArrayList<>();
    private String[][] initArgs;
    private String signInAs;

    /**
     * getSkuPrice answers "$" plus the sku's length, and buySku records "sku/bsku", so the asserts
     * can predict every output.
     */
    private final IGooglePay pay = new IGooglePay() {
        public void init(Application app, String[] c0, String[] c1, String[] c2) { initArgs = new String[][]{c0, c1, c2}; }
        public LiveData<String> getSkuPrice(String sku) { return new MutableLiveData<>("$" + sku.length()); }
        public LiveData<String> getVIP() { return vip; }
        public LiveData<List<String>> newPurchases() { return new MutableLiveData<>(bought); }
        public void refreshPurchases() { }
        public void buySku(Activity activity, String sku, String bsku) { bought.add(sku + "/" + bsku); }
    };

    private final IGoogleLogin login = new IGoogleLogin() {
        public void Login(Activity activity, String webClientID, ILoginListener listener) {
            // A null signInAs makes sign-in fail with code 12501; otherwise it succeeds as that id
            // with the name Grace.
            if (signInAs == null) listener.onFailure(12501);
            else listener.onSuccess(signInAs, "Grace");
        }
        public void handleLoginResult(int requestCode, int resultCode, Intent data) { }
    };

    private GoogleMgr google;
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        google = GoogleMgr.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        google.init(login, pay, new String[]{"remove_ads"}, new String[]{"vip_month"});
    }

    @Test
    public void loginSignsInWithTheServer() {
        // nanoTime gives each run its own account id.
        signInAs = "google-" + System.nanoTime();
        Await<Boolean> signedIn = new Await<>();
        google.Login(activity, signedIn);
        assertTrue(signedIn.value());
        assertTrue(MainMgr.getInstance().isLogin());
        assertEquals("Grace", MainMgr.getInstance().getUserinfo().getDisplayName());

        signInAs = null;
        Await<Boolean> refused = new Await<>();
        google.Login(activity, refused);
        // The error is null: GoogleMgr hands its listener a null error for a refused sign-in, not
        // the 12501 code.
        assertNull(refused.error());
    }

    @Test
    public void billingAndVipGoThroughTheHandedInPay() {
        // init received the first array, then the second, then the first again.
        assertArrayEquals(new String[][]{{"remove_ads"}, {"vip_month"}, {"remove_ads"}}, initArgs);
        google.buySku(activity, "remove_ads");
        google.buySku(activity, "vip_month", "offer1");
        // The one-argument buySku passes a null bsku, hence "remove_ads/null".
        assertEquals(Arrays.asList("remove_ads/null", "vip_month/offer1"), google.newPurchases().getValue());
        // "remove_ads" has 10 characters, so the price is "$10".
        assertEquals("$10", google.getSkuPrice("remove_ads").getValue());

        signInAs = "google-" + System.nanoTime();
        Await<Boolean> signedIn = new Await<>();
        google.Login(activity, signedIn);
        signedIn.value();
        // The user is not VIP until the pay's VIP LiveData emits. After vip_month arrives, both
        // getGoogleVIP and the user reflect it.
        assertFalse(MainMgr.getInstance().getUserinfo().isVIP());
        vip.setValue("vip_month");
        assertEquals("vip_month", google.getGoogleVIP());
        assertTrue(MainMgr.getInstance().getUserinfo().isVIP());
    }
}
