/*
 * Driver sign-up screen. onCreate fills the car-type spinner from Utility.arrayCarTypeList in list
 * order, so spinner position i is list index i. A tap on sign-up checks the fields, marks the
 * chosen type in that shared list, shows a fresh loader and calls callRegisterWebservice with the
 * chosen car_id. The request callback closes the loader and then either sends the driver to the
 * login screen or shows the server's message.
 */
package com.welviza.atabardriver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign up after the mobile number was confirmed: name, email, password and car type; the phone
 * is Common.Mobile.
 */
public class NewRegisterActivity extends AppCompatActivity {
    Typeface typeface;
    RelativeLayout backArrowLayout;
    EditText nameField;
    EditText emailField;
    EditText passwordField;
    Spinner carTypeSpinner;
    Button signUpButton;
    LoaderView loaderView;

    /**
     * Posts the trimmed field values, the confirmed mobile number and the car id; the caller has
     * to have shown loaderView, since the callback stops and dismisses it unconditionally.
     */
    public void callRegisterWebservice(String carId) {
        Ion.with(this)
                .load(Url.register)
                .setBodyParameter("app_token", Url.token_app)
                .setBodyParameter("name", nameField.getText().toString().trim())
                .setBodyParameter("email", emailField.getText().toString().trim())
                .setBodyParameter("password", passwordField.getText().toString().trim())
                .setBodyParameter("phone", Common.Mobile)
                .setBodyParameter("car_type", carId)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        loaderView.loaderObject().stop();
                        loaderView.loaderDismiss();
                        // A failed request has no body to read, so its exception message is shown
                        // and nothing else runs.
                        if (e != null) {
                            Common.showMkError(NewRegisterActivity.this, e.getMessage());
                            return;
                        }
                        try {
                            Log.d("register", "register = " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("status").equals("success")) {
                                Common.showMkSucess(NewRegisterActivity.this, getResources().getString(R.string.register_sucess), "yes");
                                Intent intent = new Intent(NewRegisterActivity.this, LoginActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses a login screen already on the
                                // back stack and closes the screens above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // On any status other than success, the server's "message" text is
                                // shown and the driver stays on the form.
                                Common.showMkError(NewRegisterActivity.this, jsonObject.getString("message"));
                            }
                        } catch (Exception e2) {
                            // A body that is not JSON, or that lacks "status", ends here with only
                            // a stack trace; the loader is already closed by then.
                            e2.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        backArrowLayout = findViewById(R.id.layout_back_arrow);
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameField = findViewById(R.id.edt_reg_name);
        nameField.setTypeface(typeface);
        emailField = findViewById(R.id.edt_reg_email);
        emailField.setTypeface(typeface);
        passwordField = findViewById(R.id.edt_reg_password);
        passwordField.setTypeface(typeface);

        ArrayList<String> carTypes = new ArrayList<>();
        for (HashMap<String, String> carType : Utility.arrayCarTypeList) {
            carTypes.add(carType.get("car_type"));
        }
        carTypeSpinner = findViewById(R.id.spinner_car_type);
        carTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, carTypes));

        signUpButton = findViewById(R.id.layout_sign_up);
        signUpButton.setTypeface(typeface);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs before the spinner is read: with an empty car-type list the
                // spinner has no selection, and the index below would be invalid.
                if (nameField.getText().toString().trim().length() == 0 || emailField.getText().toString().trim().length() == 0
                        || passwordField.getText().toString().trim().length() == 0 || Utility.arrayCarTypeList.isEmpty()) {
                    Common.showMkError(NewRegisterActivity.this, getResources().getString(R.string.please_fill_all));
                    return;
                }
                int selected = carTypeSpinner.getSelectedItemPosition();
                for (int i = 0; i < Utility.arrayCarTypeList.size(); i++) {
                    // Example: with three types and the second chosen (index 1), is_selected
                    // becomes "0", "1", "0"; the flag stays in the shared list after this screen
                    // closes.
                    Utility.arrayCarTypeList.get(i).put("is_selected", i == selected ? "1" : "0");
                }
                if (Common.isNetworkAvailable(NewRegisterActivity.this)) {
                    // A new loader is made for each tap, and only once the network check passes;
                    // with no network, only the no-internet message is shown.
                    loaderView = new LoaderView(NewRegisterActivity.this);
                    loaderView.show();
                    callRegisterWebservice(Utility.arrayCarTypeList.get(selected).get("car_id"));
                } else {
                    Common.showInternetInfo(NewRegisterActivity.this, "");
                }
            }
        });
    }
}
