/*
 * Detail screen for the trip that the list placed in Common.driverAllTripFeed before opening it,
 * with the list position passed in the "position" extra. onCreate fills the fields once and wires
 * the buttons. showStatus picks which buttons show from the status string. TripStatusCall posts
 * accept or reject and, on success, writes the new status and flag into the shared feed object and
 * refreshes. The overridden finish packs the feed's state into the result, so the list can update
 * the row at that position.
 */
package com.welviza.atabardriver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.utils.Common;
import com.welviza.atabardriver.utils.DriverAllTripFeed;

import org.json.JSONObject;

/**
 * Shows Common.driverAllTripFeed. A new trip ("1") can be accepted or rejected, a trip on the way
 * ("8") finished. Leaving hands the trip's position, flag, status and payment back to the list.
 */
public class DriverTripDetailActivity extends AppCompatActivity {

    Typeface typeface;
    DriverAllTripFeed tripFeed;
    /**
     * Row position in the caller's list, 0 when the extra is absent; it is passed on to the next
     * screen and returned in the result.
     */
    int position;
    LoaderView loaderView;
    RelativeLayout backArrowLayout, acceptLayout, rejectLayout, finishLayout;
    TextView dateText, pickupText, dropText, amountText, kmText, statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_trip_detail);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        loaderView = new LoaderView(this);
        // This is the same object the list stored, so setStatus and setDriverFlag below also
        // change what Common holds.
        tripFeed = Common.driverAllTripFeed;
        position = getIntent().getIntExtra("position", 0);

        dateText = findViewById(R.id.txt_trip_date);
        pickupText = findViewById(R.id.txt_trip_pickup);
        dropText = findViewById(R.id.txt_trip_drop);
        amountText = findViewById(R.id.txt_trip_amount);
        kmText = findViewById(R.id.txt_trip_km);
        statusText = findViewById(R.id.txt_trip_status);
        dateText.setTypeface(typeface);
        pickupText.setTypeface(typeface);
        dropText.setTypeface(typeface);
        amountText.setTypeface(typeface);
        kmText.setTypeface(typeface);
        statusText.setTypeface(typeface);

        dateText.setText(tripFeed.getPickupDateTime());
        pickupText.setText(tripFeed.getPickupArea());
        dropText.setText(tripFeed.getDropArea());
        amountText.setText(tripFeed.getAmount() + " " + getResources().getString(R.string.money_txt));
        kmText.setText(tripFeed.getKm() + " " + getResources().getString(R.string.km));

        backArrowLayout = findViewById(R.id.layout_back_arrow);
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        acceptLayout = findViewById(R.id.layout_accept);
        acceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting moves the trip to status "3" with driver flag "1"; on success the
                // tracking screen then opens.
                TripStatusCall(Url.DriverAcceptTripUrl, "3", "1");
            }
        });
        rejectLayout = findViewById(R.id.layout_reject);
        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting moves the trip to status "6" with flag "2"; after that showStatus
                // hides every action, since only "1" and "8" show any.
                TripStatusCall(Url.DriverRejectTripUrl, "6", "2");
            }
        });
        finishLayout = findViewById(R.id.layout_finish);
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverTripDetailActivity.this, FinishTripActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
                // This finish also sets the result, so the list learns the trip's state even
                // though the finish screen takes over.
                finish();
            }
        });
        showStatus();
    }

    /** Shows the status and the actions it allows. */
    public void showStatus() {
        // Accept and reject show only for "1" and finish only for "8", so for "3" no action shows;
        // the status must index R.array.trip_status.
        statusText.setText(getResources().getStringArray(R.array.trip_status)[Integer.parseInt(tripFeed.getStatus())]);
        acceptLayout.setVisibility(tripFeed.getStatus().equals("1") ? View.VISIBLE : View.GONE);
        rejectLayout.setVisibility(tripFeed.getStatus().equals("1") ? View.VISIBLE : View.GONE);
        finishLayout.setVisibility(tripFeed.getStatus().equals("8") ? View.VISIBLE : View.GONE);
    }

    /** Sends the answer to a new trip; on success the trip takes the new status and flag. */
    public void TripStatusCall(String url, final String status, final String driverFlag) {
        // The loader is shown before the request and closed first thing in the callback, so it
        // closes on every outcome, including a failed request.
        loaderView.show();
        Ion.with(this)
                .load(url)
                .setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("booking_id", tripFeed.getId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        loaderView.loaderObject().stop();
                        loaderView.loaderDismiss();
                        Log.d("TripStatusCall", "TripStatusCall = " + result + "==" + e);
                        // A null or non-JSON result shows the server error message and leaves the
                        // trip unchanged.
                        if (!Common.ShowHttpErrorMessage(DriverTripDetailActivity.this, result)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status").equals("success")) {
                                tripFeed.setStatus(status);
                                tripFeed.setDriverFlag(driverFlag);
                                showStatus();
                                if (status.equals("3")) {
                                    Intent intent = new Intent(DriverTripDetailActivity.this, TrackTruckActivity.class);
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // On any reply other than success, the text under the "error code"
                                // key is shown and the status stays as it was.
                                Common.showMkError(DriverTripDetailActivity.this, jsonObject.getString("error code"));
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The back arrow, the finish button and a successful accept all end here, so each returns
     * RESULT_OK with position, "driver_flage", status and both payment fields.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("driver_flage", tripFeed.getDriverFlag());
        data.putExtra("status", tripFeed.getStatus());
        data.putExtra("payment_type", tripFeed.getPaymentType());
        data.putExtra("payment_status", tripFeed.getPaymentStatus());
        setResult(RESULT_OK, data);
        super.finish();
    }
}
