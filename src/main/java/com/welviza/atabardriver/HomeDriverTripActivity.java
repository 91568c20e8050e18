/*
 * Runs the driver's home screen: it shows earnings and rating fetched from the server, switches
 * the driver on or off duty, and lists the driver's trips page by page, optionally narrowed by a
 * status filter. Trips load through getDriverAllTrip or FilterAllDriverTrips. Both fill the shared
 * tripFeeds list, copy the page's first row into Common.allTripFeeds, build a new adapter on page
 * 0 and end by calling GoTripDetail1, which may open the tracking screen for the first trip.
 * Filter choices are stored in shared preferences as one int per status (0 to 3 when chosen, 4
 * when not) plus a setFilter flag. Every load path rebuilds the comma-separated filterString from
 * these just before FilterAllDriverTrips sends it. The first load waits for CallSubscribe to
 * register the push token, or else runs 500 ms after start; duty state goes through Common's
 * socket helpers using the latest GPS position.
 */
package com.welviza.atabardriver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDriverTripActivity extends AppCompatActivity implements DriverAllTripAdapter.OnAllTripClickListener, LocationListener {

    Typeface boldFont, regularFont;
    Switch driverStatusSwitch, menuDriverStatusSwitch;
    TextView driverStatusText, menuDriverStatusText;
    TextView balanceText, todayBalanceText, ratingText, todayTripText;
    /**
     * Instance-state bundle from onCreate, passed to each DriverAllTripAdapter built on page 0.
     */
    Bundle savedState;
    ResideMenu resideMenu;
    RelativeLayout slideMenuLayout, filterLayout;
    LinearLayout tripListLayout;
    RelativeLayout noRecordLayout;
    RecyclerView tripRecycler;
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView.LayoutManager AllTripLayoutManager;
    /**
     * Rows behind the recycler. A page-0 load replaces this list and builds a new adapter over it,
     * and later pages append to that same list, so the adapter sees appended rows once updateItems
     * runs.
     */
    ArrayList<DriverAllTripFeed> tripFeeds;
    DriverAllTripAdapter tripAdapter;
    LoaderView loaderView;
    /**
     * One reused instance whose fields are overwritten from the first row of each successful page
     * and then published as Common.allTripFeeds.
     */
    AllTripFeed allTripFeed = new AllTripFeed();
    Dialog filterDialog;
    CheckBox allCheckBox, pendingCheckBox, acceptBookCheckBox, driverCancelCheckBox, completedCheckBox;
    RelativeLayout backgroundLayout;
    /**
     * Comma-separated status codes for the filtered request, for example "0,3" when pending and
     * completed are chosen. An empty string means no status narrowing. Callers build it right
     * before FilterAllDriverTrips, which empties it once the request is issued.
     */
    String filterString = "";
    /**
     * Tracks the dialog's "all" box. The click handlers flip it and do not read the box, so it
     * must be kept in step whenever the boxes are set in code.
     */
    boolean allChecked = false;
    SharedPreferences prefs;
    /**
     * Set when a parsed row has driver_flag "0" and a status other than "4". Nothing in this class
     * sets it back to false.
     */
    boolean hasPendingTrip;
    /**
     * True from onCreate until the first onResume that finds driver_status "busy". While true,
     * that resume skips its own reload because onCreate has already scheduled one.
     */
    boolean firstLaunch = false;
    FButton inactiveButton, activeButton;
    TextView gpsMessageText;

    private boolean driver_statusChecked=false;
    Common common = new Common();
    GPSTracker gpsTracker;

    /**
     * Latest position written by onLocationChanged, from the LocationManager updates registered in
     * onResume or from GPSTracker. Both fields stay 0.0 until a position arrives and are handed to
     * Common.SocketFunction.
     */
    double latitude;
    double longitude;
    RelativeLayout walletLayout;
    RelativeLayout supportLayout;

    RelativeLayout taxiListLayout;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy. Each
     * broadcast reports the current online or offline state to OkswissApplication.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // A null NetworkInfo means no active network, so it takes the offline branch.
            if (netInfo != null && netInfo.isConnected()) {
                OkswissApplication.isOnline();
                // Only the online branch marks this activity as resumed again in the application
                // object.
                OkswissApplication.activityResumed(HomeDriverTripActivity.this);

            }
            else {
                OkswissApplication.isOffline();
            }
        }
    };

    /**
     * Posts the stored driver id, username and app token to Url.UserHome. On success it saves
     * "amount" as an int in Common.MoneyAmount and fills the balance, today's balance, rating and
     * today's trip count.
     */
    private void GetUserInformation() {

        String driver_id = prefs.getString("id", "");
        String user_name = prefs.getString("user_name", "");
        Ion.with(this).load(Url.UserHome)
                .setTimeout(60 * 60 * 1000).setBodyParameter("driver_id", driver_id)
                .setBodyParameter("username", user_name).setBodyParameter("app_token", Common.AppToken)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                if (e == null) {
                    // getAsJsonObject on a JsonObject returns that same object, so userresult and
                    // result are one tree.
                    JsonObject userresult = result.getAsJsonObject();
                    // Each get(...) expects its key to be present; a missing key gives null and
                    // the chained getAs call throws inside this callback.
                    Common.MoneyAmount = userresult.get("amount").getAsInt();
                    balanceText.setText(userresult.get("balance").getAsString());
                    todayBalanceText.setText(userresult.get("today_balance").getAsString());
                    ratingText.setText(userresult.get("ratting").getAsString());
                    // The trip count is shown with a fixed word appended after it.
                    todayTripText.setText(userresult.get("today_trip").getAsString()+" عدد ");

                } else {
                    // On failure only a log line is written and the four texts keep their previous
                    // values.
                    Log.e("UserInformation","UserInformation = "+result+"=="+e);
                }
            }
        });
    }

    /**
     * Request code sent with the fine-location permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    LocationManager locationManager;
    String locationProvider;

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request,
     * first showing a rationale dialog when the platform asks for one, and returns false. The
     * user's answer arrives later through the permission-result callback.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                //Prompt the user once explanation has been shown
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(HomeDriverTripActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // False means "not granted yet", not "denied". onCreate ignores it, and onResume
            // checks the permission again before asking for updates.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Switches duty on or off; it is called from the two buttons, from the main switch's listener
     * and, through that switch, from the launch extra. Going on duty needs GPSTracker to report
     * that it can locate. In that case CustomSocketOn becomes 1 and Common.SocketFunction runs
     * with the current coordinates before an early return. Every other outcome sets CustomSocketOn
     * to 0 and ends with common.ChangeLocationSocket.
     */
    public void activegps(boolean isChecked){

        driver_statusChecked = true;
        // setChecked fires the switch listener only when the state actually changes. When it does,
        // activegps is entered again with the same value before this call continues. When the
        // state already matches, nothing fires.
        driverStatusSwitch.setChecked(isChecked);
        Log.d("is Checked111111111","is Checked = "+isChecked+"=="+prefs.getBoolean("isBookingAccept", false));
        if (isChecked) {

            driverStatusText.setText(getResources().getString(R.string.on_duty));

            Location lastLocation = gpsTracker.getLocation();
            // The location is requested first, so canGetLocation reflects the outcome of that
            // attempt. A last known position stands until the first update arrives.
            if (gpsTracker.canGetLocation()) {
                if (lastLocation != null) onLocationChanged(lastLocation);

                // onResume reads CustomSocketOn == 1 to show the menu switch as on duty when the
                // driver is not busy.
                Common.CustomSocketOn = 1;
                Common.SocketFunction(HomeDriverTripActivity.this, driverStatusSwitch, latitude, longitude, common, prefs);
                return;

            } else {
                // GPS unavailable: the switch stays checked, but the text and CustomSocketOn say
                // off duty and the settings prompt is shown.
                Common.CustomSocketOn = 0;
                driverStatusText.setText(getResources().getString(R.string.off_duty));
                gpsTracker.showSettingsAlert();
            }
        } else {

            driverStatusText.setText(getResources().getString(R.string.off_duty));
            Common.CustomSocketOn = 0;
        }

        // Reached only on the two off-duty outcomes, because the on-duty success path returns
        // early.
        common.ChangeLocationSocket(HomeDriverTripActivity.this, driverStatusSwitch);
    }


    //Filter Function
    public void CheckBoxChecked(RelativeLayout relativeLayout, final CheckBox checkBox, final String filterType){

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("checkAllClick","checkAllClick = "+allChecked+"=="+allChecked);
                // Only "all" is compared here; the other filterType strings passed in onCreate
                // just select the else branch.
                if (filterType.equals("all")){

                    // The new state comes from allChecked, not from the box's own toggle. A tap on
                    // "all" with allChecked false checks all five boxes, and the next tap clears
                    // all five.
                    if (allChecked == false){
                        allCheckBox.setChecked(true);
                        pendingCheckBox.setChecked(true);
                        completedCheckBox.setChecked(true);
                        driverCancelCheckBox.setChecked(true);
                        acceptBookCheckBox.setChecked(true);
                        allChecked = true;
                    }else {
                        allCheckBox.setChecked(false);
                        pendingCheckBox.setChecked(false);
                        completedCheckBox.setChecked(false);
                        driverCancelCheckBox.setChecked(false);
                        acceptBookCheckBox.setChecked(false);
                        allChecked = false;
                    }
                }else {

                    // "All" becomes checked only when all four status boxes are checked;
                    // unchecking any one clears it.
                    if (pendingCheckBox.isChecked() && completedCheckBox.isChecked() &&
                            driverCancelCheckBox.isChecked() && acceptBookCheckBox.isChecked()){
                        allCheckBox.setChecked(true);
                        allChecked = true;
                    }else {
                        allCheckBox.setChecked(false);
                        allChecked = false;
                    }
                }
            }
        });

        // A row tap flips the box by hand. setChecked does not fire the box's OnClickListener, so
        // the same sync logic is repeated below.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else {
                    checkBox.setChecked(true);
                }

                Log.d("checkAllClick","checkAllClick = "+allChecked+"=="+allChecked);
                if (filterType.equals("all")){

                    if (allChecked == false){
                        allCheckBox.setChecked(true);
                        pendingCheckBox.setChecked(true);
                        completedCheckBox.setChecked(true);
                        driverCancelCheckBox.setChecked(true);
                        acceptBookCheckBox.setChecked(true);
                        allChecked = true;
                    }else {
                        allCheckBox.setChecked(false);
                        pendingCheckBox.setChecked(false);
                        completedCheckBox.setChecked(false);
                        driverCancelCheckBox.setChecked(false);
                        acceptBookCheckBox.setChecked(false);
                        allChecked = false;
                    }
                }else {

                    if (pendingCheckBox.isChecked() && completedCheckBox.isChecked() &&
                            driverCancelCheckBox.isChecked() && acceptBookCheckBox.isChecked()){
                        allCheckBox.setChecked(true);
                        allChecked = true;
                    }else {
                        allCheckBox.setChecked(false);
                        allChecked = false;
                    }
                }

            }
        });

    }

    //Trip Data Filter
    public void FilterAllDriverTrips(final int page, final String Event, final boolean remove){

        // The list is cleared at call time, so GoTripDetail1 and item clicks see an empty list
        // until page 0 arrives.
        if (page == 0){
            tripFeeds = new ArrayList<>();
        }

        // A non-empty filter also gets status 0 appended, so "1,3" is sent as "1,3,0"; an empty
        // filter is sent as is.
        if (filterString.length() > 0){
            filterString = filterString + ",0";
        }


        // If no id is stored, the query uses a fixed fallback driver id. The body parameters below
        // use an empty string instead.
        String loadTripsUrl = Url.DriverFilterTripUrl+"?filter="+filterString+"&off="+page+"&driver_id="+
                prefs.getString("id", "bgfv");

        Log.d("DriverFilterTripUrl","DriverFilterTripUrl = "+loadTripsUrl);

        // The app token and driver id go in the POST body as well as the query string. Ion runs
        // this callback on the main thread, so it can touch views directly.
        Ion.with(HomeDriverTripActivity.this).load(loadTripsUrl).setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("driver_id", prefs.getString("id", "")).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                Log.e("load_trips result","load_trips result = "+result+"=="+e);

                // The loader, the refresh spinner and the recycler lock are released before the
                // error check, so a failed request also unlocks the list.
                loaderView.cancel();
                swipeRefresh.setRefreshing(false);
                tripRecycler.setClickable(true);
                tripRecycler.setEnabled(true);

                if (e == null){

                    try {
                        // Converted from Gson to org.json by re-serializing. As a result, each
                        // getString below throws JSONException on a missing key, and the catch
                        // swallows it after the rows parsed so far.
                        JSONObject allTripObj = new JSONObject(result.toString());
                        Log.d("loadTripsUrl","loadTripsUrl two= "+allTripObj);

                        // Three outcomes: "success" parses rows, "false" reports a server error
                        // and may log the driver out, and any other status is treated as no data.
                        if (allTripObj.getString("status").equals("success")){
                            // Page 0 starts its rows afresh when they arrive, so two page-0 loads
                            // under way at once do not add up.
                            if (page == 0){
                                tripFeeds = new ArrayList<>();
                            }
                            // all_trip is read as text and parsed again, so it must hold a JSON
                            // array.
                            JSONArray tripjsonArray = new JSONArray(allTripObj.getString("all_trip"));
                            for (int i = 0; i < tripjsonArray.length(); i++){
                                JSONObject resultObject = tripjsonArray.getJSONObject(i);

                                DriverAllTripFeed feed = new DriverAllTripFeed();
                                // Every key read with getString is required. One missing key in
                                // any row throws and stops the loop, and the list and adapter
                                // update below are skipped for that page.
                                feed.setId(resultObject.getString("id"));
                                feed.setDriverFlag(resultObject.getString("driver_flag"));
                                feed.setDropArea(resultObject.getString("drop_area"));
                                feed.setPickupArea(resultObject.getString("pickup_area"));
                                feed.setCarType(resultObject.getString("car_type"));
                                feed.setPickupDateTime(resultObject.getString("pickup_date_time"));
                                feed.setAmount(resultObject.getString("amount"));
                                feed.setCarIcon(resultObject.getString("icon"));
                                feed.setKm(resultObject.getString("km"));
                                feed.setUserDetail(resultObject.getString("user_detail"));
                                feed.setStatus(resultObject.getString("status"));
                                feed.setStartTime(resultObject.getString("start_time"));
                                feed.setEndTime(resultObject.getString("end_time"));
                                feed.setServerTime(resultObject.getString("server_time"));
                                feed.setApproxTime(resultObject.getString("approx_time"));
                                feed.setPerMinuteRate(resultObject.getString("per_minute_rate"));
                                feed.setPickupLat(resultObject.getString("pickup_lat"));
                                feed.setPickupLongs(resultObject.getString("pickup_longs"));
                                feed.setComment(resultObject.getString("comment"));
                                feed.setDropLat(resultObject.getString("drop_lat"));
                                feed.setDropLongs(resultObject.getString("drop_longs"));
                                feed.setPaymentType(resultObject.getString("payment_type"));
                                feed.setUserDetail(resultObject.getString("user_detail"));
                                // payment_status is the only optional key; when it is absent the
                                // row gets an empty string.
                                if (resultObject.has("payment_status")) {
                                    feed.setPaymentStatus(resultObject.getString("payment_status"));
                                } else {
                                    feed.setPaymentStatus("");
                                }
                                tripFeeds.add(feed);

                                // Only the first row of each page feeds allTripFeed. After loading
                                // page 2, Common.allTripFeeds therefore holds page 2's first row,
                                // not the list's first row.
                                if (i == 0){
                                    allTripFeed.setBookingId(resultObject.getString("id"));
                                    allTripFeed.setDropArea(resultObject.getString("drop_area"));
                                    allTripFeed.setPickupArea(resultObject.getString("pickup_area"));
                                    allTripFeed.setTaxiType(resultObject.getString("car_type"));
                                    allTripFeed.setPickupDateTime(resultObject.getString("pickup_date_time"));
                                    allTripFeed.setAmount(resultObject.getString("amount"));
                                    allTripFeed.setCarIcon(resultObject.getString("icon"));
                                    allTripFeed.setKm(resultObject.getString("km"));
                                    allTripFeed.setStatus(resultObject.getString("status"));
                                    allTripFeed.setApproxTime(resultObject.getString("approx_time"));
                                    allTripFeed.setOldLocationList(null);
                                    allTripFeed.setPickLat(resultObject.getString("pickup_lat"));
                                    allTripFeed.setPickLng(resultObject.getString("pickup_longs"));
                                    allTripFeed.setComment(resultObject.getString("comment"));
                                    allTripFeed.setDropLat(resultObject.getString("drop_lat"));
                                    allTripFeed.setDropLng(resultObject.getString("drop_longs"));
                                    allTripFeed.setPaymentType(resultObject.getString("payment_type"));
                                    allTripFeed.setDriverDetail(resultObject.getString("user_detail"));

                                    if (resultObject.has("payment_status")) {
                                        allTripFeed.setPaymentStatus(resultObject.getString("payment_status"));
                                    } else {
                                        allTripFeed.setPaymentStatus("");
                                    }

                                    // The same object is published each time, so anyone holding
                                    // Common.allTripFeeds sees later overwrites.
                                    Common.allTripFeeds = allTripFeed;

                                    Log.d("Common.allTripFeeds", Common.allTripFeeds.toString());
                                    Log.d("allTripFeed1",allTripFeed.toString());
                                }

                                // Example: flag "0" with status "1" sets hasPendingTrip; flag "0"
                                // with status "4", or flag "1" with any status, leaves it
                                // unchanged.
                                if (feed.getDriverFlag().equals("0")) {
                                    if (!feed.getStatus().equals("4")) {
                                        hasPendingTrip = true;
                                    }
                                }
                                Log.e("PaymentStatus", "PaymentStatus without filter >>" + resultObject.optString("payment_status"));
                                Log.e("PaymentStatus", "PaymentStatus with filter >>" + resultObject.optString("payment_status"));

                            }

                            Log.d("loadTripsUrl","loadTripsUrl three= "+tripFeeds.size());

                            // An empty "all_trip" array shows the empty-state layout on page 0
                            // and leaves later pages as they were.
                            if (tripFeeds != null && tripFeeds.size() > 0 ){

                                // Only page 0 builds a new adapter and attaches the click and
                                // scroll callbacks back to this activity.
                                if (page == 0) {
                                    tripListLayout.setVisibility(View.VISIBLE);
                                    noRecordLayout.setVisibility(View.GONE);

                                    tripAdapter = new DriverAllTripAdapter(HomeDriverTripActivity.this, tripFeeds, false ,savedState);
                                    tripRecycler.setAdapter(tripAdapter);
                                    tripAdapter.setOnAllTripItemClickListener(HomeDriverTripActivity.this);

                                }

                                // Runs on every non-empty page, including page 0 right after the
                                // adapter is built, so appended rows reach the recycler.
                                tripAdapter.updateItems();
                                // Pull-to-refresh is enabled only once rows exist; the startup
                                // path disables it when offline.
                                swipeRefresh.setEnabled(true);
                            } else if (page == 0) {
                                tripListLayout.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (allTripObj.getString("status").equals("false")){

                            Common.showMkError(HomeDriverTripActivity.this, allTripObj.getString("error code"));
                            if (allTripObj.has("Isactive")) {
                                if (allTripObj.getString("Isactive").equals("Inactive")) {

                                    final SharedPreferences.Editor editor = prefs.edit();
                                    // clear() removes every key in the default preferences,
                                    // including id, the saved filter and the device-token flag.
                                    editor.clear();
                                    editor.commit();

                                    // The 2500 ms delay gives the error message time to show
                                    // before this activity finishes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Intent mainIntent = new Intent(HomeDriverTripActivity.this,
                                                    LoginActivity.class);

                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mainIntent);
                                            finish();
                                        }

                                    }, 2500);
                                }
                            }

                        }
                        else {
                            // Any other status shows the empty-state layout on page 0. Later pages
                            // only print an end-of-data message and keep the current rows.
                            if (page == 0) {
                                tripListLayout.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                System.out.println("No more booking available!");
                            }
                        }

                    }
                    catch (JSONException je){
                        je.printStackTrace();
                    }

                    // This sits outside the try, so GoTripDetail1 also runs after a parse failure
                    // or a "false" status, using whatever tripFeeds holds.
                    System.out.println("GoTripDetail1!");
                    Log.d("GoTripDetail1",allTripFeed.toString());
                    GoTripDetail1();

                }
                else{
                    // The network or parse failure reported by Ion is shown using the exception's
                    // message.
                    Common.ShowHttpErrorMessage(HomeDriverTripActivity.this, e.getMessage());
                }

            }
        });

        // Cleared as soon as the request is issued, not when it completes; the URL already carries
        // the value.
        filterString = "";
    }

    /**
     * Adapter click callback. position indexes tripFeeds, and the chosen row is put in
     * Common.driverAllTripFeed for the detail screen. That screen returns under request code 1,
     * and onActivityResult merges its changes back into the row.
     */
    @Override
    public void GoTripDetail(int position) {

        if (tripFeeds.size() > 0){
            Common.driverAllTripFeed = tripFeeds.get(position);
            Intent tripIntent = new Intent(HomeDriverTripActivity.this, DriverTripDetailActivity.class);
            tripIntent.putExtra("position", position);
            startActivityForResult(tripIntent, 1);
        }

    }

    /**
     * Checks the list's first row after a load. Statuses "1", "4" and "9" keep the driver here,
     * and "4" also sends the cancel request for that booking. Any other status, for example "2",
     * opens TrackTruckActivity for row 0 under request code 2, which onActivityResult does not
     * handle.
     */
    public void GoTripDetail1(){
        Log.d("GoTripDetail1", tripFeeds.toString());
        if (tripFeeds.size() > 0){

            // Overwrites the row chosen by any earlier item click with row 0.
            Common.driverAllTripFeed = tripFeeds.get(0);
            if (Common.driverAllTripFeed.getStatus().equals("1") || Common.driverAllTripFeed.getStatus().equals("4") ||
                    Common.driverAllTripFeed.getStatus().equals("9")){

                if (Common.driverAllTripFeed.getStatus().equals("4")) {
                    String tripCancel = Url.DriverTripCancelUrl + "?driver_id=" + prefs.getString("id", "") + "&booking_id=" +
                            Common.driverAllTripFeed.getId();

                    Log.e("DriverTripCancelUrl", "DriverTripCancelUrl =" + tripCancel);
                    // The cancel response is only logged; the list is not reloaded afterwards.
                    Ion.with(HomeDriverTripActivity.this).load(tripCancel).
                            setBodyParameter("app_token", Common.AppToken)
                            .setBodyParameter("driver_id", prefs.getString("id", ""))
                            .setBodyParameter("booking_id", Common.driverAllTripFeed.getId())
                            .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            Log.d("DriverTripCancelUrlr","DriverTripCancelUrl = "+result+"=="+e);
                        }
                    });
                }

                Log.e("driverAllTripFeed", "99");
            }else {
                Log.e("driverAllTripFeed", "996");
                Intent tripIntent = new Intent(HomeDriverTripActivity.this, TrackTruckActivity.class);
                tripIntent.putExtra("position", 0);
                startActivityForResult(tripIntent, 2);

            }
        }
    }

    /**
     * Unfiltered version of FilterAllDriverTrips. It passes remove to the page-0 adapter, also
     * copies an optional second drop point, and otherwise follows the same success, "false" and
     * empty handling.
     */
    public void getDriverAllTrip(final int page, final boolean remove){

        if (page == 0){
            tripFeeds = new ArrayList<>();
        }

        // Unlike the filtered path, this one sends no filter parameter, and an empty string is the
        // only fallback for the id.
        String loadTripsUrl = Url.DriverTripUrl +"?driver_id="+prefs.getString("id", "")+"&off="+page;

        Log.e("loadTripsUrl","loadTripsUrl =" + loadTripsUrl+"=="+ String.valueOf(page));
        Ion.with(HomeDriverTripActivity.this).load(loadTripsUrl).setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("driver_id", prefs.getString("id", "")).setBodyParameter("booking_id", Common.driverAllTripFeed.getId())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                Log.d("load_trips result","load_trips result = "+result+"=="+e);

                // As in the filtered path, the loader, spinner and recycler lock are released
                // before the error check, so a failed request also unlocks the list.
                loaderView.cancel();
                swipeRefresh.setRefreshing(false);
                tripRecycler.setClickable(true);
                tripRecycler.setEnabled(true);

                if (e == null){

                    try {
                        JSONObject allTripObj = new JSONObject(result.toString());
                        Log.d("loadTripsUrl","loadTripsUrl two= "+allTripObj);

                        if (allTripObj.getString("status").equals("success")){
                            // Page 0 starts its rows afresh when they arrive, so two page-0 loads
                            // under way at once do not add up.
                            if (page == 0){
                                tripFeeds = new ArrayList<>();
                            }
                            // Same text-then-array parsing as the filtered path; a missing
                            // required key ends the page early.
                            JSONArray tripjsonArray = new JSONArray(allTripObj.getString("all_trip"));
                            for (int i = 0; i < tripjsonArray.length(); i++){
                                JSONObject resultObject = tripjsonArray.getJSONObject(i);

                                DriverAllTripFeed feed = new DriverAllTripFeed();
                                feed.setId(resultObject.getString("id"));
                                feed.setDriverFlag(resultObject.getString("driver_flag"));
                                feed.setDropArea(resultObject.getString("drop_area"));
                                feed.setPickupArea(resultObject.getString("pickup_area"));
                                feed.setCarType(resultObject.getString("car_type"));
                                feed.setPickupDateTime(resultObject.getString("pickup_date_time"));
                                feed.setAmount(resultObject.getString("amount"));
                                feed.setCarIcon(resultObject.getString("icon"));
                                feed.setKm(resultObject.getString("km"));
                                feed.setUserDetail(resultObject.getString("user_detail"));
                                feed.setStatus(resultObject.getString("status"));
                                feed.setStartTime(resultObject.getString("start_time"));
                                feed.setEndTime(resultObject.getString("end_time"));
                                feed.setServerTime(resultObject.getString("server_time"));
                                feed.setApproxTime(resultObject.getString("approx_time"));
                                feed.setPerMinuteRate(resultObject.getString("per_minute_rate"));
                                feed.setPickupLat(resultObject.getString("pickup_lat"));
                                feed.setPickupLongs(resultObject.getString("pickup_longs"));
                                feed.setDropLat(resultObject.getString("drop_lat"));
                                feed.setDropLongs(resultObject.getString("drop_longs"));
                                feed.setPaymentType(resultObject.getString("payment_type"));
                                feed.setUserDetail(resultObject.getString("user_detail"));
                                feed.setComment(resultObject.getString("comment"));
                                // The second drop point is copied only when droplat2 is present.
                                // droplong2 and drop_area2 are then read with getString, so a
                                // missing one throws and ends parsing of the page, keeping only
                                // the rows added so far.
                                if (resultObject.has("droplat2")) {
                                    feed.setDrop2Lat(resultObject.getString("droplat2"));
                                    feed.setDrop2Longs(resultObject.getString("droplong2"));
                                    feed.setDrop2Area(resultObject.getString("drop_area2"));
                                }
                                if (resultObject.has("payment_status")) {
                                    feed.setPaymentStatus(resultObject.getString("payment_status"));
                                } else {
                                    feed.setPaymentStatus("");
                                }

                                // Row 0 of the page fills the shared allTripFeed, including the
                                // second drop point when present; later rows leave it alone.
                                if (i == 0){
                                    allTripFeed.setBookingId(resultObject.getString("id"));
                                    allTripFeed.setDropArea(resultObject.getString("drop_area"));
                                    allTripFeed.setPickupArea(resultObject.getString("pickup_area"));
                                    allTripFeed.setTaxiType(resultObject.getString("car_type"));
                                    allTripFeed.setPickupDateTime(resultObject.getString("pickup_date_time"));
                                    allTripFeed.setAmount(resultObject.getString("amount"));
                                    allTripFeed.setCarIcon(resultObject.getString("icon"));
                                    allTripFeed.setKm(resultObject.getString("km"));
                                    allTripFeed.setStatus(resultObject.getString("status"));
                                    allTripFeed.setApproxTime(resultObject.getString("approx_time"));
                                    allTripFeed.setOldLocationList(null);
                                    allTripFeed.setPickLat(resultObject.getString("pickup_lat"));
                                    allTripFeed.setPickLng(resultObject.getString("pickup_longs"));
                                    allTripFeed.setDropLat(resultObject.getString("drop_lat"));
                                    allTripFeed.setDropLng(resultObject.getString("drop_longs"));
                                    allTripFeed.setPaymentType(resultObject.getString("payment_type"));
                                    allTripFeed.setDriverDetail(resultObject.getString("user_detail"));
                                    allTripFeed.setComment(resultObject.getString("comment"));
                                    if (resultObject.has("droplat2")) {
                                        allTripFeed.setDropLat2(resultObject.getString("droplat2"));
                                        allTripFeed.setDropLng2(resultObject.getString("droplong2"));
                                        allTripFeed.setDropArea2(resultObject.getString("drop_area2"));
                                    }
                                    if (resultObject.has("payment_status")) {
                                        allTripFeed.setPaymentStatus(resultObject.getString("payment_status"));
                                    } else {
                                        allTripFeed.setPaymentStatus("");
                                    }

                                    Common.allTripFeeds = allTripFeed;

                                    Log.d("Common.allTripFeeds", Common.allTripFeeds.toString());
                                    Log.d("allTripFeed1",allTripFeed.toString());
                                }

                                // The pending check uses the same rule as the filtered path: flag
                                // "0" and a status other than "4".
                                if (feed.getDriverFlag().equals("0")) {
                                    if (!feed.getStatus().equals("4")) {
                                        hasPendingTrip = true;
                                    }
                                }
                                Log.e("PaymentStatus", "PaymentStatus without filter >>" + resultObject.optString("payment_status"));

                                // Here the row is added only after the allTripFeed copy and the
                                // pending check, so a throw in the second drop point fields drops
                                // the current row as well.
                                tripFeeds.add(feed);

                            }

                            Log.d("loadTripsUrl","loadTripsUrl three= "+tripFeeds.size());

                            if (tripFeeds != null && tripFeeds.size() > 0 ){

                                if (page == 0) {
                                    tripListLayout.setVisibility(View.VISIBLE);
                                    noRecordLayout.setVisibility(View.GONE);

                                    // Unlike the filtered path, this one calls updateItems right
                                    // after creating the adapter.
                                    tripAdapter = new DriverAllTripAdapter(HomeDriverTripActivity.this, tripFeeds, remove ,savedState);
                                    tripRecycler.setAdapter(tripAdapter);
                                    tripAdapter.setOnAllTripItemClickListener(HomeDriverTripActivity.this);
                                    tripAdapter.updateItems();

                                }else {

                                    // Later pages reuse the adapter built on page 0, which already
                                    // holds this list.
                                    tripAdapter.updateItems();
                                }

                                // Pull-to-refresh becomes usable only after some rows have
                                // arrived.
                                swipeRefresh.setEnabled(true);
                            } else if (page == 0) {
                                tripListLayout.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (allTripObj.getString("status").equals("false")){

                            // The "false" handling matches the filtered path, except that an
                            // inactive driver is sent to MainActivity instead of LoginActivity.
                            Common.showMkError(HomeDriverTripActivity.this, allTripObj.getString("error code"));
                            if (allTripObj.has("Isactive")) {
                                if (allTripObj.getString("Isactive").equals("Inactive")) {

                                    final SharedPreferences.Editor editor = prefs.edit();
                                    editor.clear();
                                    editor.commit();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Intent mainIntent = new Intent(HomeDriverTripActivity.this,
                                                    MainActivity.class);

                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mainIntent);
                                            finish();
                                        }

                                    }, 2500);
                                }
                            }

                        }
                        else {
                            // A status other than "success" or "false" means no data: page 0 shows
                            // the empty state and later pages keep their rows.
                            if (page == 0) {
                                tripListLayout.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                            }else {
                                System.out.println("No more booking available!");
                            }
                        }

                        // Inside the try here, so a JSONException skips GoTripDetail1. The
                        // filtered path calls it in that case as well.
                        System.out.println("GoTripDetail1!");
                        Log.d("GoTripDetail1",allTripFeed.toString());
                        GoTripDetail1();

                    }
                    catch (JSONException je){
                        je.printStackTrace();
                    }


                }
                else{
                    // Network failure shows the exception message; the rows already on screen stay
                    // as they are.
                    Common.ShowHttpErrorMessage(HomeDriverTripActivity.this, e.getMessage());
                }

            }
        });
    }

    /**
     * Builds the screen and starts the first load. The order matters: prefs is assigned before any
     * listener or load reads it, the recycler gets its layout manager before an adapter can
     * arrive, and the dialog boxes are looked up before their saved states are restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.activity_home_driver_trip);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // With enabledOnly false, the chosen provider may be disabled; onResume requests updates
        // from it only when permission is granted.
        locationProvider = locationManager.getBestProvider(criteria, false);
        // The result is ignored here; onResume starts location updates only if permission has been
        // granted by then.
        checkLocationPermission();
        // Created after the permission request so that activegps and onResume can ask it for a
        // position.
        gpsTracker = new GPSTracker(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Tells the first onResume that the load scheduled here will cover the busy-driver case.
        firstLaunch = true;
        Log.e("DriverTrip", "onCreate");

        ///// find control
        slideMenuLayout = findViewById(R.id.layout_slidemenu);
        filterLayout = findViewById(R.id.layout_filter);
        tripRecycler = findViewById(R.id.recycle_all_trip);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        backgroundLayout = findViewById(R.id.layout_background);
        noRecordLayout = findViewById(R.id.layout_no_recourd_found);
        tripListLayout = findViewById(R.id.layout_recycleview);

        loaderView = new LoaderView(HomeDriverTripActivity.this);
        boldFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold_opensans));
        regularFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular_opensans));

        // Both menu sides use the same layout. Left-side swiping is disabled, and the slide-menu
        // button opens the right side, which holds the menu duty switch found below.
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        // menuDriverStatusSwitch lives in the right menu and driverStatusSwitch in the main
        // layout. onResume mostly updates the menu switch, while activegps drives the main one.
        View rightMenuView = resideMenu.getRightMenuView();
        menuDriverStatusSwitch = rightMenuView.findViewById(R.id.switch_driver_status);
        menuDriverStatusText = rightMenuView.findViewById(R.id.txt_driver_status);

        driverStatusSwitch = findViewById(R.id.switch_driver_status_2);
        driverStatusText = findViewById(R.id.txt_driver_status_2);

        balanceText = findViewById(R.id.txt_bounce_home);
        todayBalanceText = findViewById(R.id.txt_today_incoming);
        todayTripText = findViewById(R.id.txt_today_trip);
        ratingText = findViewById(R.id.txt_rating);
        taxiListLayout = findViewById(R.id.home_taxilist);
        supportLayout = findViewById(R.id.home_support);
        walletLayout = findViewById(R.id.home_wallet);

        inactiveButton = findViewById(R.id.fbt_inactive);
        activeButton = findViewById(R.id.fbt_active);
        gpsMessageText = findViewById(R.id.txt_msg_gps);


        balanceText.setTypeface(boldFont);
        todayBalanceText.setTypeface(boldFont);
        todayTripText.setTypeface(boldFont);
        ratingText.setTypeface(boldFont);

        // The status message is set after activegps returns, so it changes whether or not GPS
        // allowed duty to start.
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activegps(true);
                gpsMessageText.setText("\u062d\u0627\u0644\u062a \u0633\u0631\u0648\u06cc\u0633 \u0631\u0648\u0634\u0646 \u062f\u0631 \u0627\u06cc\u0646 \u062d\u0627\u0644\u062a \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u06cc \u0634\u0648\u062f \u0628\u0631\u0627\u06cc \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0633\u0631\u0648\u06cc\u0633 \u062e\u0627\u0645\u0648\u0634 \u0631\u0627 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f");
            }
        });
        inactiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activegps(false);
                gpsMessageText.setText("\u062d\u0627\u0644\u062a \u0633\u0631\u0648\u06cc\u0633 \u062e\u0627\u0645\u0648\u0634 \u062f\u0631 \u0627\u06cc\u0646 \u062d\u0627\u0644\u062a \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0646\u0645\u06cc \u0634\u0648\u062f \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0633\u0631\u0648\u06cc\u0633 \u0631\u0648\u0634\u0646 \u0631\u0627 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f");
            }
        });

        // Opens the wallet top-up screen; nothing is reloaded when the user returns except what
        // onResume does.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent supportIntent = new Intent(HomeDriverTripActivity.this, ChargeMoneyActivity.class);
                HomeDriverTripActivity.this.startActivity(supportIntent);

            }
        });
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent supportIntent = new Intent(HomeDriverTripActivity.this, OurSupportActivity.class);
                HomeDriverTripActivity.this.startActivity(supportIntent);

            }
        });


        // Opens the separate trip list screen; this screen's list is refreshed on return only
        // through onResume's BookingId or status checks.
        taxiListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent taxiListIntent = new Intent(HomeDriverTripActivity.this, DriverTripActivity.class);
                HomeDriverTripActivity.this.startActivity(taxiListIntent);
            }
        });

        // Every change of the main switch, whether made by the user or by setChecked in code, runs
        // activegps with the new state.
        driverStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                activegps(b);

            }
        });

        // A launch extra should_activate_driver set to true forces duty on, even if the switch is
        // already on.
        Bundle dataBundlePush = getIntent().getExtras();
        if (dataBundlePush != null) {
            if (dataBundlePush.containsKey("should_activate_driver")) {
                if (dataBundlePush.getBoolean("should_activate_driver", false)) {


                    // An unchecked switch is simply turned on, and its listener calls
                    // activegps(true).
                    if (!driverStatusSwitch.isChecked()) {
                        driverStatusSwitch.setChecked(true);
                    }else {
                        // To reRun the is Checked If Event
                        driverStatusSwitch.setChecked(false);

                        // Setting false first runs activegps(false) at once, and this delayed call
                        // then goes through activegps(true) again 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                driverStatusSwitch.setChecked(true);
                            }
                        }, 1000);
                    }
                }
            }
        }


        tripRecycler = findViewById(R.id.recycle_all_trip);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        tripListLayout = findViewById(R.id.layout_recycleview);
        // The recycler needs a layout manager before the first page's adapter is attached in a
        // load callback.
        AllTripLayoutManager = new LinearLayoutManager(HomeDriverTripActivity.this);
        tripRecycler.setLayoutManager(AllTripLayoutManager);

        // The slide-menu button toggles the right menu.
        slideMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu.isOpened()){
                    resideMenu.closeMenu();
                }
                else
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });

        // Pull-to-refresh reloads page 0 with remove true. The recycler is locked here and
        // unlocked by the load callback, or right away when offline.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Common.isNetworkAvailable(HomeDriverTripActivity.this)) {
                    tripRecycler.setClickable(false);
                    tripRecycler.setEnabled(false);

                    // With setFilter on, filterString is rebuilt from the four saved ints.
                    // Example: pending 0 and completed 3, others 4, gives "0,3," and is then
                    // trimmed to "0,3".
                    if (prefs.getBoolean("setFilter", false)) {

                        boolean filter = false;
                        // 4 is the "not chosen" value that the apply button writes; a missing key
                        // also defaults to 4.
                        if (prefs.getInt("pending booking", 4) == 0){
                            filterString = filterString + "0,";
                            filter = true;
                        }
                        if (prefs.getInt("accepted booking", 4) == 1){
                            filterString = filterString + "1,";
                            filter = true;
                        }
                        if (prefs.getInt("driver cancel", 4) == 2){
                            filterString = filterString + "2,";
                            filter = true;
                        }
                        if (prefs.getInt("completed booking", 4) == 3){
                            filterString = filterString + "3,";
                            filter = true;
                        }

                        // Drops the trailing comma left by the appends.
                        if (filterString.length() > 0){
                            filterString = filterString.substring(0, filterString.length() - 1);
                        }

                        SharedPreferences.Editor editor1 = prefs.edit();
                        // setFilter is rewritten as "any status chosen". With none chosen, it
                        // turns false and later loads take the unfiltered path.
                        editor1.putBoolean("setFilter", filter);
                        editor1.commit();

                        // With all four chosen, an empty filter is sent. setFilter stays true, so
                        // the filtered endpoint is still used.
                        if (prefs.getInt("pending booking", 4) == 0 &&
                                prefs.getInt("accepted booking", 4) == 1 &&
                                prefs.getInt("driver cancel", 4) == 2 &&
                                prefs.getInt("completed booking", 4) == 3){

                            filterString = "";
                        }

                        FilterAllDriverTrips(0, "", true);
                        filterString = "";


                    } else {

                        // Without a saved filter, the plain endpoint loads page 0 with remove
                        // true.
                        getDriverAllTrip(0, true);
                    }

                } else {
                    tripRecycler.setClickable(true);
                    tripRecycler.setEnabled(true);
                    Common.showInternetInfo(HomeDriverTripActivity.this, "Network is not available");
                }
            }
        });

        // The loader is dismissed by whichever load callback runs first.
        loaderView.show();
        Log.e("id_device_token","id_device_token = "+prefs.getString("id_device_token", ""));
        // Subscription runs when the stored flag is empty or "1"; any other stored value takes the
        // delayed direct load below.
        if (prefs.getString("id_device_token", "").equals("") || prefs.getString("id_device_token", "").equals("1")) {
            if (Utility.isNetworkAvailable(HomeDriverTripActivity.this)) {
                Log.e("Common.device_token","Common.device_token = "+Common.device_token);
                // The current device token is preferred; the refresh token is sent only when the
                // device token is null or empty.
                if (Common.device_token != null && !Common.device_token.equals("")){
                    new CallSubscribe(HomeDriverTripActivity.this,
                            Common.device_token).execute();
                }else {
                    new CallSubscribe(HomeDriverTripActivity.this,
                            Common.device_refresh_token).execute();
                }
            } else {
                // Offline at startup: only the notice is shown, and no load is scheduled on this
                // path.
                Utility.showInternetInfo(HomeDriverTripActivity.this,
                        "Network is not available");
            }
        } else {
            // The first load is delayed 500 ms and uses remove false for both endpoints.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (Common.isNetworkAvailable(HomeDriverTripActivity.this)) {

                        if (prefs.getBoolean("setFilter", false)) {

                            boolean filter = false;
                            if (prefs.getInt("pending booking", 4) == 0) {

                                filterString = filterString + "0,";
                                filter = true;
                            }
                            if (prefs.getInt("accepted booking", 4) == 1) {

                                filterString = filterString + "1,";
                                filter = true;
                            }
                            if (prefs.getInt("driver cancel", 4) == 2) {

                                filterString = filterString + "2,";
                                filter = true;
                            }
                            if (prefs.getInt("completed booking", 4) == 3) {

                                filterString = filterString + "3,";
                                filter = true;
                            }

                            if (filterString.length() > 0) {
                                filterString = filterString.substring(0, filterString.length() - 1);
                            }

                            SharedPreferences.Editor editor1 = prefs.edit();
                            editor1.putBoolean("setFilter", filter);
                            editor1.commit();

                            if (prefs.getInt("pending booking", 4) == 0 &&
                                    prefs.getInt("accepted booking", 4) == 1 &&
                                    prefs.getInt("driver cancel", 4) == 2 &&
                                    prefs.getInt("completed booking", 4) == 3) {

                                filterString = "";
                            }

                            FilterAllDriverTrips(0, "filter", false);
                            filterString = "";

                        } else {
                            getDriverAllTrip(0, false);
                        }
                    } else {
                        Common.showInternetInfo(HomeDriverTripActivity.this, "Network is not available");
                        // Offline: pull-to-refresh is disabled until a later successful load
                        // enables it again.
                        swipeRefresh.setEnabled(false);
                    }
                }
            }, 500);
        }

        //// Filter Data Functionality
        filterDialog = new Dialog(HomeDriverTripActivity.this, R.style.DialogSlideAnim);
        filterDialog.setContentView(R.layout.all_trip_filter_dialog);

        // The dimming background is shown together with the dialog and hidden again by close,
        // cancel and apply.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.VISIBLE);
                filterDialog.show();
            }
        });


        ((TextView) filterDialog.findViewById(R.id.txt_all)).setTypeface(regularFont);
        ((TextView) filterDialog.findViewById(R.id.txt_pending_booking)).setTypeface(regularFont);
        ((TextView) filterDialog.findViewById(R.id.txt_accept_booking)).setTypeface(regularFont);
        ((TextView) filterDialog.findViewById(R.id.txt_drv_can)).setTypeface(regularFont);
        ((TextView) filterDialog.findViewById(R.id.txt_com_book)).setTypeface(regularFont);

        // Each row registers its box and the surrounding layout as two tap targets with the shared
        // sync logic.
        allCheckBox = filterDialog.findViewById(R.id.chk_all);
        RelativeLayout layout_all_check = filterDialog.findViewById(R.id.layout_all_check);
        CheckBoxChecked(layout_all_check, allCheckBox, "all");

        pendingCheckBox = filterDialog.findViewById(R.id.chk_pen_book);
        RelativeLayout layout_pen_book_check = filterDialog.findViewById(R.id.layour_pen_book_check);
        CheckBoxChecked(layout_pen_book_check, pendingCheckBox, "pending booking");

        acceptBookCheckBox = filterDialog.findViewById(R.id.chk_acp_book);
        RelativeLayout layout_acp_book_check = filterDialog.findViewById(R.id.layout_acp_book_check);
        CheckBoxChecked(layout_acp_book_check, acceptBookCheckBox, "accept booking");

        completedCheckBox = filterDialog.findViewById(R.id.chk_com_book);
        RelativeLayout layout_com_book_check = filterDialog.findViewById(R.id.layout_com_book_check);
        CheckBoxChecked(layout_com_book_check, completedCheckBox, "completed booking");

        driverCancelCheckBox = filterDialog.findViewById(R.id.chk_drv_can);
        RelativeLayout layout_drv_reject_check = filterDialog.findViewById(R.id.layout_drv_reject_check);
        CheckBoxChecked(layout_drv_reject_check, driverCancelCheckBox, "driver cancel");

        Log.d("checkbox checked","checkbox checked = "+prefs.getInt("pending booking", 4)+
                "=="+prefs.getInt("accepted booking", 4)+"=="+prefs.getInt("driver cancel", 4)+
                "=="+prefs.getInt("completed booking", 4));

        // Restores the boxes from the saved ints. setChecked does not fire their click listeners,
        // so allChecked has to be set separately below.
        if (prefs.getInt("pending booking", 4) == 0){
            pendingCheckBox.setChecked(true);
        }
        if (prefs.getInt("accepted booking", 4) == 1){
            acceptBookCheckBox.setChecked(true);
        }
        if (prefs.getInt("driver cancel", 4) == 2){
            driverCancelCheckBox.setChecked(true);
        }
        if (prefs.getInt("completed booking", 4) == 3){
            completedCheckBox.setChecked(true);
        }
        // "All" and allChecked are restored only when all four statuses were saved as chosen.
        if (prefs.getInt("pending booking", 4) == 0 &&
                prefs.getInt("accepted booking", 4) == 1 &&
                prefs.getInt("driver cancel", 4) == 2 &&
                prefs.getInt("completed booking", 4) == 3){
            allCheckBox.setChecked(true);
            allChecked = true;
        }

        // Close and cancel discard changes: the boxes keep whatever was ticked, but nothing is
        // saved or reloaded.
        filterDialog.findViewById(R.id.img_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                filterDialog.cancel();

            }
        });
        (filterDialog.findViewById(R.id.layout_calcel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                filterDialog.cancel();

            }
        });

        (filterDialog.findViewById(R.id.layout_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                filterDialog.cancel();

                boolean filter = false;
                SharedPreferences.Editor editor1 = prefs.edit();
                if (pendingCheckBox.isChecked()) {

                    filterString = filterString + "0,";
                    editor1.putInt("pending booking", 0);
                    filter = true;
                } else {
                    editor1.putInt("pending booking", 4);
                }
                // Each editor is committed on its own, so each status is written before the next
                // is checked.
                editor1.commit();

                SharedPreferences.Editor editor2 = prefs.edit();
                if (acceptBookCheckBox.isChecked()) {

                    filterString = filterString + "1,";
                    editor2.putInt("accepted booking", 1);
                    filter = true;
                } else {
                    editor2.putInt("accepted booking", 4);
                }
                editor2.commit();

                SharedPreferences.Editor editor3 = prefs.edit();
                if (driverCancelCheckBox.isChecked()) {

                    filterString = filterString + "2,";
                    editor3.putInt("driver cancel", 2);
                    filter = true;
                } else {
                    editor3.putInt("driver cancel", 4);
                }
                editor3.commit();

                SharedPreferences.Editor editor4 = prefs.edit();
                if (completedCheckBox.isChecked()) {

                    filterString = filterString + "3,";
                    editor4.putInt("completed booking", 3);
                    filter = true;
                } else {
                    editor4.putInt("completed booking", 4);
                }
                editor4.commit();

                Log.d("FilterString", "FilterString = "+filterString);
                if (filterString.length() > 0){
                    filterString = filterString.substring(0, filterString.length() - 1);
                }
                Log.d("FilterString", "FilterString = "+filterString);

                // setFilter records whether any box was ticked; with none ticked, later loads use
                // the unfiltered endpoint.
                SharedPreferences.Editor editor5 = prefs.edit();
                editor5.putBoolean("setFilter", filter);
                editor5.commit();


                // All four ticked means the filter is emptied, while setFilter stays true.
                if (prefs.getInt("pending booking", 4) == 0 &&
                        prefs.getInt("accepted booking", 4) == 1 &&
                        prefs.getInt("driver cancel", 4) == 2 &&
                        prefs.getInt("completed booking", 4) == 3){

                    filterString = "";
                }

                // The loader is shown again because this reload replaces page 0 and dismisses the
                // loader when done.
                loaderView.show();
                FilterAllDriverTrips(0, "filter", true);
                filterString = "";


            }
        });

        // Header figures load on their own request, independent of the trip list.
        GetUserInformation();
    }

    /**
     * Adapter callback for paging. It requests page + 1 (0 becomes 1) with the same filter rebuild
     * that the other paths use, so the next page stays filtered the same way.
     */
    @Override
    public void scrollToLoad(int page) {

        if (prefs.getBoolean("setFilter", false)) {
            boolean filter = false;

            if (prefs.getInt("pending booking", 4) == 0) {

                filterString = filterString + "0,";
                filter = true;
            }
            if (prefs.getInt("accepted booking", 4) == 1) {

                filterString = filterString + "1,";
                filter = true;
            }
            if (prefs.getInt("driver cancel", 4) == 2) {

                filterString = filterString + "2,";
                filter = true;
            }
            if (prefs.getInt("completed booking", 4) == 3) {

                filterString = filterString + "3,";
                filter = true;
            }

            if (filterString.length() > 0) {
                filterString = filterString.substring(0, filterString.length() - 1);
            }

            SharedPreferences.Editor editor6 = prefs.edit();
            editor6.putBoolean("setFilter", filter);
            editor6.commit();

            if (prefs.getInt("pending booking", 4) == 0 &&
                    prefs.getInt("accepted booking", 4) == 1 &&
                    prefs.getInt("driver cancel", 4) == 2 &&
                    prefs.getInt("completed booking", 4) == 3) {

                filterString = "";
            }

            // remove is passed here, but the filtered path always builds its adapter with false,
            // and only page 0 builds one anyway.
            FilterAllDriverTrips(page + 1, "", true);
            filterString = "";

        } else {
            getDriverAllTrip(page + 1, true);
        }
    }

    /**
     * Registers the push device token on a background thread using the blocking HTTP client. Only
     * a 200 reply marks the token as sent and triggers the first trip load.
     */
    public class CallSubscribe extends AsyncTask<String, Void, String> {

        private SharedPreferences userPref;
        private String token;

        public CallSubscribe(Activity activity, String token) {
            // Reads and writes the same default preferences as the activity's prefs field.
            userPref = PreferenceManager.getDefaultSharedPreferences(activity);
            this.token = token;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("app_token", Common.AppToken));
                params.add(new BasicNameValuePair("device_token", token));
                HttpPost httpPost = new HttpPost(Url.subscribe);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = new DefaultHttpClient().execute(httpPost);
                // Returns the status line text, for example "HTTP/1.1 200 OK", which onPostExecute
                // matches.
                return response.getStatusLine().toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is returned as its text, which does not match the success check,
                // so no load follows.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // Only a status line containing exactly "HTTP/1.1 200 OK" counts. Any other reply or
            // an exception leaves the trip list unloaded by this path.
            if (result.contains("HTTP/1.1 200 OK")) {
                SharedPreferences.Editor editor = userPref.edit();
                // Stores "1" as the flag; onCreate's check treats an empty value or "1" as a
                // reason to subscribe.
                editor.putString("id_device_token", "1");
                editor.commit();

                // Same 500 ms delayed first load as onCreate's direct path, with remove false.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (Common.isNetworkAvailable(HomeDriverTripActivity.this)) {
                            if (userPref.getBoolean("setFilter", false)) {

                                boolean filter = false;
                                if (userPref.getInt("pending booking", 4) == 0) {

                                    filterString = filterString + "0,";
                                    filter = true;
                                }
                                if (userPref.getInt("accepted booking", 4) == 1) {

                                    filterString = filterString + "1,";
                                    filter = true;
                                }
                                if (userPref.getInt("driver cancel", 4) == 2) {

                                    filterString = filterString + "2,";
                                    filter = true;
                                }
                                if (userPref.getInt("completed booking", 4) == 3) {

                                    filterString = filterString + "3,";
                                    filter = true;
                                }

                                if (filterString.length() > 0) {
                                    filterString = filterString.substring(0, filterString.length() - 1);
                                }

                                SharedPreferences.Editor editor5 = userPref.edit();
                                editor5.putBoolean("setFilter", filter);
                                editor5.commit();

                                if (userPref.getInt("pending booking", 4) == 0 &&
                                        userPref.getInt("accepted booking", 4) == 1 &&
                                        userPref.getInt("driver cancel", 4) == 2 &&
                                        userPref.getInt("completed booking", 4) == 3) {

                                    filterString = "";
                                }

                                // filterString is not cleared here, but FilterAllDriverTrips
                                // clears it once the request is issued.
                                FilterAllDriverTrips(0, "filter", false);


                            } else {
                                getDriverAllTrip(0, false);

                            }
                        } else {
                            Common.showInternetInfo(HomeDriverTripActivity.this, "Network is not available");
                            // Offline after subscribing: pull-to-refresh stays disabled until a
                            // load succeeds.
                            swipeRefresh.setEnabled(false);
                        }

                    }
                }, 500);
            }
        }
    }

    /**
     * Only stores the coordinates; the socket helpers read them on the next duty change or busy
     * resume.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Updates are removed only when permission is held, matching the guard under which
        // onResume registered them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates come from the provider picked in onCreate, at most every 400 ms and after at
            // least 1 m of movement.
            locationManager.requestLocationUpdates(
                    locationProvider,
                    400,
                    1,
                    this);
        }
        OkswissApplication.activityResumed(this);
        Common.SlideMenuDesign(resideMenu,HomeDriverTripActivity.this, "my trip");
        // profile_edit is a one-shot flag: the success message shows once and the flag is reset to
        // 0.
        if (Common.profile_edit == 1){
            Common.showMkSucess(this, getResources().getString(R.string.update_profile), "yes");
            Common.profile_edit = 0;
        }

        Log.e("DriverTrip", "onResume");

        // A non-empty Common.BookingId asks for a page-0 reload 1000 ms after resuming, through
        // the filtered or unfiltered endpoint depending on setFilter.
        if (Common.BookingId != null && !Common.BookingId.equals("")) {
            Log.e("DriverTrip", "onResume with BookingID");
            if (Common.isNetworkAvailable(HomeDriverTripActivity.this)) {
                // Cleared before scheduling, so another resume within the delay does not schedule
                // a second reload.
                Common.BookingId = "";
                tripRecycler.setClickable(false);
                tripRecycler.setEnabled(false);
                if (prefs.getBoolean("setFilter", false)) {
                    boolean filter = false;

                    if (prefs.getInt("pending booking", 4) == 0) {

                        filterString = filterString + "0,";
                        filter = true;
                    }
                    if (prefs.getInt("accepted booking", 4) == 1) {

                        filterString = filterString + "1,";
                        filter = true;
                    }
                    if (prefs.getInt("driver cancel", 4) == 2) {

                        filterString = filterString + "2,";
                        filter = true;
                    }
                    if (prefs.getInt("completed booking", 4) == 3) {

                        filterString = filterString + "3,";
                        filter = true;
                    }

                    if (filterString.length() > 0) {
                        filterString = filterString.substring(0, filterString.length() - 1);
                    }

                    SharedPreferences.Editor editor1 = prefs.edit();
                    editor1.putBoolean("setFilter", filter);
                    editor1.commit();

                    if (prefs.getInt("pending booking", 4) == 0 &&
                            prefs.getInt("accepted booking", 4) == 1 &&
                            prefs.getInt("driver cancel", 4) == 2 &&
                            prefs.getInt("completed booking", 4) == 3) {

                        filterString = "";
                    }

                    // The load runs 1000 ms later with the list built here. filterString is
                    // emptied at once, so a build before then starts clean.
                    final String builtFilter = filterString;
                    filterString = "";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            filterString = builtFilter;
                            FilterAllDriverTrips(0, "", true);
                        }
                    }, 1000);

                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getDriverAllTrip(0, true);
                        }
                    }, 1000);
                }

            } else {
                tripRecycler.setClickable(true);
                tripRecycler.setEnabled(true);
                Common.showInternetInfo(HomeDriverTripActivity.this, "Network is not available");
            }
            // Both booking values are cleared whether or not the network was available.
            Common.ActionClick = "";
            Common.BookingId = "";
        }


        // For a busy driver, the menu switch is shown on duty and the socket is refreshed with the
        // current position. The list is reloaded too, except on the first resume after onCreate or
        // while driver_dialog is set.
        if (prefs.getString("driver_status", "").equals("busy")) {
            Log.e("DriverTrip", "Driver Status >2>>busy" + firstLaunch + ">>" + prefs.getBoolean("driver_dialog", false));
            if (!firstLaunch && !prefs.getBoolean("driver_dialog", false)) {
                menuDriverStatusSwitch.setChecked(true);
                menuDriverStatusSwitch.setClickable(true);
                menuDriverStatusText.setText(getResources().getString(R.string.on_duty));
                driverStatusText.setText(getResources().getString(R.string.on_duty));
                Log.e("DriverTrip", "onResume without BookingID" +  prefs.getBoolean("setFilter", false));
                if (prefs.getBoolean("setFilter", false)) {
                    boolean filter = false;

                    if (prefs.getInt("pending booking", 4) == 0) {

                        filterString = filterString + "0,";
                        filter = true;
                    }
                    if (prefs.getInt("accepted booking", 4) == 1) {

                        filterString = filterString + "1,";
                        filter = true;
                    }
                    if (prefs.getInt("driver cancel", 4) == 2) {

                        filterString = filterString + "2,";
                        filter = true;
                    }
                    if (prefs.getInt("completed booking", 4) == 3) {

                        filterString = filterString + "3,";
                        filter = true;
                    }

                    if (filterString.length() > 0) {
                        filterString = filterString.substring(0, filterString.length() - 1);
                    }

                    SharedPreferences.Editor editor1 = prefs.edit();
                    editor1.putBoolean("setFilter", filter);
                    editor1.commit();

                    if (prefs.getInt("pending booking", 4) == 0 &&
                            prefs.getInt("accepted booking", 4) == 1 &&
                            prefs.getInt("driver cancel", 4) == 2 &&
                            prefs.getInt("completed booking", 4) == 3) {

                        filterString = "";
                    }

                    // The built filter is captured and filterString emptied, so the list built
                    // here is what the delayed load sends.
                    final String builtFilter = filterString;
                    filterString = "";
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterString = builtFilter;
                            Log.e("DriverTrip", "Filter" + filterString);
                            FilterAllDriverTrips(0, "", true);
                        }
                    }, 1000);

                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getDriverAllTrip(0, true);
                        }
                    }, 1000);
                }
            }
            // The socket is refreshed only when GPSTracker can locate; the coordinates stay at
            // their last values if no position is returned.
            Location lastLocation = gpsTracker.getLocation();
            if (gpsTracker.canGetLocation()) {
                if (lastLocation != null) onLocationChanged(lastLocation);

                Common.SocketFunction(HomeDriverTripActivity.this, menuDriverStatusSwitch, latitude, longitude, common, prefs);

            }
            // From here on, busy resumes reload the list.
            firstLaunch = false;
        }
        else{
            // When not busy, the menu switch and both texts follow CustomSocketOn, as set by
            // activegps.
            if(Common.CustomSocketOn ==1 && !prefs.getString("driver_status", "").equals("busy")) {
                menuDriverStatusSwitch.setChecked(true);
                menuDriverStatusSwitch.setClickable(true);
                menuDriverStatusText.setText(getResources().getString(R.string.on_duty));
                driverStatusText.setText(getResources().getString(R.string.on_duty));
            }else{
                menuDriverStatusSwitch.setChecked(false);
                menuDriverStatusSwitch.setClickable(true);
                menuDriverStatusText.setText(getResources().getString(R.string.off_duty));
                driverStatusText.setText(getResources().getString(R.string.off_duty));
            }
        }

        // A free driver arriving from a notification click, with driver_dialog not set, is shown
        // on duty and gets a page-0 reload.
        if (prefs.getString("driver_status", "").equals("free") && !prefs.getBoolean("driver_dialog", false)
                && Common.isNotificationClick) {
            menuDriverStatusSwitch.setChecked(true);
            menuDriverStatusSwitch.setClickable(true);
            menuDriverStatusText.setText(getResources().getString(R.string.on_duty));
            driverStatusText.setText(getResources().getString(R.string.on_duty));
            Log.e("DriverTrip", "onResume without BookingID");
            if (prefs.getBoolean("setFilter", false)) {
                boolean filter = false;

                if (prefs.getInt("pending booking", 4) == 0) {

                    filterString = filterString + "0,";
                    filter = true;
                }
                if (prefs.getInt("accepted booking", 4) == 1) {

                    filterString = filterString + "1,";
                    filter = true;
                }
                if (prefs.getInt("driver cancel", 4) == 2) {

                    filterString = filterString + "2,";
                    filter = true;
                }
                if (prefs.getInt("completed booking", 4) == 3) {

                    filterString = filterString + "3,";
                    filter = true;
                }

                if (filterString.length() > 0) {
                    filterString = filterString.substring(0, filterString.length() - 1);
                }

                SharedPreferences.Editor editor5 = prefs.edit();
                editor5.putBoolean("setFilter", filter);
                editor5.commit();

                if (prefs.getInt("pending booking", 4) == 0 &&
                        prefs.getInt("accepted booking", 4) == 1 &&
                        prefs.getInt("driver cancel", 4) == 2 &&
                        prefs.getInt("completed booking", 4) == 3) {

                    filterString = "";
                }

                // Unlike the two reloads above, this one reads filterString when the runnable runs
                // 1000 ms later, not when it is scheduled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DriverTrip", "Filter" + filterString);
                        FilterAllDriverTrips(0, "", true);
                    }
                }, 1000);

            } else {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDriverAllTrip(0, true);
                    }
                }, 1000);
            }

            // The notification flag is one-shot, so later resumes do not repeat this reload.
            Common.isNotificationClick = false;
        }

    }

    @Override
    protected void onDestroy() {

        // Paired with registerReceiver in onCreate; unregistering comes before super.onDestroy.
        if (mConnReceiver != null) unregisterReceiver(mConnReceiver);
        super.onDestroy();
    }

    /**
     * Handles only request code 1 from GoTripDetail. The returned position (default 0) must index
     * tripFeeds. The row takes the four returned values, and only that item is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DETAIL_REQUEST", "DriverTrip DETAIL_REQUEST = 1=="+requestCode+"=="+data);
        if (requestCode == 1){

            if (data != null){

                if (tripFeeds != null){

                    int position = data.getIntExtra("position", 0);
                    DriverAllTripFeed tripFeed = tripFeeds.get(position);
                    // The flag is read under the extra key "driver_flage", exactly as written
                    // here.
                    tripFeed.setDriverFlag(data.getStringExtra("driver_flage"));
                    tripFeed.setStatus(data.getStringExtra("status"));
                    tripFeed.setPaymentType(data.getStringExtra("payment_type"));
                    tripFeed.setPaymentStatus(data.getStringExtra("payment_status"));

                    tripAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open menu first; otherwise it asks before leaving.
        if (resideMenu.isOpened()){
            resideMenu.closeMenu();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.really_exit))
                    .setMessage(getResources().getString(R.string.are_you_sure))
                    .setNegativeButton(getResources().getString(R.string.no), null)
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // super.onBackPressed is called only after the driver confirms, so the
                            // activity finishes then.
                            HomeDriverTripActivity.super.onBackPressed();
                        }
                    }).create().show();
        }

    }
}
