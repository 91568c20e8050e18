/*
 * Shows the driver's trips in a paged list fed by a server filter endpoint, with a slide-out menu,
 * pull-to-refresh and a dialog for filtering by trip status. Before each fetch, onCreate,
 * onResume, pull-to-refresh, scrollToLoad and the dialog's apply button build the comma-separated
 * status codes into the filterCodes field, from shared preferences or from the checkboxes. They
 * then call FilterAllDriverTrips, and the filter branches clear the field again afterwards.
 * FilterAllDriverTrips parses the JSON reply into DriverAllTripFeed items in trips. It builds a
 * new adapter for page 0, refreshes the existing one for later pages, and copies the first trip of
 * each non-empty successful page into Common.allTripFeeds. Tapping a row stores that trip in
 * Common.driverAllTripFeed and opens a tracking or detail screen chosen by the trip's status.
 */
package com.welviza.atabardriver;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.Adapter.DriverAllTripAdapter;
import com.welviza.atabardriver.utils.AllTripFeed;
import com.welviza.atabardriver.utils.Common;
import com.welviza.atabardriver.utils.DriverAllTripFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverTripActivity extends AppCompatActivity implements DriverAllTripAdapter.OnAllTripClickListener {

    RelativeLayout slideMenuLayout, filterLayout, backgroundLayout, noRecordLayout;
    RecyclerView tripRecyclerView;
    SwipeRefreshLayout swipeRefresh;
    DriverAllTripAdapter tripAdapter;
    Typeface regularTypeface;
    private RecyclerView.LayoutManager AllTripLayoutManager;
    ResideMenu resideMenu;
    /**
     * Trips of every page loaded so far, in server order. FilterAllDriverTrips replaces it with a
     * new list whenever page 0 is requested and appends to it for later pages. It stays null until
     * the first fetch starts.
     */
    ArrayList<DriverAllTripFeed> trips;
    /**
     * A single object reused across loads. Each non-empty successful page overwrites its fields
     * with that page's first trip and publishes it as Common.allTripFeeds, so every holder of that
     * reference sees the latest values.
     */
    AllTripFeed allTripFeed = new AllTripFeed();
    LinearLayout recycleViewLayout;
    LoaderView loaderView;
    SharedPreferences prefs;
    /**
     * Status codes joined by commas, for example "0,3", sent as the filter body parameter. It is
     * also sent empty when all four codes are chosen. Builders append to it, so it must be empty
     * before each build, which is why every filter branch resets it right after fetching.
     */
    String filterCodes = "";
    /**
     * Kept only so it can be handed to the adapter each time page 0 builds a new one.
     */
    Bundle savedState;
    Common common = new Common();
    Dialog filterDialog;
    CheckBox checkAll, checkPendingBook, checkAcceptBook, checkCompletedBook, checkDriverCancel;
    /**
     * Logical state of the "all" option. The "all" handlers read this flag rather than
     * checkAll.isChecked(), because a tap has already toggled the box itself before the decision
     * is made.
     */
    boolean allChecked = false;

    /**
     * Wires one filter row so that a tap on the checkbox and a tap on its surrounding row both end
     * in the same state. Only filterType "all" is treated specially; any other value goes through
     * the same "are all four checked" test. The checkAll and status checkbox fields must already
     * be assigned when a click arrives, though not when this method is called.
     */
    public void CheckBoxChecked(RelativeLayout relativeLayout, final CheckBox checkBox, final String filterType) {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("checkAllClick", "checkAllClick = " + allChecked + "==" + allChecked);
                // Tapping "all" selects or clears every box based on allChecked. For example, with
                // allChecked false, a tap checks all five boxes and sets the flag; the next tap
                // clears all five.
                if (filterType.equals("all")) {
                    if (!allChecked) {
                        checkAll.setChecked(true);
                        checkPendingBook.setChecked(true);
                        checkCompletedBook.setChecked(true);
                        checkDriverCancel.setChecked(true);
                        checkAcceptBook.setChecked(true);
                        allChecked = true;
                    } else {
                        checkAll.setChecked(false);
                        checkPendingBook.setChecked(false);
                        checkCompletedBook.setChecked(false);
                        checkDriverCancel.setChecked(false);
                        checkAcceptBook.setChecked(false);
                        allChecked = false;
                    }
                } else {
                    // Tapping one status box re-derives "all". With pending, completed and
                    // accepted checked, checking driver cancel turns "all" on; unchecking any one
                    // of the four turns it off.
                    if (checkPendingBook.isChecked() && checkCompletedBook.isChecked() && checkDriverCancel.isChecked() && checkAcceptBook.isChecked()) {
                        checkAll.setChecked(true);
                        allChecked = true;
                    } else {
                        checkAll.setChecked(false);
                        allChecked = false;
                    }
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap has to toggle the box by hand, since only a direct tap on the checkbox
                // toggles it on its own; after that the logic matches the checkbox handler.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                Log.d("checkAllClick", "checkAllClick = " + allChecked + "==" + allChecked);
                if (filterType.equals("all")) {
                    if (!allChecked) {
                        checkAll.setChecked(true);
                        checkPendingBook.setChecked(true);
                        checkCompletedBook.setChecked(true);
                        checkDriverCancel.setChecked(true);
                        checkAcceptBook.setChecked(true);
                        allChecked = true;
                    } else {
                        checkAll.setChecked(false);
                        checkPendingBook.setChecked(false);
                        checkCompletedBook.setChecked(false);
                        checkDriverCancel.setChecked(false);
                        checkAcceptBook.setChecked(false);
                        allChecked = false;
                    }
                } else {
                    if (checkPendingBook.isChecked() && checkCompletedBook.isChecked() && checkDriverCancel.isChecked() && checkAcceptBook.isChecked()) {
                        checkAll.setChecked(true);
                        allChecked = true;
                    } else {
                        checkAll.setChecked(false);
                        allChecked = false;
                    }
                }
            }
        });
    }


    /**
     * Posts the stored token, the current filterCodes, the page offset and the device position to
     * the filter URL, then fills the list from the reply on the callback. The filter and isFilter
     * arguments are not read here. Callers must have filled filterCodes beforehand, since its
     * value at call time is what gets sent.
     */
    public void FilterAllDriverTrips(final int offset, final String filter, final boolean isFilter) {
        // Starting a fresh list as soon as a first page is requested means GoTripDetail taps made
        // before the reply arrives find an empty list and do nothing.
        if (offset == 0) {
            trips = new ArrayList<>();
        }

        // The Java String in filterCodes is passed when the request is built, so callers that
        // reset the field to empty right after this call do not change the request. The offset is
        // sent as "off", together with Common.lat and Common.lon.
        Ion.with(DriverTripActivity.this)
                .load(Url.DriverFilterTripUrl)
                .setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("filter", filterCodes)
                .setBodyParameter("off", String.valueOf(offset))
                .setBodyParameter("lat", Common.lat)
                .setBodyParameter("lng", Common.lon)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("load_trips result", "load_trips result = " + result + "==" + e);
                        // Runs on every outcome, so the loader, the refresh indicator and a list
                        // disabled by a refresh are restored even when the request fails.
                        loaderView.cancel();
                        swipeRefresh.setRefreshing(false);
                        tripRecyclerView.setClickable(true);
                        tripRecyclerView.setEnabled(true);
                        // A transport failure only shows the HTTP error message; trips and the
                        // screen keep whatever the last successful load left.
                        if (e == null) {
                            try {
                                // Any JSON error, such as a required key missing from one trip,
                                // jumps to the catch below. The stack trace is printed and the
                                // views are not updated, although trips parsed before the bad
                                // entry stay in trips.
                                JSONObject dataObject = new JSONObject(result);
                                Log.d("loadTripsUrl", "loadTripsUrl two= " + dataObject);

                                // A first page with no trips shows the no-record layout, whether
                                // it comes as an empty all_trip array or as any status other than
                                // "success" or "false".
                                if (dataObject.getString("status").equals("success")) {
                                    // A first page starts the list afresh when it arrives, so two
                                    // page-0 loads under way at once do not add up.
                                    if (offset == 0) {
                                        trips = new ArrayList<>();
                                    }
                                    // all_trip is read as a string and parsed again, so this works
                                    // whether the server sends a nested array or a JSON-encoded
                                    // array string.
                                    JSONArray jsonArray = new JSONArray(dataObject.getString("all_trip"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Every getString below is required, so one missing key
                                        // ends parsing of the whole page. Only payment_status is
                                        // optional and falls back to an empty string. setbook
                                        // keeps the full trip JSON text.
                                        DriverAllTripFeed dataFeed = new DriverAllTripFeed();
                                        dataFeed.setId(jsonObject.getString("id"));
                                        dataFeed.setDriverFlag(jsonObject.getString("driver_flag"));
                                        dataFeed.setDropArea(jsonObject.getString("drop_area"));
                                        dataFeed.setPickupArea(jsonObject.getString("pickup_area"));
                                        dataFeed.setCarType(jsonObject.getString("car_type"));
                                        dataFeed.setPickupDateTime(jsonObject.getString("pickup_date_time"));
                                        dataFeed.setAmount(jsonObject.getString("amount"));
                                        dataFeed.setCarIcon(jsonObject.getString("icon"));
                                        dataFeed.setKm(jsonObject.getString("km"));
                                        dataFeed.setUserDetail(jsonObject.getString("user_detail"));
                                        dataFeed.setStatus(jsonObject.getString("status"));
                                        dataFeed.setStartTime(jsonObject.getString("start_time"));
                                        dataFeed.setEndTime(jsonObject.getString("end_time"));
                                        dataFeed.setServerTime(jsonObject.getString("server_time"));
                                        dataFeed.setApproxTime(jsonObject.getString("approx_time"));
                                        dataFeed.setPerMinuteRate(jsonObject.getString("per_minute_rate"));
                                        dataFeed.setPickupLat(jsonObject.getString("pickup_lat"));
                                        dataFeed.setPickupLongs(jsonObject.getString("pickup_longs"));
                                        dataFeed.setComment(jsonObject.getString("comment"));
                                        dataFeed.setDropLat(jsonObject.getString("drop_lat"));
                                        dataFeed.setDropLongs(jsonObject.getString("drop_longs"));
                                        dataFeed.setPaymentType(jsonObject.getString("payment_type"));
                                        dataFeed.setUserDetail(jsonObject.getString("user_detail"));
                                        dataFeed.setbook(jsonObject.toString());
                                        dataFeed.setPaymentStatus(jsonObject.has("payment_status") ? jsonObject.getString("payment_status") : "");
                                        trips.add(dataFeed);

                                        // The first trip is also kept as the shared current trip
                                        if (i == 0) {
                                            allTripFeed.setbook(jsonObject.toString());
                                            allTripFeed.setBookingId(jsonObject.getString("id"));
                                            allTripFeed.setDropArea(jsonObject.getString("drop_area"));
                                            allTripFeed.setPickupArea(jsonObject.getString("pickup_area"));
                                            allTripFeed.setTaxiType(jsonObject.getString("car_type"));
                                            allTripFeed.setPickupDateTime(jsonObject.getString("pickup_date_time"));
                                            allTripFeed.setAmount(jsonObject.getString("amount"));
                                            allTripFeed.setCarIcon(jsonObject.getString("icon"));
                                            allTripFeed.setKm(jsonObject.getString("km"));
                                            allTripFeed.setStatus(jsonObject.getString("status"));
                                            allTripFeed.setApproxTime(jsonObject.getString("approx_time"));
                                            allTripFeed.setOldLocationList(null);
                                            allTripFeed.setPickLat(jsonObject.getString("pickup_lat"));
                                            allTripFeed.setPickLng(jsonObject.getString("pickup_longs"));
                                            allTripFeed.setComment(jsonObject.getString("comment"));
                                            allTripFeed.setDropLat(jsonObject.getString("drop_lat"));
                                            allTripFeed.setDropLng(jsonObject.getString("drop_longs"));
                                            allTripFeed.setPaymentType(jsonObject.getString("payment_type"));
                                            allTripFeed.setDriverDetail(jsonObject.getString("user_detail"));
                                            // The non-short-circuit & still tests both keys. When
                                            // droplat2 and droplong2 are both present, drop_area2
                                            // must be present as well, or getString throws and the
                                            // page is dropped.
                                            if ((jsonObject.has("droplat2") & jsonObject.has("droplong2"))) {
                                                allTripFeed.setDropLat2(jsonObject.getString("droplat2"));
                                                allTripFeed.setDropLng2(jsonObject.getString("droplong2"));
                                                allTripFeed.setDropArea2(jsonObject.getString("drop_area2"));
                                            }

                                            allTripFeed.setPaymentStatus(jsonObject.has("payment_status") ? jsonObject.getString("payment_status") : "");
                                            Common.allTripFeeds = allTripFeed;
                                        }
                                    }

                                    Log.d("loadTripsUrl", "loadTripsUrl three= " + trips.size());

                                    // Page 0 builds a fresh adapter over trips, while later pages
                                    // only call updateItems on the existing one. For example, a
                                    // first page of 10 trips creates the adapter; a next page of
                                    // 10 grows trips to 20 and refreshes the adapter.
                                    if (trips != null && trips.size() > 0) {
                                        if (offset == 0) {
                                            recycleViewLayout.setVisibility(View.VISIBLE);
                                            noRecordLayout.setVisibility(View.GONE);
                                            tripAdapter = new DriverAllTripAdapter(DriverTripActivity.this, trips, false, savedState);
                                            tripRecyclerView.setAdapter(tripAdapter);
                                            tripAdapter.setOnAllTripItemClickListener(DriverTripActivity.this);
                                        }
                                        tripAdapter.updateItems();
                                        swipeRefresh.setEnabled(true);
                                    } else if (offset == 0) {
                                        recycleViewLayout.setVisibility(View.GONE);
                                        noRecordLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (dataObject.getString("status").equals("false")) {
                                    // The server's message arrives under the key "error code",
                                    // with a space.
                                    Common.showMkError(DriverTripActivity.this, dataObject.getString("error code"));
                                    // An "Inactive" account clears every stored preference, saved
                                    // filter choices included, and then sends the driver to login.
                                    if (dataObject.has("Isactive") && dataObject.getString("Isactive").equals("Inactive")) {
                                        SharedPreferences.Editor edits = prefs.edit();
                                        edits.clear();
                                        edits.commit();
                                        // A Handler made with no arguments uses the looper of the
                                        // thread running this callback. The 2500 ms delay keeps
                                        // the error shown above on screen for that long before
                                        // this activity finishes.
                                        Handler handler = new Handler();
                                        Runnable runnable = new Runnable() {
                                            public void run() {
                                                Intent intent = new Intent(DriverTripActivity.this, LoginActivity.class);
                                                // Clearing the task leaves login as the only screen,
                                                // so Back cannot return to the trip list.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        };
                                        handler.postDelayed(runnable, 2500);

                                    }

                                } else {
                                    if (offset == 0) {
                                        recycleViewLayout.setVisibility(View.GONE);
                                        noRecordLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        // On a later page, an unexpected status only shows a "not
                                        // found" toast and keeps the rows already loaded.
                                        Toast toast = Toast.makeText(DriverTripActivity.this,
                                                getResources().getString(R.string.data_not_found), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (Exception en) {
                                en.printStackTrace();
                            }
                        } else {
                            Common.ShowHttpErrorMessage(DriverTripActivity.this, e.getMessage());
                        }
                    }
                });
    }

    /**
     * The row index is used directly against trips, which holds the same items the adapter was
     * given. Statuses "3", "7" and "8" open TrackTruckActivity; any other status opens
     * DriverTripDetailActivity. Both receive the position and the trip id, and the chosen trip is
     * shared through Common.driverAllTripFeed.
     */
    @Override
    public void GoTripDetail(int clickedPosition) {
        if (trips.size() > 0) {
            Common.driverAllTripFeed = trips.get(clickedPosition);
            if ((Common.driverAllTripFeed.getStatus().equals("3")) || (Common.driverAllTripFeed.getStatus().equals("7")) || (Common.driverAllTripFeed.getStatus().equals("8"))) {
                Intent tripIntent = new Intent(DriverTripActivity.this, TrackTruckActivity.class);
                tripIntent.putExtra("position", clickedPosition);
                tripIntent.putExtra("id", Common.driverAllTripFeed.getId());
                startActivity(tripIntent);
            } else {
                Intent intent = new Intent(DriverTripActivity.this, DriverTripDetailActivity.class);
                intent.putExtra("position", clickedPosition);
                intent.putExtra("id", Common.driverAllTripFeed.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Works only on the first loaded trip. When its status is "3", "8" or "7", it makes that trip
     * Common.driverAllTripFeed, then either posts the booking and driver ids to the cancel URL or
     * opens tracking.
     */
    public void GoTripDetail1() {
        Log.d("GoTripDetail1", trips.toString());
        if (trips.size() > 0) {
            Common.driverAllTripFeed = trips.get(0);
            if ((Common.driverAllTripFeed.getStatus().equals("3")) ||
                    (Common.driverAllTripFeed.getStatus().equals("8")) ||
                    (Common.driverAllTripFeed.getStatus().equals("7"))) {
                if ((Common.driverAllTripFeed.getStatus().equals("4"))) {
                    String addr = Url.DriverTripCancelUrl + "?driver_id=" + prefs.getString("id", "") + "&booking_id=" + Common.driverAllTripFeed.getId();
                    Log.e("DriverTripCancelUrl", "DriverTripCancelUrl =" + addr);
                    Ion.with(this)
                            .load(Url.DriverTripCancelUrl)
                            .setBodyParameter("app_token", Common.AppToken)
                            .setBodyParameter("booking_id", Common.driverAllTripFeed.getId())
                            .setBodyParameter("driver_id", prefs.getString("id", ""))
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    Log.d("GoTripDetail1", "DriverTripCancelUrl = " + result + "==" + e);
                                }
                            });
                } else {
                    Log.e("driverAllTripFeed", "996");
                    // Unlike GoTripDetail, this passes only position 0 and no id extra, so
                    // TrackTruckActivity has to rely on Common.driverAllTripFeed for the trip.
                    Intent intent = new Intent(DriverTripActivity.this, TrackTruckActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                Log.e("driverAllTripFeed", "99");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open slide menu; only a second Back leaves the activity.
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Binds the views, sets up the slide menu, runs the first load, and builds the filter dialog
     * once along with its handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.activity_driver_trip);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        slideMenuLayout = findViewById(R.id.layout_slidemenu);
        filterLayout = findViewById(R.id.layout_filter);
        tripRecyclerView = findViewById(R.id.recycle_all_trip);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        backgroundLayout = findViewById(R.id.layout_background);
        noRecordLayout = findViewById(R.id.layout_no_recourd_found);
        recycleViewLayout = findViewById(R.id.layout_recycleview);
        loaderView = new LoaderView(this);
        regularTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular_opensans));
        // attache to current activity;
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Left swipes are disabled, and the menu button below opens it from the right.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        tripRecyclerView = findViewById(R.id.recycle_all_trip);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        recycleViewLayout = findViewById(R.id.layout_recycleview);
        AllTripLayoutManager = new LinearLayoutManager(DriverTripActivity.this);
        tripRecyclerView.setLayoutManager(AllTripLayoutManager);

        // The loader is shown before the network check. Only the FilterAllDriverTrips callback
        // cancels it, so with no network it is not dismissed here.
        loaderView.show();
        if (Common.isNetworkAvailable(DriverTripActivity.this)) {
            // Rebuilds filterCodes from the stored choices: each status is saved as its code when
            // selected, or as 4 otherwise. For example, pending = 0 and completed = 3, with the
            // other two at 4, give "0,3," trimmed to "0,3".
            if (prefs.getBoolean("setFilter", false)) {
                boolean isSet = false;
                if (prefs.getInt("pending booking", 4) == 0) {
                    filterCodes += "0,";
                    isSet = true;
                }
                if (prefs.getInt("accepted booking", 4) == 1) {
                    filterCodes += "1,";
                    isSet = true;
                }
                if (prefs.getInt("driver cancel", 4) == 2) {
                    filterCodes += "2,";
                    isSet = true;
                }
                if (prefs.getInt("completed booking", 4) == 3) {
                    filterCodes += "3,";
                    isSet = true;
                }
                if (filterCodes.length() > 0) {
                    filterCodes = filterCodes.substring(0, filterCodes.length() - 1);
                }
                // setFilter is stored again from what was found, so a filter with no selected
                // status turns itself off for later loads.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("setFilter", isSet);
                edit.commit();
                // When all four statuses are selected, an empty filter is sent instead of
                // "0,1,2,3".
                if ((prefs.getInt("pending booking", 4) == 0) && (prefs.getInt("accepted booking", 4) == 1) &&
                        (prefs.getInt("driver cancel", 4) == 2) && (prefs.getInt("completed booking", 4) == 3)) {
                    filterCodes = "";
                }

                FilterAllDriverTrips(0, "filter", false);
                // Resetting here is safe because the request already holds the string, and it
                // keeps the next builder from appending to old codes.
                filterCodes = "";
            } else FilterAllDriverTrips(0, "", false);
        } else {
            // With no network, pull-to-refresh is disabled and no load is started; onResume still
            // calls scrollToLoad afterwards.
            Common.showInternetInfo(DriverTripActivity.this, "خطا در اتصال به اینترنت");
            swipeRefresh.setEnabled(false);
        }

        // The menu button toggles the slide menu, opening it from the right.
        slideMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                } else
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });

        // A pull rebuilds the stored filter exactly as onCreate does and reloads page 0, which
        // replaces the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Common.isNetworkAvailable(DriverTripActivity.this)) {
                    // The list stays unclickable until the load callback turns it back on, in
                    // every outcome.
                    tripRecyclerView.setClickable(false);
                    tripRecyclerView.setEnabled(false);
                    if (prefs.getBoolean("setFilter", false)) {
                        boolean isSet = false;
                        if (prefs.getInt("pending booking", 4) == 0) {
                            filterCodes += "0,";
                            isSet = true;
                        }
                        if (prefs.getInt("accepted booking", 4) == 1) {
                            filterCodes += "1,";
                            isSet = true;
                        }
                        if (prefs.getInt("driver cancel", 4) == 2) {
                            filterCodes += "2,";
                            isSet = true;
                        }
                        if (prefs.getInt("completed booking", 4) == 3) {
                            filterCodes += "3,";
                            isSet = true;
                        }
                        if (filterCodes.length() > 0) {
                            filterCodes = filterCodes.substring(0, filterCodes.length() - 1);
                        }
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("setFilter", isSet);
                        edit.commit();
                        if ((prefs.getInt("pending booking", 4) == 0) && (prefs.getInt("accepted booking", 4) == 1) &&
                                (prefs.getInt("driver cancel", 4) == 2) && (prefs.getInt("completed booking", 4) == 3)) {
                            filterCodes = "";
                        }
                        FilterAllDriverTrips(0, "", true);
                        filterCodes = "";
                    } else FilterAllDriverTrips(0, "", true);
                } else {
                    // Without network no callback will come, so the list is re-enabled here.
                    tripRecyclerView.setClickable(true);
                    tripRecyclerView.setEnabled(true);
                    Common.showInternetInfo(DriverTripActivity.this, "خطا در اتصال به اینترنت");
                }
            }
        });

        // The dialog is created once and reused, so its checkboxes keep their state between
        // openings until apply or the stored preferences change them.
        filterDialog = new Dialog(DriverTripActivity.this, R.style.DialogSlideAnim);
        filterDialog.setContentView(R.layout.all_trip_filter_dialog);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backgroundLayout is shown while the dialog is open and hidden again by close,
                // cancel and apply.
                backgroundLayout.setVisibility(View.VISIBLE);
                filterDialog.show();
            }
        });
        TextView txtAll = filterDialog.findViewById(R.id.txt_all);
        txtAll.setTypeface(regularTypeface);
        TextView txtPendingBook = filterDialog.findViewById(R.id.txt_pending_booking);
        txtPendingBook.setTypeface(regularTypeface);
        TextView txtAcceptBook = filterDialog.findViewById(R.id.txt_accept_booking);
        txtAcceptBook.setTypeface(regularTypeface);
        TextView txtDriverCancel = filterDialog.findViewById(R.id.txt_drv_can);
        txtDriverCancel.setTypeface(regularTypeface);
        TextView txtcompleted = filterDialog.findViewById(R.id.txt_com_book);
        txtcompleted.setTypeface(regularTypeface);
        checkAll = filterDialog.findViewById(R.id.chk_all);
        RelativeLayout layoutCheckAll = filterDialog.findViewById(R.id.layout_all_check);
        // Each row is wired before its checkbox field is assigned. That is fine because the
        // handlers read the fields only when a click arrives.
        CheckBoxChecked(layoutCheckAll, checkAll, "all");
        checkPendingBook = filterDialog.findViewById(R.id.chk_pen_book);
        RelativeLayout layoutPendingBook = filterDialog.findViewById(R.id.layour_pen_book_check);
        CheckBoxChecked(layoutPendingBook, checkPendingBook, "pending booking");
        checkAcceptBook = filterDialog.findViewById(R.id.chk_acp_book);
        RelativeLayout layoutAcceptBook = filterDialog.findViewById(R.id.layout_acp_book_check);
        CheckBoxChecked(layoutAcceptBook, checkAcceptBook, "accept booking");
        checkCompletedBook = filterDialog.findViewById(R.id.chk_com_book);
        RelativeLayout layoutCompletedBook = filterDialog.findViewById(R.id.layout_com_book_check);
        CheckBoxChecked(layoutCompletedBook, checkCompletedBook, "completed booking");
        checkDriverCancel = filterDialog.findViewById(R.id.chk_drv_can);
        RelativeLayout layoutDriverReject = filterDialog.findViewById(R.id.layout_drv_reject_check);
        CheckBoxChecked(layoutDriverReject, checkDriverCancel, "driver cancel");
        // The boxes start from the stored choices, each compared with its own status code; 4 means
        // not selected.
        if (prefs.getInt("pending booking", 4) == 0)
            checkPendingBook.setChecked(true);
        if (prefs.getInt("accepted booking", 4) == 1)
            checkAcceptBook.setChecked(true);
        if (prefs.getInt("driver cancel", 4) == 2)
            checkDriverCancel.setChecked(true);
        if (prefs.getInt("completed booking", 4) == 3)
            checkCompletedBook.setChecked(true);
        // "All" starts checked only when all four codes are stored, and allChecked is kept in step
        // with it.
        if ((prefs.getInt("pending booking", 4) == 0) && (prefs.getInt("accepted booking", 4) == 1) &&
                (prefs.getInt("driver cancel", 4) == 2) && (prefs.getInt("completed booking", 4) == 3)) {
            checkAll.setChecked(true);
            allChecked = true;
        }
        ImageView imageClose = filterDialog.findViewById(R.id.img_close_icon);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundLayout.setVisibility(View.GONE);
                filterDialog.cancel();
            }
        });
        RelativeLayout layoutCancel = filterDialog.findViewById(R.id.layout_calcel);
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundLayout.setVisibility(View.GONE);
                filterDialog.cancel();
            }
        });
        RelativeLayout layoutApply = filterDialog.findViewById(R.id.layout_apply);
        // Apply closes the dialog, saves each box as its code or as 4, builds filterCodes in the
        // order 0, 1, 2, 3, then reloads page 0.
        layoutApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundLayout.setVisibility(View.GONE);
                filterDialog.cancel();
                boolean isSet = false;
                // Each status is committed through its own editor before the next one is read; the
                // all-four check further down reads these committed values.
                SharedPreferences.Editor edit = prefs.edit();
                if (checkPendingBook.isChecked()) {
                    filterCodes += "0,";
                    isSet = true;
                    edit.putInt("pending booking", 0);
                } else edit.putInt("pending booking", 4);
                edit.commit();

                SharedPreferences.Editor edi = prefs.edit();
                if (checkAcceptBook.isChecked()) {
                    filterCodes += "1,";
                    isSet = true;
                    edi.putInt("accepted booking", 1);
                } else edi.putInt("accepted booking", 4);
                edi.commit();

                SharedPreferences.Editor edits = prefs.edit();
                if (checkDriverCancel.isChecked()) {
                    filterCodes += "2,";
                    isSet = true;
                    edits.putInt("driver cancel", 2);
                } else edits.putInt("driver cancel", 4);
                edits.commit();

                SharedPreferences.Editor edt = prefs.edit();
                if (checkCompletedBook.isChecked()) {
                    filterCodes += "3,";
                    isSet = true;
                    edt.putInt("completed booking", 3);
                } else edt.putInt("completed booking", 4);
                edt.commit();

                Log.d("FilterString", "FilterString = " + filterCodes);
                // Drops the trailing comma, for example "0,1," becomes "0,1". An empty string,
                // when nothing is checked, is left as it is.
                if (filterCodes.length() > 0) {
                    filterCodes = filterCodes.substring(0, filterCodes.length() - 1);
                }
                Log.d("FilterString", "FilterString = " + filterCodes);
                SharedPreferences.Editor e = prefs.edit();
                // With no box checked, setFilter becomes false, so later loads skip the filter
                // branch altogether.
                e.putBoolean("setFilter", isSet);
                e.commit();
                if ((prefs.getInt("pending booking", 4) == 0) && (prefs.getInt("accepted booking", 4) == 1) &&
                        (prefs.getInt("driver cancel", 4) == 2) && (prefs.getInt("completed booking", 4) == 3)) {
                    filterCodes = "";
                }
                // The load starts at offset 0, so the filtered result replaces the list rather
                // than being appended.
                FilterAllDriverTrips(0, "filter", true);
                filterCodes = "";
            }
        });
    }

    /**
     * Reloads page 0 on every resume, including the first one right after onCreate's own load,
     * with the stored filter rebuilt as scrollToLoad does (page -1 + 1).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Tells the application class this activity is now in front.
        OkswissApplication.activityResumed(this);
        // Redraws the slide menu with "my trip" as the current entry.
        Common.SlideMenuDesign(resideMenu, this, "my trip");
        scrollToLoad(-1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void scrollToLoad(int currentPage) {

        if (prefs.getBoolean("setFilter", false)) {
            boolean isSet = false;
            if (prefs.getInt("pending booking", 4) == 0) {
                filterCodes += "0,";
                isSet = true;
            }
            if (prefs.getInt("accepted booking", 4) == 1) {
                filterCodes += "1,";
                isSet = true;
            }
            if (prefs.getInt("driver cancel", 4) == 2) {
                filterCodes += "2,";
                isSet = true;
            }
            if (prefs.getInt("completed booking", 4) == 3) {
                filterCodes += "3,";
                isSet = true;
            }
            if (filterCodes.length() > 0) {
                filterCodes = filterCodes.substring(0, filterCodes.length() - 1);
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("setFilter", isSet);
            edit.commit();
            if ((prefs.getInt("pending booking", 4) == 0) && (prefs.getInt("accepted booking", 4) == 1) &&
                    (prefs.getInt("driver cancel", 4) == 2) && (prefs.getInt("completed booking", 4) == 3)) {
                filterCodes = "";
            }
            // Every page of one scroll session uses the same stored filter, because the codes are
            // rebuilt from preferences on each call.
            FilterAllDriverTrips(currentPage + 1, "", true);
            filterCodes = "";
        } else {
            // Without a stored filter, filterCodes is not touched and is sent as it stands, which
            // is empty after any earlier reset.
            FilterAllDriverTrips(currentPage + 1, "", true);
        }
    }

}
