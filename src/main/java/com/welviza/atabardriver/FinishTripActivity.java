/*
 * Closes the driver's current trip. The screen reads the trip object shared through
 * Common.driverAllTripFeed and shows its pickup and drop areas, distance and estimated amount,
 * plus the passenger taken from the trip's JSON user detail. A stop amount the driver enters is
 * added to the estimate to form the read-only final amount. The finish button posts the booking id
 * and final amount through Ion. On a "success" status it clears the booking flags in default
 * shared preferences, updates the shared trip object, resets Common.runtrip and starts
 * DriverTripActivity. onPause and onResume report offline and online to the application class.
 */
package com.welviza.atabardriver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.welviza.atabardriver.utils.Common;
import com.welviza.atabardriver.utils.DriverAllTripFeed;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishTripActivity extends AppCompatActivity{

    Typeface typeface;
    SharedPreferences prefs;
    /**
     * Refers to the same object as Common.driverAllTripFeed, so the setters called after a
     * successful finish change the trip that other code sees through that field.
     */
    DriverAllTripFeed tripFeed;
    RelativeLayout backArrowLayout;
    LoaderView loaderView;
    Button finishButton;
    EditText finalAmountInput,reasonInput,stopAmountInput;
    RadioButton cardRadio,cashRadio;
    TextView bookingDetailView,userNameView,bookingDateView,pickupLocationView,pickupTimeView,
            pickupLocationValView,
            dropLocationView,dropTimeView,dropLocationValView,distanceView,distanceValView,totalTimeView,
            approcPriceView,approcPriceValView,finalPriceView,finalPriceValView,apprCurrencyView,finalCurrencyView;

    ImageView userImage;

    /**
     * paymentType starts empty and paymentStatus null. The click handler sets them only when one
     * of the two radio buttons is checked.
     */
    String paymentType = "",paymentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_trip);

        prefs = PreferenceManager.getDefaultSharedPreferences(FinishTripActivity.this);

        // Shown when the finish request starts and dismissed in its callback, whatever the
        // outcome.
        loaderView = new LoaderView(FinishTripActivity.this);

        int position = getIntent().getIntExtra("position", 0);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        tripFeed = Common.driverAllTripFeed;

        bookingDetailView = findViewById(R.id.txt_booking_detail);
        userImage = findViewById(R.id.img_user);
        userNameView = findViewById(R.id.txt_user_name);
        bookingDateView = findViewById(R.id.txt_booking_date);
        pickupLocationView = findViewById(R.id.txt_pickup_location);
        pickupTimeView = findViewById(R.id.txt_pickup_time);
        pickupLocationValView = findViewById(R.id.txt_pickup_location_val);
        dropLocationView = findViewById(R.id.txt_drop_location);
        dropTimeView = findViewById(R.id.txt_drop_time);
        dropLocationValView = findViewById(R.id.txt_drop_location_val);
        finishButton = findViewById(R.id.layout_finished);
        distanceView = findViewById(R.id.txt_distance);
        distanceValView = findViewById(R.id.txt_distance_val);
        totalTimeView = findViewById(R.id.txt_total_time);
        approcPriceView = findViewById(R.id.txt_approc_price);
        approcPriceValView = findViewById(R.id.txt_approc_price_val);
        finalPriceView = findViewById(R.id.txt_final_price);
        finalPriceValView = findViewById(R.id.txt_final_price_val);
        apprCurrencyView = findViewById(R.id.txt_appr_currence);
        finalCurrencyView = findViewById(R.id.txt_final_currence);
        finalAmountInput = findViewById(R.id.edt_final_amount);
        reasonInput = findViewById(R.id.edt_reason_ride);
        cashRadio = findViewById(R.id.radioCase);
        cardRadio = findViewById(R.id.radioCard);
        stopAmountInput = findViewById(R.id.edt_stop_amount);


        bookingDetailView.setTypeface(typeface);
        userNameView.setTypeface(typeface);
        bookingDateView.setTypeface(typeface);
        pickupLocationView.setTypeface(typeface);
        pickupTimeView.setTypeface(typeface);
        pickupLocationValView.setTypeface(typeface);
        dropLocationView.setTypeface(typeface);
        dropTimeView.setTypeface(typeface);
        dropLocationValView.setTypeface(typeface);
        finishButton.setTypeface(typeface);
        distanceView.setTypeface(typeface);
        distanceValView.setTypeface(typeface);
        totalTimeView.setTypeface(typeface);
        approcPriceView.setTypeface(typeface);
        approcPriceValView.setTypeface(typeface);
        finalPriceView.setTypeface(typeface);
        finalPriceValView.setTypeface(typeface);
        apprCurrencyView.setTypeface(typeface);
        finalCurrencyView.setTypeface(typeface);
        finalAmountInput.setTypeface(typeface);
        // The final amount field cannot be focused, typed into or edited. Only the code that sums
        // the estimate and the stop amount writes to it.
        finalAmountInput.setFocusable(false);
        finalAmountInput.setFocusableInTouchMode(false);
        finalAmountInput.setEnabled(false);
        finalAmountInput.setCursorVisible(false);
        finalAmountInput.setKeyListener(null);
        finalAmountInput.setBackgroundColor(Color.TRANSPARENT);
        reasonInput.setTypeface(typeface);
        cashRadio.setTypeface(typeface);
        cardRadio.setTypeface(typeface);
        stopAmountInput.setTypeface(typeface);

        // Runs on both gaining and losing focus, and recomputes from the estimate each time. For
        // an amount of "12000" and a stop of "3000", both views show 15000; with the stop field
        // empty, they show 12000. The trip amount must be an integer string for parseInt.
        stopAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                int approc_amount = Integer.parseInt(tripFeed.getAmount());

                if(!stopAmountInput.getText().toString().equals(""))
                {
                    approc_amount = approc_amount + Integer.parseInt(stopAmountInput.getText().toString());

                }

                finalPriceValView.setText("" + approc_amount);
                finalAmountInput.setText(""+ approc_amount);
            }
        });

        apprCurrencyView.setText(prefs.getString("currency", ""));
        finalCurrencyView.setText(prefs.getString("currency",""));
        // Pickup and drop times come from shared fields on Common, not from the trip object.
        String onTripTime = Common.OnTripTime;
        if(onTripTime!="")
        {
            pickupTimeView.setText(onTripTime);
        }

        String finishedTripTime = Common.FinishedTripTime;
        if(finishedTripTime!="")
        {
            dropTimeView.setText(finishedTripTime);
        }

        approcPriceValView.setText(tripFeed.getAmount());
        distanceValView.setText(tripFeed.getKm() + " km");

        // The user detail is a JSON string. Its "image" value is appended to the image base URL
        // and loaded as a circle, with a placeholder shown until it arrives. A JSON error leaves
        // the name and the placeholder photo as they are.
        if(tripFeed.getuserDetail() != null && !tripFeed.getuserDetail().equals("")) {

            try {
                JSONObject userObject = new JSONObject(tripFeed.getuserDetail());
                System.out.println("DriverApp - UserDetails >>>" + userObject);
                Picasso.with(FinishTripActivity.this)
                        .load(Uri.parse(Url.userImageUrl+userObject.getString("image")))
                        .placeholder(R.drawable.user_photo)
                        .transform(new CircleTransformation(FinishTripActivity.this))
                        .into(userImage);
                userNameView.setText(userObject.getString("username"));
                String id = userObject.getString("id");
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

        }

        pickupLocationValView.setText(tripFeed.getPickupArea());
        dropLocationValView.setText(tripFeed.getDropArea());

        int additionAmount = Integer.parseInt(tripFeed.getAmount());
        if(!stopAmountInput.getText().toString().equals(""))
        {
            additionAmount = Integer.parseInt(stopAmountInput.getText().toString());
        }
        // Before any stop amount is entered, the final price and final amount show the estimate as
        // given.
        finalPriceValView.setText(""+ tripFeed.getAmount());
        finalAmountInput.setText(""+ tripFeed.getAmount());

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The final amount takes in the stop amount even when its field still has focus.
                stopAmountInput.getOnFocusChangeListener().onFocusChange(stopAmountInput, false);
                // The final amount is filled from the trip when the screen opens and by the focus
                // listener, so it is empty only when the trip's amount is empty.
                if(finalAmountInput.getText().toString().length()==0)
                {
                    Common.showMkError(FinishTripActivity.this, getResources().getString(R.string.please_enter_amount));
                    return;
                }

                // Card maps to "wallet" with status "1", and cash to "cash" with status "2". These
                // values are kept only on the local trip object and are not part of the request.
                if(cardRadio.isChecked())
                {
                    paymentType = "wallet";
                    paymentStatus = "1";
                }
                else if(cashRadio.isChecked())
                {
                    paymentType = "cash";
                    paymentStatus = "2";
                }

                loaderView.show();
                Ion.with(FinishTripActivity.this)
                        .load(Url.DriverCompletedTripUrl)
                        .setTimeout(30 * 1000)
                        .setBodyParameter("app_token", Common.AppToken)
                        .setBodyParameter("booking_id", tripFeed.getId())
                        .setBodyParameter("delay_reason", "")
                        .setBodyParameter("final_amount", finalAmountInput.getText().toString())
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                loaderView.loaderObject().stop();
                                loaderView.loaderDismiss();

                                // If reading or parsing the reply throws, the catch below shows
                                // the generic server error.
                                Log.d("DriverCompletedTripUrl", String.valueOf(result));
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // A reply without "status" shows nothing. The loader is gone
                                    // and the finish button stays visible.
                                    if(object.has("status")) {
                                        if(object.getString("status").equals("success"))
                                        {
                                            // Hiding the button stops a second completion request
                                            // while this screen is still open.
                                            finishButton.setVisibility(View.GONE);
                                            // Each of the three editors commits synchronously, so
                                            // the flags are stored before the next screen starts.
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putBoolean("isBookingAccept", false);
                                            editor.commit();

                                            SharedPreferences.Editor editor1 = prefs.edit();
                                            editor1.putString("booking_status", "finished");
                                            editor1.commit();

                                            // The trip object gets the given status and
                                            // driver-flag codes and the payment values chosen at
                                            // the click.
                                            tripFeed.setStatus("9");
                                            tripFeed.setDriverFlag("3");
                                            tripFeed.setPaymentType(paymentType);
                                            tripFeed.setPaymentStatus(paymentStatus);

                                            Common.runtrip = 0;
                                            SharedPreferences.Editor editor2 = prefs.edit();
                                            editor2.putString("driver_status", "free");
                                            editor2.commit();

                                            // Starts the next screen and finishes this one, so
                                            // back does not return to a trip that is already
                                            // closed.
                                            Intent intent = new Intent(FinishTripActivity.this, DriverTripActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else
                                        {
                                            // The error text is read from the key "error code",
                                            // with a space. A reply without that key throws and
                                            // falls to the generic server error.
                                            Common.showMkError(FinishTripActivity.this, object.getString("error code"));
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    // The button stays, so the driver can send the trip again.
                                    Common.showMkError(FinishTripActivity.this, getResources().getString(R.string.server_error));
                                }
                            }
                        });
            }
        });

        backArrowLayout = findViewById(R.id.layout_back_arrow);
        // Going back sends nothing and leaves the trip as it was.
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Runs after super.onPause, so the application class is told the driver is offline
        // whenever this screen leaves the foreground.
        OkswissApplication.isOffline();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each return to the foreground marks the driver online again.
        OkswissApplication.isOnline();
    }


}
