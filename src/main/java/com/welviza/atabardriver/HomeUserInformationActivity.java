/*
 * Driver home screen that loads the driver's balance, today's income, rating and trip count from
 * Url.UserHome when created and on every resume. It keeps a foreground MyService in step with the
 * shared Common.CustomSocketOn flag. The server's socket_status, the toggle button and activegps
 * all write that flag, and change_status reads it to recolor the button and start or stop the
 * service. Switching on also reports a location fix to updateNodeStatus and then streams fixes to
 * set_driver_location. A newbook value of 1 from either server call posts a notification and opens
 * DriverTripActivity.
 */
package com.welviza.atabardriver;

import android.Manifest;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.special.ResideMenu.ResideMenu;
import com.welviza.atabardriver.service.MyService;
import com.welviza.atabardriver.utils.Common;
import com.victor.loading.rotate.RotateLoading;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welviza.atabardriver.utils.Common.AppToken;
import static com.welviza.atabardriver.utils.Common.MoneyAmount;
import static com.welviza.atabardriver.utils.Common.lat;
import static com.welviza.atabardriver.utils.Common.lon;
import static com.welviza.atabardriver.utils.Common.profile_edit;
import static com.welviza.atabardriver.utils.Common.setDevice_token;
import static com.welviza.atabardriver.utils.Common.showMkSucess;

public class HomeUserInformationActivity extends AppCompatActivity {

    /**
     * Slide menu attached in onCreate. onBackPressed and the slideMenuLayout click both check
     * isOpened, so a press closes an open menu instead of acting further.
     */
    ResideMenu resideMenu;

    RelativeLayout slideMenuLayout;

    TextView balanceText;
    TextView todayIncomingText;
    TextView ratingText;
    TextView todayTripText;
    TextView gpsMessageText;


    LinearLayout taxiListLayout;
    LinearLayout supportLayout;
    LinearLayout walletLayout;

    SharedPreferences preferences;

    /**
     * Full-screen spinner dialog that can't be cancelled by the user. It is shown at the end of
     * onCreate and cancelled by the first GetUserInformation callback to complete, whether the
     * request succeeded or failed.
     */
    Dialog progressDialog ;

    RotateLoading rotateLoading ;

    /**
     * Passed to common.ChangeLocationSocket on every back press; onCreate may set it from the
     * should_activate_driver extra.
     */
    Switch driverStatusSwitch ;

    /**
     * Its color and label mirror Common.CustomSocketOn, and change_status rewrites both whenever
     * it applies the flag.
     */
    Button serviceToggleButton ;
    Button activeGpsButton ;
    private Intent serviceIntent;

    Typeface typeface;

    Common common = new Common();
    /**
     * Written only in send_location, after each fix's request has been queued; activegps reads
     * them for its immediate updateNodeStatus requests.
     */
    double latitude, longitude;
    LocationManager locationManager;

    /**
     * Request code that checkLocationPermission sends and onRequestPermissionsResult matches;
     * results for any other code are ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private LocationRequest mLocationRequest;
    private long UPDATE_INTERVAL = 50000;
    private long FASTEST_INTERVAL = 50000;


    /**
     * Reports the switch state through common.ChangeLocationSocket on every back press, including
     * a press that only closes the menu, and only then closes the menu or finishes the screen.
     */
    @Override
    public void onBackPressed() {
        common.ChangeLocationSocket(this,driverStatusSwitch);

        if (resideMenu.isOpened())
            resideMenu.closeMenu();
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_user_information);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Clears the shared new-trip flag each time the screen is created; GetUserInformation and
        // send_location set it back to 1 when the server reports newbook.
        Common.send_trip = 0;
        String PROVIDER = locationManager.getBestProvider(new Criteria(), false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The translucent no-title theme lets the spinner layout float over the screen.
        // setCancelable(false) keeps back presses from dismissing it before the user-info request
        // answers.
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);

        rotateLoading = progressDialog.findViewById(R.id. rotateloading_register);


        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Left swipes are disabled, so the menu opens only toward DIRECTION_RIGHT, which is the
        // direction the slideMenuLayout click uses.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        // Called again in onResume, so the menu design is applied each time the screen returns.
        Common.SlideMenuDesign(resideMenu, HomeUserInformationActivity.this, "user information");
        serviceIntent = new Intent(this, MyService.class);

