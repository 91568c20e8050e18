package com.welviza.atabardriver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welviza.atabardriver.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The car types the server offers, and the older names of helpers that Common holds.
 */
public class Utility {

    // each entry: car_id, car_type, is_selected ("1" for the type the driver chose)
    public static ArrayList<HashMap<String, String>> arrayCarTypeList = new ArrayList<HashMap<String, String>>();

    public static boolean isNetworkAvailable(Context context) {
        return Common.isNetworkAvailable(context);
    }

    public static void showInternetInfo(Activity activity, String message) {
        Common.showInternetInfo(activity, message);
    }

    public static void showMKPanelError(Activity activity, String message, RelativeLayout panelLayout, TextView titleView, Typeface typeface) {
        Common.showMKPanelError(activity, message, panelLayout, titleView, typeface);
    }

    public static void showMKPanelErrorServer(Activity activity, String errorCode, RelativeLayout panelLayout, TextView titleView, Typeface typeface, String message) {
        Common.showMKPanelError(activity, message, panelLayout, titleView, typeface);
    }
}
