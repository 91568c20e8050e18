/*
 * Startup screen that checks stored credentials before routing. With a network, getCarType posts
 * the saved username and password to the car-type endpoint; on a "success" status it saves
 * driver_status and share_key, fills Utility.arrayCarTypeList, sets Common.AppToken and the device
 * token, and opens HomeUserInformationActivity or MainActivity depending on is_login. On any other
 * status it shows the server message, clears the saved login and credentials, still fills the car
 * list, and opens LoginActivity after 100 ms. Parse errors and a missing network reveal the reload
 * button, which recreates the activity and starts the whole flow again.
 */
package com.welviza.atabardriver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Status line: it shows the success text, the server message or the retry text.
     */
    TextView txtProgress;
    /**
     * Shown on a parse failure or when there is no network; clicking it recreates the activity.
     */
    Button btnReload;

    /**
     * Assigned in onCreate before getCarType runs; the request and callback both read it.
     */
    SharedPreferences preferences;

    public void getCarType() {
        // A new empty list replaces the old one before each request, so a reload does not append
        // onto the entries from the previous run.
        Utility.arrayCarTypeList = new ArrayList<HashMap<String, String>>();

        Ion.with(this)
                .load(Url.driver_cartype)
                .setBodyParameter("app_token", Url.token_app)
                .setBodyParameter("username", preferences.getString("user_name", ""))
                .setBodyParameter("password", preferences.getString("password", ""))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A null exception means a response arrived; result holds its body.
                        if (e == null) {

                            try {
                                Log.d("jsonObject", "jsonObject = " + result);
                                // A body that is not JSON throws here and ends in the catch that
                                // shows the reload button.
                                JSONObject jsonObject = new JSONObject(result);

                                // A missing status key also takes the else branch, where
                                // getString("message") throws if the key is absent too.
                                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")) {

                                    // Each key uses its own editor and a synchronous commit, so
                                    // driver_status is already saved even if share_key or a later
                                    // key is missing and throws.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("driver_status",jsonObject.getString("driver_status"));
                                    editor.commit();

                                    SharedPreferences.Editor editor1 = preferences.edit();
                                    editor1.putString("share_key",jsonObject.getString("share_key"));
                                    editor1.commit();

                                    // A missing Car_Type array throws after both preferences above
                                    // have been committed.
                                    JSONArray CarTypearrayLst = jsonObject.getJSONArray("Car_Type");
                                    for (int i = 0; i < CarTypearrayLst.length(); i++) {
                                        JSONObject object = CarTypearrayLst.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();

                                        // Each entry maps to car_id, car_type and is_selected;
                                        // e.g. {"cab_id":"3"} gives car_id "3", car_type "" and
                                        // is_selected "0".
                                        if (object.has("cab_id") && !object.getString("cab_id").equalsIgnoreCase("")) {
                                            map.put("car_id", object.getString("cab_id"));
                                        } else {
                                            map.put("car_id", "");
                                        }
                                        Log.d("jsonObject", "jsonObject = " + map.get("car_id"));

                                        if (object.has("cartype") && !object.getString("cartype").equalsIgnoreCase("")) {
                                            map.put("car_type", object.getString("cartype"));
                                        } else {
                                            map.put("car_type", "");
                                        }
                                        map.put("is_selected", "0");
                                        Utility.arrayCarTypeList.add(map);
                                    }

                                    // Read after the loop, so a missing AppToken throws with the
                                    // car list already filled.
                                    Common.AppToken=jsonObject.getString("AppToken");
                                    Common.setDevice_token(SplashActivity.this);
                                    txtProgress.setText(getResources().getString(R.string.sucess));
                                    // is_login defaults to false, so a first launch goes to
                                    // MainActivity.
                                    if (preferences.getBoolean("is_login", false)) {

                                        Intent intent = new Intent(SplashActivity.this, HomeUserInformationActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                        // Finishing the splash means back from the next screen
                                        // does not return here.
                                        SplashActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                        SplashActivity.this.finish();
                                    }

                                } else {
                                    // Rejected credentials: the server message is shown and the
                                    // saved login is reset, so the next launch sends empty
                                    // credentials.
                                    txtProgress.setText(jsonObject.getString("message"));
                                    SharedPreferences.Editor editor1 = preferences.edit();
                                    editor1.putBoolean("is_login", false);
                                    editor1.commit();

                                    SharedPreferences.Editor editor2 = preferences.edit();
                                    editor2.putString("user_name", "");
                                    editor2.commit();

                                    SharedPreferences.Editor editor3 = preferences.edit();
                                    editor3.putString("password", "");
                                    editor3.commit();


                                    // Car types are filled on this path too, with the same mapping
                                    // as above.
                                    JSONArray CarTypearrayLst = jsonObject.getJSONArray("Car_Type");
                                    for (int i = 0; i < CarTypearrayLst.length(); i++) {
                                        JSONObject object = CarTypearrayLst.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();

                                        if (object.has("cab_id") && !object.getString("cab_id").equalsIgnoreCase("")) {
                                            map.put("car_id", object.getString("cab_id"));
                                        } else {
                                            map.put("car_id", "");
                                        }
                                        Log.d("jsonObject", "jsonObject = " + map.get("car_id"));

                                        if (object.has("cartype") && !object.getString("cartype").equalsIgnoreCase("")) {
                                            map.put("car_type", object.getString("cartype"));
                                        } else {
                                            map.put("car_type", "");
                                        }
                                        map.put("is_selected", "0");
                                        Utility.arrayCarTypeList.add(map);
                                    }


                                    // LoginActivity opens 100 ms later, after the message above
                                    // has been set.
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);

                                            SplashActivity.this.finish();
                                        }
                                    }, 100);
                                }
                            } catch (Exception e1) {
                                // Any exception in parsing or routing reveals reload; txtProgress
                                // keeps its previous text.
                                btnReload.setVisibility(View.VISIBLE);
                                e1.printStackTrace();
                            }
                        } else {
                            // A network-level error shows the retry text and a toast with the
                            // exception message; the result is only logged.
                            txtProgress.setText(getResources().getString(R.string.retry));
                            Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            Log.e("driver_cartype", "driver_cartype = " + result);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_splash);

        btnReload = findViewById(R.id.bt_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate() destroys and rebuilds the activity, which repeats onCreate and sends
                // a fresh request.
                recreate();
            }
        });
        txtProgress = findViewById(R.id.txt_progress);
        preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);


        if (Utility.isNetworkAvailable(this)) {
            getCarType();
        } else {
            Utility.showInternetInfo(SplashActivity.this, 
	    "اتصال به اینترنت وجود ندارد لطفا اینترنت خود را چک کنید.");
            btnReload.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with OkswissApplication.isOnline() in onResume.
        OkswissApplication.isOffline();
    }

    @Override
    public void onResume() {
        super.onResume();
        OkswissApplication.isOnline();
        // A non-null but empty device token is replaced by device_refresh_token; a null token is
        // left as it is.
        if (Common.device_token != null && Common.device_token.equals("")) {
            Common.device_token = Common.device_refresh_token;

        }
    }

}
