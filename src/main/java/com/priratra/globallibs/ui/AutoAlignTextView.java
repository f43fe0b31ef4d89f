/*
 * Text view that re-picks its gravity after every layout: centered while the text fits on one
 * line, start-aligned once it wraps.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoAlignTextView extends AppCompatTextView {

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The line count is only known after super.onLayout, so this check must follow it.
        int gravity = getLineCount() > 1 ? Gravity.START : Gravity.CENTER;
        setGravity(gravity);
    }
}