        slideMenuLayout = findViewById(R.id.layout_slidemenu);
        slideMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (resideMenu.isOpened())
                    resideMenu.closeMenu();
                else
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });


        // The asset font is applied only to the four statistic text views bound below.
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile.ttf");

        balanceText = findViewById(R.id.txt_bounce_home);
        todayIncomingText = findViewById(R.id.txt_today_incoming);
        todayTripText = findViewById(R.id.txt_today_trip);
        ratingText = findViewById(R.id.txt_rating);

        taxiListLayout = findViewById(R.id.home_taxilist);
        supportLayout = findViewById(R.id.home_support);
        walletLayout = findViewById(R.id.home_wallet);

        serviceToggleButton = findViewById(R.id.fbt_inactive) ;
        activeGpsButton = findViewById(R.id.fbt_active) ;
        gpsMessageText = findViewById(R.id.txt_msg_gps);

        balanceText.setTypeface(typeface);
        todayIncomingText.setTypeface(typeface);
        todayTripText.setTypeface(typeface);
        ratingText.setTypeface(typeface);
        // Applies whatever CustomSocketOn value Common already holds, before the server has
        // answered. It may call startService or stopService, which use serviceIntent and
        // serviceToggleButton, so it must run after both are assigned.
        change_status();

        // Unlike the toggle, this button always switches the service on, whatever the current
        // state.
        activeGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activegps(true);
                gpsMessageText.setText("حالت سرویس روشن در این حالت درخواستی برای شما ارسال می شود برای غیر فعال سازی سرویس خاموش را کلیک کنید");
            }
        });
        serviceToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles based on the current status. activegps calls change_status again,
                // which is harmless because startService and stopService check isServiceRunning.
                if (Common.CustomSocketOn == 0) {
                    // change_status inside activegps(true) sets the color and label again, and its
                    // label, which has no leading space, is the one that remains.
                    serviceToggleButton.setBackgroundColor(getResources().getColor(R.color.greenbt));
                    serviceToggleButton.setText(" سرویس روشن");
                    activegps(true);
                    try {
                        if (!MyService.isServiceRunning) {
                            startService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // This colorPrimary background lasts only until activegps(false) runs
                    // change_status, which paints the concrete color instead.
                    serviceToggleButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    serviceToggleButton.setText("سرویس خاموش");
                    activegps(false);
                    try {
                        if (MyService.isServiceRunning) {
                            stopService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Each of the three layouts opens its own screen on top of this one without finishing it,
        // so back returns here.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeUserInformationActivity.this, ChargeMoneyActivity.class);
                startActivity(intent);
            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeUserInformationActivity.this, OurSupportActivity.class);
                startActivity(intent);
            }
        });
        taxiListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeUserInformationActivity.this, DriverTripActivity.class);
                startActivity(intent);            }
        });



        driverStatusSwitch = findViewById(R.id.switch_driver_status_2);
        final TextView driverStatusTextView = findViewById(R.id.txt_driver_status_2);

        // When should_activate_driver is true the switch must end checked. If it is already
        // checked, it is unchecked and checked again 1000 ms later, so it goes through a fresh
        // false-to-true change instead of being left untouched.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("should_activate_driver")) {
                if (extras.getBoolean("should_activate_driver", false)) {

                    if (!driverStatusSwitch.isChecked()) {
                        driverStatusSwitch.setChecked(true);

                    } else {
                        driverStatusSwitch.setChecked(false);
                        // The Handler is created on the main thread in onCreate, so the delayed
                        // check runs on the UI thread.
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



        try {
            GetUserInformation();

            // The permission request is not awaited. onCreate continues at once, and the answer
            // comes back through onRequestPermissionsResult with code 1001.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1001);
            }

            SmartLocation.with(this).location().state().locationServicesEnabled();

            SmartLocation.with(this).location().state().isGpsAvailable();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown after the asynchronous request has been started, and the request's
        // completion callback cancels it. onResume also calls GetUserInformation, so a first
        // launch sends two requests and whichever completes first closes the dialog.
        progressDialog.show();
        rotateLoading.start();

    }

    /**
     * Posts app_token to Url.UserHome and fills the statistics from the JSON reply. The dialog is
     * closed whatever the outcome; on an error nothing else changes.
     */
    private void GetUserInformation() {

        final String tokenID = preferences.getString("id", "");
        final String user_name = preferences.getString("user_name", "");

        // A stalled request gives up after 30 seconds, which closes the progress dialog.
        Ion.with(this)
                .load(Url.UserHome)
                .setTimeout(30 * 1000)
                .setBodyParameter("app_token", AppToken)
                .asJsonObject()
                // run a callback on completion
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        progressDialog.cancel();
                        rotateLoading.stop();
                        // Fields are read in order, so a missing or unconvertible field throws
                        // into the empty catch below. Earlier fields keep their new text, and
                        // every later one, including socket_status and newbook, is left unapplied.
                        if (e == null) {
                            try {
                                JsonObject jsonObject = result.getAsJsonObject();
                                Log.d("UserInformation", "UserInformation = " + jsonObject.toString());
                                // amount goes into the shared Common.MoneyAmount as an int, apart
                                // from the balance shown on screen.
                                MoneyAmount = jsonObject.get("amount").getAsInt();

                                setBalance(jsonObject.get("balance").getAsString());
                                todayIncomingText.setText(jsonObject.get("today_balance").getAsString());
                                ratingText.setText(jsonObject.get("ratting").getAsString());
                                todayTripText.setText(jsonObject.get("today_trip").getAsString() + " عدد ");
                                String socket_status = jsonObject.get("socket_status").getAsString();

                                String  newbook= jsonObject.get("newbook").getAsString();
                                // Any socket_status other than "1" counts as off; change_status
                                // then starts or stops MyService to match what the server
                                // reported.
                                if (socket_status.equals("1")) {
                                    Common.CustomSocketOn = 1;
                                } else {
                                    Common.CustomSocketOn = 0;
                                }
                                change_status();
                                if (newbook.equals("1")) {
                                    // Same static flag that onCreate resets, reached here through
                                    // the instance.
                                    common.send_trip=1;
                                    // sendNotification both posts the notification and opens
                                    // DriverTripActivity right away.
                                    sendNotification("درخواست جدید برای شما ارسال شده است.");
                                }


                            } catch (Exception ex) {

                            }
                        }
                    }
                });


    }

    /**
     * Shows msg as a high-importance notification with the bundled raw sound; tapping it reopens
     * this screen. Afterwards it launches DriverTripActivity.
     */
    private void sendNotification(String msg) {
        Uri SoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // FOR ANDROID 8 AND MORE VERSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later, sound, lights and vibration are taken from the channel. If a
            // channel with the id "Newbook" already exists, it keeps its first settings and only
            // its name and description are updated.
            NotificationChannel mChannel = new NotificationChannel("Newbook", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLightColor(Color.GRAY);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setDescription(msg);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            mChannel.setSound(SoundUri, audioAttributes);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras.
        PendingIntent intent = PendingIntent.getActivity(this, 1, new Intent(this,
                HomeUserInformationActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Newbook")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 500, 1000})
                .setSound(SoundUri)
                .setContentText(msg)
                .setContentIntent(intent);
        builder.setContentIntent(intent);
        // The same notification is posted under ids 1 and 0, so two entries show. A later call
        // replaces both rather than adding more.
        notificationManager.notify(1, builder.build());
        notificationManager.notify(0, builder.build());
        Intent it = new Intent(this, DriverTripActivity.class);
        // NEW_TASK together with CLEAR_TASK removes any existing activities in the task that
        // DriverTripActivity starts in before launching it.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
    }

    /**
     * Animates the balance text from 0 up to the parsed amount over two seconds. Text that
     * Integer.parseInt rejects, such as a decimal or a value beyond int range, returns early and
     * leaves the previous text in place.
     */
    private void setBalance(String amount) {

        int amountInt;

        try {
            amountInt = Integer.parseInt(amount);
        } catch (Exception e) {
            return;
        }

        StringBuilder formatter = new StringBuilder();
        for (int i = 0; i < amount.length(); i++) {
            formatter.append("0");
        }

        DecimalFormat format = new DecimalFormat(formatter.toString());

        ValueAnimator anim = new ValueAnimator();
        anim.setObjectValues(0, amountInt);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                balanceText.setText(animation.getAnimatedValue() + " تومان ");
            }
        });
        // Integer interpolation: for an amount of 12500 at fraction 0.5 it returns round(0 + 12500
        // × 0.5) = 6250, shown with the currency suffix. A negative amount counts down from 0.
        anim.setEvaluator(new TypeEvaluator<Integer>() {

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        anim.setDuration(2000);

        anim.start();
    }

    /**
     * Flips the service according to its current running state; startService and stopService each
     * check isServiceRunning again before acting.
     */
    private void setService() {
        try {
            if (!MyService.isServiceRunning) {
                startService();
            } else {
                stopService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reports the on or off status to updateNodeStatus twice. The first request is sent at once
     * with the stored latitude and longitude, which stay 0.0 until send_location has received a
     * fix. The second is sent after a one-shot location fix, with the fresh coordinates.
     * CustomSocketOn is set before change_status runs, so the service follows the new state.
     */
    public void activegps(boolean on) {

        if (on) {
            Common.CustomSocketOn = 1;
            change_status();
            Ion.with(this)
                    .load(Url.updateNodeStatus)
                    .setTimeout(60 * 60 * 1000)
                    .setBodyParameter("app_token", AppToken)
                    .setBodyParameter("lat", String.valueOf(latitude))
                    .setBodyParameter("lon", String.valueOf(longitude))
                    .setBodyParameter("driver_status", "1")
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.e("updateNodeStatus", " = " + result + "==" + e);
                        }
                    });

            // Only the on branch refreshes the device token.
            setDevice_token(this);

            // oneFix delivers a single location. Its listener stores the fix in Common.lat and
            // Common.lon and sends the second report with it.
            SmartLocation.with(this).location().oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {

                            lat = String.valueOf(location.getLatitude());
                            lon = String.valueOf(location.getLongitude());
                            Ion.with(HomeUserInformationActivity.this)
                                    .load(Url.updateNodeStatus)
                                    .setTimeout(60 * 60 * 1000)
                                    .setBodyParameter("app_token", AppToken)
                                    .setBodyParameter("lat", String.valueOf(location.getLatitude()))
                                    .setBodyParameter("lon", String.valueOf(location.getLongitude()))
                                    .setBodyParameter("driver_status", "1")
                                    .asString()
                                    .setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            Log.e("updateNodeStatus", " = " + result + "==" + e);
                                        }
                                    });
                            // from the first fix on, each fix is reported to set_driver_location
                            send_location();
                        }
                    });

        } else {
            // The off branch reports status 0 the same two ways but does not start send_location.
            Common.CustomSocketOn = 0;
            change_status();
            Ion.with(this)
                    .load(Url.updateNodeStatus)
                    .setTimeout(60 * 60 * 1000)
                    .setBodyParameter("app_token", AppToken)
                    .setBodyParameter("lat", String.valueOf(latitude))
                    .setBodyParameter("lon", String.valueOf(longitude))
                    .setBodyParameter("driver_status", "0")
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.e("updateNodeStatus", " = " + result + "==" + e);
                        }
                    });

            SmartLocation.with(this).location().oneFix()
                    .start(new OnLocationUpdatedListener() {

                        @Override
                        public void onLocationUpdated(Location location) {
                            lat = String.valueOf(location.getLatitude());
                            lon = String.valueOf(location.getLongitude());

                            // This request reads the reply as JSON rather than as a string, so a
                            // reply that isn't JSON arrives as an exception that is only logged.
                            Ion.with(HomeUserInformationActivity.this)
                                    .load(Url.updateNodeStatus)
                                    .setTimeout(60 * 60 * 1000)
                                    .setBodyParameter("app_token", AppToken)
                                    .setBodyParameter("lat", String.valueOf(location.getLatitude()))
                                    .setBodyParameter("lon", String.valueOf(location.getLongitude()))
                                    .setBodyParameter("driver_status", "0")
                                    .asJsonObject()
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            Log.e("updateNodeStatus", " = " + result + "==" + e);
                                        }
                                    });
                        }
                    });
        }
    }


    /**
     * The two checks are separate. 1 shows the on label in greenbt and starts the service if it
     * isn't running; 0 shows the off label in the concrete color and stops it. Any other value
     * leaves both untouched.
     */
    public void change_status() {
        if (Common.CustomSocketOn ==1) {
            serviceToggleButton.setBackgroundColor(getResources().getColor(R.color.greenbt));
            serviceToggleButton.setText("سرویس روشن");
            try {
                if (!MyService.isServiceRunning) {
                    startService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Common.CustomSocketOn ==0) {
            serviceToggleButton.setBackgroundColor(getResources().getColor(R.color.fbutton_color_concrete));
            serviceToggleButton.setText("سرویس خاموش");
            try {
                if (MyService.isServiceRunning) {
                    stopService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on request code 99, the one checkLocationPermission uses. The super call runs
     * first, and any other code falls through with no effect.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case MY_PERMISSIONS_REQUEST_LOCATION: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it asks for it and
     * returns false at once, through an explanation dialog when Android says one should be shown,
     * or directly if not. The user's answer arrives later in onRequestPermissionsResult, and an
     * exception also yields false.
     */
    public boolean checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle(R.string.title_location_permission)
                            .setMessage(R.string.text_location_permission)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ActivityCompat.requestPermissions(HomeUserInformationActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            MY_PERMISSIONS_REQUEST_LOCATION);
                                }
                            })
                            .create()
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }

                return false;

            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Common.SlideMenuDesign(resideMenu, HomeUserInformationActivity.this, "user information");

        // profile_edit acts as a one-shot flag: the success message shows once and the reset to 0
        // makes later resumes skip it.
        if (profile_edit == 1) {
            showMkSucess(HomeUserInformationActivity.this, HomeUserInformationActivity.this.getResources().getString(R.string.update_profile), "yes");
            profile_edit = 0;
        }
        // Runs on every resume, so the statistics, socket status and new-booking check refresh
        // whenever the screen returns.
        GetUserInformation();

    }

    /**
     * ContextCompat.startForegroundService calls startForegroundService on Android 8 and later and
     * plain startService before that. isServiceRunning is only read here, so a call while it is
     * true does nothing.
     */
    public void startService() {
        Log.d("TAG", "startService called");

        try {
            if (!MyService.isServiceRunning) {
                ContextCompat.startForegroundService(this, serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The inner stopService(serviceIntent) takes an Intent, so it resolves to Context.stopService
     * rather than calling this method again.
     */
    public void stopService() {

        try {
            Log.d("TAG", "stopService called");
            if (MyService.isServiceRunning) {
                stopService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts continuous best-effort location updates. Each fix is stored in Common.lat and
     * Common.lon, posted to set_driver_location, and then copied into latitude and longitude for
     * later activegps requests.
     */
    public void send_location() {

        SmartLocation.with(this).location()
                .config(LocationParams.BEST_EFFORT)
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {

                        lat = String.valueOf(location.getLatitude());
                        lon = String.valueOf(location.getLongitude());

                        Ion.with(HomeUserInformationActivity.this)
                                .load(Url.set_driver_location)
                                .setTimeout(60 * 60 * 1000)
                                .setBodyParameter("app_token", AppToken)
                                .setBodyParameter("lat", String.valueOf(location.getLatitude()))
                                .setBodyParameter("lon", String.valueOf(location.getLongitude()))
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String result) {
                                        Log.e("UserHome", " = " + result + "==" + e);
                                        // a failed request has no body to parse
                                        if (result == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            // getInt throws JSONException when newbook is missing
                                            // or not a number, and the catch below only logs it. A
                                            // value of 1 notifies and opens the trip screen, just
                                            // as in GetUserInformation.
                                            int newBook = object.getInt("newbook");
                                            if (newBook == 1) {
                                                common.send_trip=1;
                                                sendNotification("درخواست جدید برای شما ارسال شده است.");
                                            }
                                        } catch (JSONException ex) {
                                            Log.d("Error", ex.toString());
                                        }

                                    }
                                });
                        // Set after the request is queued, so the posted values come straight from
                        // the location object, not from these fields.
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                });
    }
}
