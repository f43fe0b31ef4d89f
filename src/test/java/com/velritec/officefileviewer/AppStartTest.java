/*
 * Starts the app through its launcher intent, checks that the intent resolves to MainActivity,
 * then builds that activity with it. The visible texts of the home screen and the labels of its
 * tabs are gathered, printed to standard output and checked for a zero count per document type
 * plus the Recent and History tabs.
 */
package com.velritec.officefileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its manifest says: MyApplication, then the launcher activity. It prints what the
 * home screen shows, so it is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void homeScreenShowsCountsAndTabs() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest's launcher entry.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Lets posted work update the counts before the texts are read.
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        collectTexts(home.findViewById(R.id.root), texts);
        TabLayout tabs = home.findViewById(R.id.tab1);
        // Tab labels are read here because collectTexts does not descend into a TabLayout.
        for (int i = 0; i < tabs.getTabCount(); i++) texts.add("tab: " + tabs.getTabAt(i).getText());
        System.out.println("Home screen of " + app.getString(R.string.app_name) + ":\n  " + String.join("\n  ", texts));

        // This test places no documents, so every count is expected as 0.
        for (String count : new String[]{"All (0)", "Word (0)", "Excel (0)", "PPT (0)", "PDF (0)"}) {
            assertTrue(count, texts.contains(count));
        }
        assertTrue(texts.contains("tab: Recent"));
        assertTrue(texts.contains("tab: History"));
    }

    static void collectTexts(View v, List<String> out) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Children of a TabLayout are skipped; the caller reads tab labels itself.
        if (v instanceof ViewGroup && !(v instanceof TabLayout)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
