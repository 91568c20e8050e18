/*
 * Shows one booking to the driver on a Google Map and moves it through its statuses. onCreate
 * reads the booking from the shared Common.allTripFeeds and Common.driverAllTripFeed objects,
 * fills the address, distance and amount texts, and picks which action panels to show from the
 * driver trip's status code. When the map is ready, MarkerAdd places pickup and drop markers and
 * frames the camera, while one-off location fixes move a single driver marker through WayMarker.
 * Tapping arrived or begin trip posts to the server through DriverCall, which on success stores
 * the new status and swaps the panels. Tapping finished posts completion, resets the saved driver
 * state and returns to DriverTripActivity.
 */
package com.welviza.atabardriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.utils.AllTripFeed;
import com.welviza.atabardriver.utils.Common;
import com.welviza.atabardriver.utils.DriverAllTripFeed;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects Common.allTripFeeds and Common.driverAllTripFeed to be set before it starts: onCreate
 * parses pickup coordinates, km and amount from them as doubles, and the status panel code reads
 * driverTrip directly.
 */
public class  TrackTruckActivity extends FragmentActivity implements OnMapReadyCallback{
    /**
     * Stays null until onMapReady runs; checkReady lets WayMarker skip drawing when a location fix
     * arrives before the map.
     */
    private GoogleMap googleMap;
    SharedPreferences prefs;
    TextView trackTruckText,monthText,dateText,locationText,pointValText,remainingValText,coveredValText,
            totalKmValText,pickupAddressText,dropAddressText;
    RelativeLayout slideMenuLayout,backArrowLayout,finishedLayout,beginTripLayout,arrivedLayout,userCallLayout;
    Typeface monthFont, dateFont, addressFont, valueFont;
    ResideMenu sideMenu;
    DriverAllTripFeed driverTrip;
    LoaderView loader;
    String userMobile;
    AllTripFeed tripFeed;
    /**
     * Set to 1 when begin trip is tapped, before the server has answered.
     */
    int tripState;
    LinearLayout acceptedLayout;
    /**
     * Zoom level shared by onMapReady and WayMarker.
     */
    float zoom = 14;
    boolean arrowTouched;
    /**
     * Start as the pickup coordinates in onCreate and are replaced by each location fix;
     * onMapReady centres the camera on whatever they hold when the map arrives.
     */
    double currentLat, currentLng;
    MarkerOptions markerOptions;
    /**
     * The only driver marker: WayMarker removes it before adding the next one, so at most one
     * driver marker is on the map at a time.
     */
    Marker driverMarker;
    TextView driverNameText;
    /**
     * Replaced with a new instance in each onResume and unregistered in onPause.
     */
    BroadcastReceiver statusReceiver;
    Button openPathButton;
    int actionCode;

    /**
     * True once onMapReady has stored the map.
     */
    private boolean checkReady() {
        if (googleMap == null) {
            return false;
        }
        return true;
    }

