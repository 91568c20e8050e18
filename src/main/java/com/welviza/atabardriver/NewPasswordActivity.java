/*
 * Lets the user set a new numeric password and send it to the server. onCreate builds a progress
 * dialog, applies the font, limits both fields to masked digits, and wires the back arrow and the
 * submit button. On submit the two fields are checked in turn for emptiness, minimum length and
 * equality, then for network access. Only when all of these pass is the password posted with the
 * app token and Common.Mobile. A success response stores the mobile and password in default shared
 * preferences and opens MainActivity.
 */
package com.welviza.atabardriver;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.utils.Common;
import com.victor.loading.rotate.RotateLoading;

public class NewPasswordActivity extends AppCompatActivity {

    RelativeLayout backArrowLayout;
    TextView changePasswordTitle;
    TextInputEditText passwordInput;
    TextInputEditText passwordConfirmInput;
    Button changePasswordButton;
    Typeface inputTypeface;
    Typeface titleTypeface;
    /**
     * Full-screen translucent dialog shown while the request runs; the user cannot dismiss it, so
     * only the response callback closes it.
     */
    Dialog progressDialog;
    RotateLoading loadingView;
    /**
     * Default shared preferences, where the new credentials are saved after a successful change.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Not cancelable, so the back key cannot hide the spinner before the callback runs.
        progressDialog.setCancelable(false);
        loadingView = progressDialog.findViewById(R.id.rotateloading_register);

        preferences = PreferenceManager.getDefaultSharedPreferences(NewPasswordActivity.this);

        inputTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        changePasswordTitle = findViewById(R.id.txt_change_password);
        changePasswordTitle.setTypeface(titleTypeface);

        backArrowLayout = findViewById(R.id.layout_back_arrow);
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // One listener instance serves both fields and accepts only the characters 0 to 9 from the
        // keyboard.
        DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("1234567890");

        passwordInput = findViewById(R.id.edt_change_password);
        passwordInput.setTypeface(inputTypeface);
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Shows the typed digits as dots while keeping the number keypad set on the line above.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setKeyListener(digitsKeyListener);

        passwordConfirmInput = findViewById(R.id.edt_change_password_confirm);
        passwordConfirmInput.setTypeface(inputTypeface);
        passwordConfirmInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordConfirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordConfirmInput.setKeyListener(digitsKeyListener);

        changePasswordButton = findViewById(R.id.layout_change_password);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order, and the first failure shows its own error and
                // stops: both fields non-empty, both at least 6 trimmed characters, equal after
                // trimming, then network available. For example, 12345 and 12345 fail at the
                // length step, and 123456 and 123457 fail at the equality step.
                if (!passwordInput.getText().toString().equals("") && !passwordConfirmInput.getText().toString().equals("")) {
                    if (passwordInput.getText().toString().trim().length() >= 6 && passwordConfirmInput.getText().toString().trim().length() >= 6) {
                        if (passwordInput.getText().toString().trim().equals(passwordConfirmInput.getText().toString().trim())) {
                            if (Common.isNetworkAvailable(NewPasswordActivity.this)) {
                                // The spinner starts before the request is queued, and the
                                // callback stops it whatever the outcome.
                                progressDialog.show();
                                loadingView.start();
                                // Posts app_token, the mobile held in Common.Mobile and the
                                // trimmed password as form fields; the response is parsed as a
                                // JSON object and handed to the callback along with any exception.
                                Ion.with(NewPasswordActivity.this)
                                        .load(Url.ChangePassword)
                                        .setBodyParameter("app_token", Url.token_app)
                                        .setBodyParameter("mobile", Common.Mobile)
                                        .setBodyParameter("password", passwordInput.getText().toString().trim())
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                // Success needs both a response and a status field
                                                // equal to success. A null result, as after a
                                                // network or parse error, or any other status shows
                                                // the generic error instead.
                                                if (result != null && result.get("status").getAsString().equals("success")) {
                                                    Common.showMkSucess(NewPasswordActivity.this, "رمز عبور با موفقیت تغییر یافت", "no");
                                                    Log.e("Change Password", result.toString());
                                                    // Saves the mobile under user_nameggg and the new
                                                    // password so the stored credentials match the
                                                    // server; commit writes synchronously before the
                                                    // next screen starts.
                                                    SharedPreferences.Editor editor = preferences.edit();
                                                    editor.putString("user_nameggg", Common.Mobile);
                                                    editor.putString("password", passwordInput.getText().toString().trim());
                                                    editor.commit();
                                                    Intent intent = new Intent(NewPasswordActivity.this, MainActivity.class);
                                                    // CLEAR_TOP with SINGLE_TOP drops activities above
                                                    // an existing MainActivity and reuses it instead of
                                                    // stacking a new copy.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                } else
                                                    Common.showMkError(NewPasswordActivity.this, "مشکلی بوجود آمد دوباره تلاش کنید!");
                                                // Runs on every outcome, success included, so the
                                                // dialog does not stay up after the response.
                                                progressDialog.cancel();
                                                loadingView.stop();
                                            }
                                        });
                            } else Common.showInternetInfo(NewPasswordActivity.this, "");
                        } else
                            Common.showMkError(NewPasswordActivity.this, "رمزعبورهای وارد شده برابر نیست!");
                    } else
                        Common.showMkError(NewPasswordActivity.this, "رمز عبور باید بیش از 6 کاراکتر داشته باشد!");
                } else
                    Common.showMkError(NewPasswordActivity.this, "رمز عبور خالی است!");
            }
        });
        // The button uses the same typeface as the title.
        changePasswordButton.setTypeface(titleTypeface);


    }
}
