/*
 * Reads the width from the resources' display metrics, so it follows the current orientation.
 */
package com.priratra.globallibs.misc;

import android.content.Context;

public class DisplayUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
