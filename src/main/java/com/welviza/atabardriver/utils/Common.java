/*
 * Static hub shared by the driver screens. The public static fields carry state between screens:
 * the server-issued AppToken sent with later requests, the last reported position and duty value,
 * and the trip objects handed from list to detail and tracking. The helpers show toasts and the
 * error panel, gate HTTP replies and build the side menu. They also post the device token and duty
 * state to the server through Ion, where the replies are only logged.
 */
package com.welviza.atabardriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.ChargeMoneyActivity;
import com.welviza.atabardriver.DriverTripActivity;
import com.welviza.atabardriver.HomeDriverTripActivity;
import com.welviza.atabardriver.HomeUserInformationActivity;
import com.welviza.atabardriver.MessagesActivity;
import com.welviza.atabardriver.OurSupportActivity;
import com.welviza.atabardriver.R;
import com.welviza.atabardriver.TermsActivity;
import com.welviza.atabardriver.Url;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * State shared between the screens (the signed-in driver's token, the trip in hand, the duty
 * state) and the helpers they share: messages, the error panel, the network check, the side
 * menu and the duty report to the server.
 */
public class Common {

    /**
     * The confirmed mobile number; NewRegisterActivity sends it as the phone.
     */
    public static String Mobile = "";
    public static String ActivityName = "";
    /**
     * Sent as app_token by the trip, device-token and duty requests, so it has to be set before
     * any of them run.
     */
    public static String AppToken = "";
    public static String device_token = "";
    public static String device_refresh_token = "";
    /**
     * Last position, held as strings. SocketFunction writes them and every duty report sends them,
     * so ChangeLocationSocket reuses the position from the last SocketFunction call.
     */
    public static String lat = "";
    public static String lon = "";
    /**
     * Duty value that ChangeLocationSocket sends as driver_status, as its decimal string.
     */
    public static int CustomSocketOn = 0;
    public static int MoneyAmount = 0;
    public static int send_trip = 0;
    public static int runtrip = 0;
    public static int profile_edit = 0;
    public static int is_pusnotification = 0;
    public static boolean isNotificationClick = false;
    public static String BookingId = "";
    public static String ActionClick = "";
    public static String OnTripTime = "";
    public static String FinishedTripTime = "";
    public static AllTripFeed allTripFeeds;
    /**
     * Starts as an empty feed, unlike allTripFeeds, which starts null, so the detail screen has an
     * object to read even before one is stored.
     */
    public static DriverAllTripFeed driverAllTripFeed = new DriverAllTripFeed();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline, and so does a network that
        // is present but not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showInternetInfo(Activity activity, String message) {
        // An empty message falls back to the no-internet text; the message cannot be null, since
        // equals is called on it.
        if (message.equals("")) {
            message = activity.getResources().getString(R.string.no_internet);
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showMkError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showMkSucess(Activity activity, String message, String isLong) {
        // Only the exact string "yes" gives a long toast; any other value gives a short one.
        Toast.makeText(activity, message, isLong.equals("yes") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Shows the message in the screen's error panel; typing in a watched field hides it again. */
    public static void showMKPanelError(Activity activity, String message, RelativeLayout panelLayout, TextView titleView, Typeface typeface) {
        titleView.setText(message);
        titleView.setTypeface(typeface);
        panelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each call adds one watcher to the field, and any edit to the field, even a deletion, hides
     * the panel.
     */
    public static void ValidationGone(Activity activity, final RelativeLayout panelLayout, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                panelLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** True when the server answered with a body to read; otherwise the error is shown. */
    public static boolean ShowHttpErrorMessage(Activity activity, String result) {
        // Checks only the first non-blank character: null from a failed request or an HTML error
        // page fails, while " {...}" passes even if the JSON later proves invalid.
        if (result != null && result.trim().startsWith("{")) {
            return true;
        }
        Log.e("ShowHttpErrorMessage", "result = " + result);
        showMkError(activity, activity.getResources().getString(R.string.server_error));
        return false;
    }

    public static String getCurrentTime() {
        // Gives 24-hour hours and minutes, such as "14:05"; Locale.US keeps the digits Latin
        // whatever the device language.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * Fire-and-forget: the reply or error is only logged, so a failed upload is neither retried
     * nor shown.
     */
    public static void setDevice_token(Activity activity) {
        Ion.with(activity)
                .load(Url.device_token)
                .setBodyParameter("app_token", AppToken)
                .setBodyParameter("device_token", device_token)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.d("setDevice_token", "setDevice_token = " + result + "==" + e);
                    }
                });
    }

    /** Puts the driver on duty at the given position. */
    public static void SocketFunction(Activity activity, Switch driverStatusSwitch, double latitude, double longitude, Common common, SharedPreferences prefs) {
        // The position is stored before the report, so both this "1" report and later
        // ChangeLocationSocket calls send it.
        lat = String.valueOf(latitude);
        lon = String.valueOf(longitude);
        updateNodeStatus(activity, "1");
    }

    /** Reports the duty state that CustomSocketOn holds, at the last known position. */
    public void ChangeLocationSocket(Activity activity, Switch driverStatusSwitch) {
        updateNodeStatus(activity, String.valueOf(CustomSocketOn));
    }

    /**
     * Posts token, position and status together; the server gets whatever lat and lon hold, which
     * are empty strings if no position was ever stored.
     */
    private static void updateNodeStatus(Activity activity, String driverStatus) {
        Ion.with(activity)
                .load(Url.updateNodeStatus)
                .setBodyParameter("app_token", AppToken)
                .setBodyParameter("lat", lat)
                .setBodyParameter("lon", lon)
                .setBodyParameter("driver_status", driverStatus)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("updateNodeStatus", " = " + result + "==" + e);
                    }
                });
    }

    /**
     * Fills the side menu: each item opens its screen, and the item of the current screen is
     * marked.
     */
    public static void SlideMenuDesign(final ResideMenu resideMenu, final Activity activity, String currentScreen) {
        // The three arrays are matched by index and must keep the same length and order; keys
        // compare exactly, so "charge" marks menu_charge.
        String[] screenKeys = {"user information", "my trip", "all trip", "charge", "messages", "support", "terms"};
        int[] itemIds = {R.id.menu_home, R.id.menu_my_trip, R.id.menu_all_trip, R.id.menu_charge, R.id.menu_messages,
                R.id.menu_support, R.id.menu_terms};
        final Class<?>[] screens = {HomeUserInformationActivity.class, DriverTripActivity.class, HomeDriverTripActivity.class,
                ChargeMoneyActivity.class, MessagesActivity.class, OurSupportActivity.class, TermsActivity.class};
        View menuView = resideMenu.getRightMenuView();
        for (int i = 0; i < itemIds.length; i++) {
            final boolean isCurrent = screenKeys[i].equals(currentScreen);
            final Class<?> screen = screens[i];
            TextView itemView = menuView.findViewById(itemIds[i]);
            itemView.setBackgroundColor(isCurrent ? activity.getResources().getColor(R.color.menu_selected) : Color.TRANSPARENT);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resideMenu.closeMenu();
                    // Tapping the current screen's item only closes the menu, so no second copy of
                    // that screen starts.
                    if (!isCurrent) {
                        activity.startActivity(new Intent(activity, screen));
                    }
                }
            });
        }
    }
}