    /**
     * Removes the previous driver marker first, then draws the new one and animates the camera to
     * it only when the map is ready. If the map is not ready, the old marker is gone and no new
     * one is drawn. Any exception is caught and printed, and by then the old marker has already
     * been removed.
     */
    public void WayMarker(LatLng latLng, String driver_status) {
        try {
            if (driverMarker != null) {
                driverMarker.remove();
            }
            if (checkReady()) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                driverMarker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                // With only one point included, the bounds centre is the marker position itself.
                // The camera simply moves there at the zoom field, street level (14) as in
                // onMapReady.
                builder.include(driverMarker.getPosition());
                LatLngBounds bounds = builder.build();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoom));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the map before MarkerAdd, which calls googleMap directly. The camera move that
     * follows starts right after MarkerAdd's animation and takes over the camera, because the Maps
     * API cancels a running animation when a new one starts.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        MarkerAdd();
        try {
            Log.d("latitude", "latitude = " + currentLat +currentLng);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(currentLat, currentLng)).zoom(zoom).build();
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds pickup and drop markers from Common.allTripFeeds, collects their positions into one
     * bounds builder, then frames them. Coordinates arrive as strings and are parsed with
     * Double.parseDouble, so a non-numeric value throws out of this method.
     */
    public void MarkerAdd() {

        double SelectedPickupLat;
        double SelectedPickupLon;
        double DLat;
        double DLon;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A marker is added only when both its latitude and longitude strings are present; a
        // missing pair leaves that point out of the bounds.
        if (Common.allTripFeeds.getPickLat() != null && Common.allTripFeeds.getPickLng() != null) {
            Log.d("checkReady", "getPickupLarLng = ");
            SelectedPickupLat = Double.parseDouble(Common.allTripFeeds.getPickLat());
            SelectedPickupLon = Double.parseDouble(Common.allTripFeeds.getPickLng());

            markerOptions = new MarkerOptions().position(new LatLng(SelectedPickupLat,
                    SelectedPickupLon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.plogo));
            googleMap.addMarker(markerOptions);
            builder.include(markerOptions.getPosition());
        }
        if (Common.allTripFeeds.getDropLat() != null && Common.allTripFeeds.getDropLng() != null) {
            Log.d("checkReady", "getDropLarLng = ");
            DLat = Double.parseDouble(Common.allTripFeeds.getDropLat());
            DLon = Double.parseDouble(Common.allTripFeeds.getDropLng());

            markerOptions = new MarkerOptions().position(new LatLng(DLat,
                    DLon)).icon(BitmapDescriptorFactory.
                    fromResource(R.drawable.dlogo));
            googleMap.addMarker(markerOptions);
            builder.include(markerOptions.getPosition());

            // This one-off fix refreshes currentLat and currentLng and draws the driver marker
            // there: it takes the place of onCreate's fix, which shares this screen's location
            // provider. It is started only when drop coordinates exist.
            SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    currentLat = location.getLatitude();
                    currentLng = location.getLongitude();
                    WayMarker(new LatLng(currentLat, currentLng), "begin trip");

                    Log.d("latitude", "latitude = " + currentLat +currentLng);
                }
            });
        }
        // The bounds are built only when tripFeed reports a driver or pickup LatLng.
        // LatLngBounds.Builder.build requires at least one included point, which here comes from
        // the pickup or drop branch above.
        if (tripFeed.getDriverLarLng() != null || tripFeed.getPickupLarLng() != null) {
            LatLngBounds bounds = builder.build();

            // areBoundsTooSmall measures the diagonal. If it is under 300 m, for example pickup
            // and drop 120 m apart, fitting the bounds would zoom in very far, so the camera
            // instead centres at a fixed zoom of 10.
            boolean tooSmall = areBoundsTooSmall(bounds, 300);
            Log.d("areBoundsTooSmall","areBoundsTooSmall = "+tooSmall);
            if (tooSmall) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 10));
            }else{
                // Fits both markers with 50 px padding; when that animation completes, onFinish
                // widens the view by one further zoom level.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                googleMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                    // If the fit animation is cancelled, for instance by the camera move in
                    // onMapReady, the extra zoom-out does not happen.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                        CameraUpdate zout = CameraUpdateFactory.zoomBy(-1f);
                        googleMap.animateCamera(zout);
                    }
                });
            }
        }
    }

    /**
     * Order matters here: tripFeed and currentLat/currentLng are set before getMapAsync, and the
     * click listeners and status panels after the try block use driverTrip and loader, which are
     * set inside it. An exception inside the try is printed and the rest of the setup still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_truck);

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            loader = new LoaderView(this);

            // Locale.setDefault changes the default for the whole process, not only this screen;
            // the configuration update makes resources read afterwards come from the Persian
            // (Iran) locale.
            Locale locale = new Locale("fa", "IR");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            //TextView
            trackTruckText = findViewById(R.id.txt_track_truck);
            monthText = findViewById(R.id.txt_month);
            dateText = findViewById(R.id.txt_date);
            locationText = findViewById(R.id.txt_locaton);
            pointValText = findViewById(R.id.txt_point_val);
            remainingValText = findViewById(R.id.txt_remaining_val);

            slideMenuLayout = findViewById(R.id.layout_slidemenu);

            sideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
            sideMenu.setBackground(R.drawable.background);
            sideMenu.attachToActivity(this);
            // Both swipe directions end up disabled, so the menu opens only through the
            // slideMenuLayout click handler, which opens it from the right and closes it if it is
            // already open.
            sideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            sideMenu.setUse3D(true);
            sideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

            Common common = new Common();
            common.SlideMenuDesign(sideMenu, this, "all trip");

            slideMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sideMenu.isOpened()) {
                        sideMenu.closeMenu();
                    } else {
                        sideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                    }
                }
            });

            coveredValText = findViewById(R.id.txt_covered_val);
            coveredValText.setText("0 "+getResources().getString(R.string.km));
            totalKmValText = findViewById(R.id.txt_total_km_val);
            RelativeLayout whitemainlayout = findViewById(R.id.layout_white_main);
            RelativeLayout footerlayout = findViewById(R.id.layout_footer);

            driverTrip = Common.driverAllTripFeed;

            LinearLayout bookingDetailLayout = findViewById(R.id.layout_booking_detail);
            pickupAddressText = findViewById(R.id.txt_pickup_address);
            dropAddressText = findViewById(R.id.txt_drop_address);
            backArrowLayout = findViewById(R.id.layout_back_arrow);
            LinearLayout mainLinearLayout = findViewById(R.id.layout_main_linear);

            tripFeed = Common.allTripFeeds;

            // Seeds the driver position with the pickup point so onMapReady has a centre even if
            // no fix has arrived. A null or non-numeric pickup string throws here and skips the
            // rest of the try block.
            currentLat = Double.parseDouble(Common.allTripFeeds.getPickLat());
            currentLng = Double.parseDouble(Common.allTripFeeds.getPickLng());

            // Asynchronous one-off fix. When it arrives it overwrites the seed and calls
            // WayMarker, which draws the driver marker if the map is ready and otherwise only
            // clears the old marker.
            SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    currentLat = location.getLatitude();
                    currentLng = location.getLongitude();
                    LatLng dLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    WayMarker(dLatLng,"begin trip");
                }
            });

            //Phone height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            addressFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
            dateFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
            monthFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
            valueFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

            trackTruckText.setTypeface(dateFont);
            monthText.setTypeface(monthFont);
            dateText.setTypeface(dateFont);
            locationText.setTypeface(addressFont);
            pointValText.setTypeface(dateFont);
            remainingValText.setTypeface(valueFont);
            coveredValText.setTypeface(valueFont);
            totalKmValText.setTypeface(valueFont);
            pickupAddressText.setTypeface(addressFont);
            dropAddressText.setTypeface(addressFont);

            try {
                // userDetail holds a JSON string whose mobile field feeds the dial intent; if it
                // is empty, fails to parse or lacks the key, userMobile stays null.
                if (driverTrip.getuserDetail() != null && !driverTrip.getuserDetail().equals("")) {
                    try{
                        JSONObject jsonObject = new JSONObject(driverTrip.getuserDetail());
                        userMobile=jsonObject.getString("mobile");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                                    } catch (Exception e){

            }

            locationText.setText(tripFeed.getDropArea());

            // km and amount arrive as strings. Parsing then concatenating prints the double form,
            // so "12" becomes 12.0 followed by the km label.
            totalKmValText.setText(Double.parseDouble(tripFeed.getKm())+" "+getResources().getString(R.string.km));

            pickupAddressText.setText(tripFeed.getPickupArea());
            dropAddressText.setText(tripFeed.getDropArea());
            remainingValText.setText(Double.parseDouble(tripFeed.getAmount())+" "+getResources().getString(R.string.money_txt));

            // driverDetail is also a JSON string; only its name key is shown, in the username
            // view.
            if (tripFeed.getDriverDetail() != null && !tripFeed.getDriverDetail().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(tripFeed.getDriverDetail());
                    driverNameText = findViewById(R.id.username);
                    driverNameText.setText(jsonObject.getString("name"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            openPathButton = findViewById(R.id.openpath);
            openPathButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TrackTruckActivity.this,Webview.class);
                    // The bill page URL carries the booking id and the app token as query
                    // parameters and is opened inside the Webview activity.
                    String url = Url.billinfo+"?id="+tripFeed.getBookingId()+"&token="+Common.AppToken;
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            });



            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            // Getting GoogleMap object from the fragment
            supportMapFragment.getMapAsync(this);
        } catch (Exception e){
            e.printStackTrace();
        }
        acceptedLayout = findViewById(R.id.layout_accepted);

        arrivedLayout = findViewById(R.id.layout_arrived);
        // Posts the arrived status, code 7. The loader is shown here and dismissed in DriverCall's
        // callback whatever the outcome.
        arrivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCode = 1;
                loader.show();

                DriverCall(Url.DriverArrivedTripUrl, "7");
            }
        });

        beginTripLayout = findViewById(R.id.layout_begin_trip);
        beginTripLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start time is recorded locally before the server answers, and tripState
                // becomes 1 whatever the reply; on success, DriverCall records the start time
                // again.
                Common.OnTripTime = Common.getCurrentTime();
                driverTrip.setStartRideTime(Common.getCurrentTime());
                loader.show();
                String url = Url.DriverOnTripUrl + "?booking_id=" + driverTrip.getId() + "&driver_id=" + prefs.getString("id","");
                Log.d("ArrivedUrl", "ArrivedUrl = " + url);

                DriverCall(Url.DriverOnTripUrl, "8");
                tripState = 1;
            }
        });

        userCallLayout = findViewById(R.id.layout_user_call);
        userCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dial intent is posted with a 100 ms delay on the main thread. ACTION_DIAL
                // only fills in the dialer, so the driver still has to place the call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + userMobile));
                            startActivity(intent);

                        } catch (Exception e) {
                            Log.e("e", e.toString());
                        }
                    }
                }, 100);

            }
        });


        finishedLayout = findViewById(R.id.layout_finished);
        finishedLayout.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)

            @Override
            public void onClick(View view) {
                // Completion is posted with an empty delay reason and final amount, and a timeout
                // of 60 * 60 * 1000 ms, which is one hour.
                Ion.with(TrackTruckActivity.this)
                        .load(Url.DriverCompletedTripUrl)
                        .setTimeout(60 * 60 * 1000)
                        .setBodyParameter("app_token", Common.AppToken)
                        .setBodyParameter("booking_id", driverTrip.getId())
                        .setBodyParameter("delay_reason", "")
                        .setBodyParameter("final_amount", "")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // do stuff with the result or error
                                loader.loaderObject().stop();
                                loader.loaderDismiss();

                                Log.d("DriverCompletedTripUrl", String.valueOf(result));

                                try {
                                    // The error argument is not checked. A null result fails in
                                    // the JSON parse and lands in the catch below, which shows the
                                    // error and leaves the button for another try.
                                    JSONObject object = new JSONObject(result);
                                    if (object.has("status")) {
                                        String status = object.getString("status");
                                        // On success, three preference keys are written with
                                        // separate commits: isBookingAccept false, booking_status
                                        // finished and driver_status free; Common.runtrip and
                                        // Common.send_trip are reset to 0.
                                        if (status.equals("success")) {
                                            finishedLayout.setVisibility(View.GONE);

                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putBoolean("isBookingAccept", false);
                                            editor.commit();


                                            SharedPreferences.Editor editors2 = prefs.edit();
                                            editors2.putString("booking_status", "finished");
                                            editors2.commit();

                                            Common.runtrip = 0;
                                            Common.send_trip = 0;

                                            SharedPreferences.Editor editor3 = prefs.edit();
                                            editor3.putString("driver_status", "free");
                                            editor3.commit();

                                            // finish() removes this screen after
                                            // DriverTripActivity is started, so back does not
                                            // return to the finished trip.
                                            Intent intent = new Intent(TrackTruckActivity.this, DriverTripActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // A non-success status shows the server's error code
                                            // text; a reply without a status key changes nothing.
                                            Common.showMkError(TrackTruckActivity.this, object.getString("error code"));
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Common.showMkError(TrackTruckActivity.this, getResources().getString(R.string.server_error));
                                }

                            }
                        });
            }
        });

        // Maps the driver trip status to visible panels. 1 hides the action strip, 3 shows it with
        // arrived, 7 replaces arrived with begin trip, 8 leaves only finished, and 9 or 6 hide all
        // five action panels. Any other code keeps the layout's defaults, and getStatus must not
        // return null here.
        if (driverTrip.getStatus().equals("1")){
            acceptedLayout.setVisibility(View.GONE);

        }else if(driverTrip.getStatus().equals("3")){
            acceptedLayout.setVisibility(View.VISIBLE);
            arrivedLayout.setVisibility(View.VISIBLE);
        }else if(driverTrip.getStatus().equals("7")){
            acceptedLayout.setVisibility(View.VISIBLE);
            arrivedLayout.setVisibility(View.GONE);
            beginTripLayout.setVisibility(View.VISIBLE);

        }else if (driverTrip.getStatus().equals("8")){
            acceptedLayout.setVisibility(View.GONE);
            arrivedLayout.setVisibility(View.GONE);
            userCallLayout.setVisibility(View.GONE);
            beginTripLayout.setVisibility(View.GONE);
            finishedLayout.setVisibility(View.VISIBLE);
        }else if (driverTrip.getStatus().equals("9") || driverTrip.getStatus().equals("6")){
            acceptedLayout.setVisibility(View.GONE);
            arrivedLayout.setVisibility(View.GONE);
            userCallLayout.setVisibility(View.GONE);
            beginTripLayout.setVisibility(View.GONE);
            finishedLayout.setVisibility(View.GONE);
        }


        // Resets arrowTouched and returns false, so the touch is not consumed and the click
        // listener below still finishes the activity.
        backArrowLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                arrowTouched = false;
                return false;
            }
        });
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        try {
            // Draws the driver marker from tripFeed's stored position; at this point the map is
            // usually not ready yet, so WayMarker draws nothing and any exception is printed.
            WayMarker(tripFeed.getDriverLarLng(),"begin trip");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares the straight-line distance in metres between the south-west and north-east corners
     * with the threshold. For bounds holding a single point, both corners coincide, the distance
     * is 0 and the bounds count as too small.
     */
    private boolean areBoundsTooSmall(LatLngBounds bounds, int minDistanceInMeter) {
        float[] result = new float[1];
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, result);
        return result[0] < minDistanceInMeter;
    }

    //Start Trip Detail Intent
    public void GoTripDetail() {
        Intent intent = new Intent(TrackTruckActivity.this, DriverTripDetailActivity.class);
        intent.putExtra("position", 0);
        startActivityForResult(intent, 1);
    }
    /**
     * Posts the app token and booking id to url and, on a success reply, applies status locally:
     * it stores the status on driverTrip, writes the matching booking_status preference and swaps
     * the panels. Callers show the loader first, and this callback dismisses it in every outcome.
     */
    public void DriverCall(String url, final String status) {
        Log.d("callFun", "callFun = " + url);
        Ion.with(this)
                .load(url)

                .setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("booking_id", driverTrip.getId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // do stuff with the result or error
                        loader.loaderObject().stop();
                        loader.loaderDismiss();
                        Log.d("callFun", "callFun = " + result);

                        // A transport error shows a long toast with the exception message and
                        // changes no state, so the same button can be tapped again.
                        if (e != null) {
                            Toast.makeText(TrackTruckActivity.this, "Login Error" + e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Log.d("jsonObject", "jsonObject = " + jsonObject);

                                if (jsonObject.has("status")) {
                                    String replyStatus = jsonObject.getString("status");
                                    if (replyStatus.equals("success")) {

                                        // setStatus comes before the branches, so driverTrip holds
                                        // the new code even for a status they do not handle; such
                                        // a status returns before updateBookingStatus.
                                        driverTrip.setStatus(status);

                                        if (status.equals("7")) {

                                            SharedPreferences.Editor editor1 = prefs.edit();
                                            editor1.putString("booking_status", "i have arrived");
                                            editor1.commit();

                                            // Arrived state: the arrived button is hidden and the
                                            // call and begin trip buttons are shown.
                                            acceptedLayout.setVisibility(View.VISIBLE);
                                            arrivedLayout.setVisibility(View.GONE);
                                            userCallLayout.setVisibility(View.VISIBLE);
                                            beginTripLayout.setVisibility(View.VISIBLE);
                                        } else if (status.equals("8")) {

                                            SharedPreferences.Editor editor2 = prefs.edit();
                                            editor2.putString("booking_status", "begin trip");
                                            editor2.commit();

                                            // On-trip state: only the finished button stays
                                            // visible.
                                            acceptedLayout.setVisibility(View.GONE);
                                            arrivedLayout.setVisibility(View.GONE);
                                            userCallLayout.setVisibility(View.GONE);
                                            beginTripLayout.setVisibility(View.GONE);
                                            finishedLayout.setVisibility(View.VISIBLE);
                                            driverTrip.setStartRideTime(Common.getCurrentTime());
                                        } else {
                                            return;
                                        }
                                        updateBookingStatus();
                                    } else if (jsonObject.getString("status").equals("false")) {
                                        String errormsg = jsonObject.getString("error code");
                                        Common.showMkError(TrackTruckActivity.this, errormsg);
                                    }
                                }


                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                });
    }


    public void updateBookingStatus() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the text and back-arrow view references after the activity is destroyed.
        trackTruckText = null;
        monthText = null;
        dateText = null;
        locationText = null;
        pointValText = null;
        remainingValText = null;
        coveredValText = null;
        totalKmValText = null;
        pickupAddressText = null;
        dropAddressText = null;
        backArrowLayout = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers a new receiver each time, so each one is unregistered here.
        unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes to the front, a fresh receiver listens for the action string
        // TrackTruckActivity; a matching broadcast only sets Common.is_pusnotification to 1.
        IntentFilter intentFilter = new IntentFilter("TrackTruckActivity");
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Common.is_pusnotification = 1;
            }
        };
        registerReceiver(statusReceiver, intentFilter);

    }
}
