/*
 * Registered as activity lifecycle callbacks, it calls OkswissApplication.isOnline() each time any
 * activity resumes and OkswissApplication.isOffline() each time one pauses; the other five
 * callbacks do nothing.
 */
package com.welviza.atabardriver.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welviza.atabardriver.OkswissApplication;

/**
 * Keeps OkswissApplication's visible state in step with the app's screens.
 */
public class CtappLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When one screen opens another, Android pauses the old one before resuming the new, so
        // this call comes last and its effect is the one that stays.
        OkswissApplication.isOnline();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        OkswissApplication.isOffline();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
