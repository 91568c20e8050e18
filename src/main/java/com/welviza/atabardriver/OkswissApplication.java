/*
 * Application subclass that holds the default shared preferences in a static field for app-wide
 * access and keeps a static visibility flag that isOnline and isOffline set. onCreate fills the
 * field and registers a CtappLifecycleHandler for activity lifecycle callbacks.
 */
package com.welviza.atabardriver;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welviza.atabardriver.utils.CtappLifecycleHandler;

public class OkswissApplication extends Application {

    public static SharedPreferences userPref;
    /**
     * Flag read through isActivityVisible; it is false until isOnline is first called.
     */
    private static boolean activityVisible;

    public static void activityResumed(Activity activity) {

    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void isOffline() {
        activityVisible = false;
    }

    public static void isOnline() {
        activityVisible = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Filled here, so userPref stays null until the application has been created.
        userPref = PreferenceManager.getDefaultSharedPreferences(this);
        registerActivityLifecycleCallbacks(new CtappLifecycleHandler());
    }

}
