/*
 * Progress dialog that starts its RotateLoading spinner whenever it is shown; when their request
 * ends, callers stop the spinner through loaderObject and then call loaderDismiss.
 */
package com.welviza.atabardriver;

import android.app.Activity;
import android.app.Dialog;

import com.victor.loading.rotate.RotateLoading;

/**
 * The full-screen progress dialog shown while a request is under way.
 */
public class LoaderView extends Dialog {

    RotateLoading rotateLoading;

    public LoaderView(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.custom_progress_dialog);
        // Not cancelable, so the back key cannot close it while a request runs.
        setCancelable(false);
        rotateLoading = findViewById(R.id.rotateloading_register);
    }

    @Override
    public void show() {
        super.show();
        rotateLoading.start();
    }

    public RotateLoading loaderObject() {
        return rotateLoading;
    }

    public void loaderDismiss() {
        dismiss();
    }
}
