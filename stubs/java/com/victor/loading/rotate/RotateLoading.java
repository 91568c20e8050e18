/*
 * Stand-in for the RotateLoading progress widget, which no package registry serves. It is a
 * plain indeterminate ProgressBar that start() shows and stop() hides.
 */
package com.victor.loading.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class RotateLoading extends ProgressBar {

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(View.INVISIBLE);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.INVISIBLE);
    }
}
