/*
 * Checks the settings rows: the version text, the privacy dialog and its page, rate and feedback,
 * and share. Each test resets static state and builds a fresh SettingActivity. The store tests
 * register handlers in Robolectric's package manager so that implicit intents resolve.
 */
package com.velritec.officefileviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The app's store web page, expected both as the feedback target and as the shared text.
     */
    private static final String PLAY_PAGE = "https://play.google.com/store/apps/details?id=com.velritec.officefileviewer";
    private Application app;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** An app on the phone that opens links of the scheme given. */
    private void install(String pkg, String scheme) {
        // The filter declares CATEGORY_DEFAULT because implicit intents passed to startActivity
        // carry that category and match only filters that declare it.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void versionAndPrivacyRows() {
        assertEquals("1.1.4.114.gg", ((TextView) settings.findViewById(R.id.txt_ver)).getText().toString());

        settings.findViewById(R.id.btn_privacy).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(com.priratra.globallibs.R.id.tv_head)).getText().toString());
        WebView page = privacy.findViewById(com.priratra.globallibs.R.id.webView);
        assertEquals("http://www.vendor.example/yinsi/officeyinsien.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void rateAndFeedbackOpenTheStoreOrItsWebPage() {
        // With checkActivities on, starting an intent that nothing resolves throws. Each click
        // below therefore works only after its handler is installed.
        shadowOf(app).checkActivities(true);
        // Only an https handler exists at this point, so feedback must open the web page.
        install("com.example.browser", "https");
        settings.findViewById(R.id.btn_feedback).performClick();
        assertEquals(Uri.parse(PLAY_PAGE), shadowOf(app).getNextStartedActivity().getData());

        // Once a market handler is added, rate opens the market URI pinned to that package.
        install("com.android.vending", "market");
        settings.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.velritec.officefileviewer"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void shareSendsThePlayLink() {
        settings.findViewById(R.id.btn_share).performClick();
        // Share goes through a chooser whose EXTRA_INTENT carries the web page as its text.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PLAY_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
