/*
 * Signs a driver in. The username field is prefilled from Common.Mobile, and isValidLogin checks
 * both fields. A valid sign-in click shows a LoaderView, then callLoginWebservice posts the
 * credentials with Ion. The asynchronous callback stops the loader and either shows an error or,
 * on a "success" status, copies the first Driver_detail entry into the default SharedPreferences,
 * puts its AppToken into Common.AppToken and opens HomeUserInformationActivity. The
 * forgot-password link instead sets Common.ActivityName to "ChangePassword" and opens
 * MainActivity.
 */
package com.welviza.atabardriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.welviza.atabardriver.utils.Common;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Typeface regularRobotoFont;
    Typeface boldRobotoFont;
    Typeface regularOpenSansFont;
    Typeface boldOpenSansFont;
    RelativeLayout mainLayout;
    TextView titleView;
    TextView signInCaption;
    EditText usernameField;
    EditText passwordField;
    Button signInButton;
    TextView forgotPasswordView;
    SharedPreferences preferences;
    /**
     * Created afresh by each valid sign-in click just before callLoginWebservice runs. The request
     * callback stops and dismisses it unconditionally, so it must be set before any request is
     * made.
     */
    LoaderView loaderView;
    /**
     * Posts the app token, an isdevice flag of "1" and the trimmed credentials as form body
     * parameters to the login URL. The call returns at once, and all handling happens in the
     * callback when the request completes.
     */
    public void callLoginWebservice(){
        Builders.Any.B webobj = Ion.with(this).load(Url.driver_login);

        webobj.setBodyParameter("app_token",Url.token_app);
        webobj.setBodyParameter("isdevice","1");
        webobj.setBodyParameter("password",passwordField.getText().toString().trim());
        webobj.setBodyParameter("username",usernameField.getText().toString().trim());
        webobj.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The loader is closed before anything else, so it disappears on the
                // transport-error, server-error and success paths alike.
                loaderView.loaderObject().stop();
                loaderView.loaderDismiss();
                // A non-null exception means the request itself failed, so result is not parsed
                // and the exception's own message is shown.
                if(e!=null){
                    String errorMessage = e.getMessage();
                    Common.showMkError(LoginActivity.this,errorMessage);
                }
                else{
                    try{
                        Log.d("jsonObject", "jsonObject received");
                        // A body that is not a JSON object throws here and ends in the catch below
                        // with the generic server error.
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a status of exactly "success" counts as signed in. A missing status
                        // key or any other value goes to the error panel branch.
                        if(jsonObject.has("status") && jsonObject.getString("status").equals("success")){
                            JSONArray jsonArray = jsonObject.getJSONArray("Driver_detail");
                            // Only the first driver record is used. An empty or missing
                            // Driver_detail array throws and is reported as a server error.
                            JSONObject driver_detail = jsonArray.getJSONObject(0);
                            //save login Data in shared preference
                            SharedPreferences.Editor editor = preferences.edit();
                            // Each profile field is written with its own editor and a synchronous
                            // commit. If a later key is missing and getString throws, the keys
                            // committed before it stay saved, while is_login is not set.
                            editor.putString("id",driver_detail.getString("id"));
                            editor.commit();
                            SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putString("name",driver_detail.getString("name"));
                            editor2.commit();
                            SharedPreferences.Editor editor3 = preferences.edit();
                            editor3.putString("user_name",driver_detail.getString("user_name"));
                            editor3.commit();
                            SharedPreferences.Editor editor4 = preferences.edit();
                            editor4.putString("email",driver_detail.getString("email"));
                            editor4.commit();
                            SharedPreferences.Editor editor5 = preferences.edit();
                            // The stored password comes from the field, trimmed as in the request,
                            // not from the server response.
                            editor5.putString("password",passwordField.getText().toString().trim());
                            editor5.commit();
                            SharedPreferences.Editor editor6 = preferences.edit();
                            editor6.putString("gender",driver_detail.getString("gender"));
                            editor6.commit();
                            SharedPreferences.Editor editor7 = preferences.edit();
                            editor7.putString("phone",driver_detail.getString("phone"));
                            editor7.commit();
                            SharedPreferences.Editor editor8 = preferences.edit();
                            editor8.putString("car_type",driver_detail.getString("car_type"));
                            editor8.commit();
                            SharedPreferences.Editor editor9 = preferences.edit();
                            editor9.putString("image",driver_detail.getString("image"));
                            editor9.commit();
                            SharedPreferences.Editor editor10 = preferences.edit();
                            editor10.putString("status",driver_detail.getString("status"));
                            editor10.commit();
                            SharedPreferences.Editor editor11 = preferences.edit();
                            // is_login is written only after every driver field above has been
                            // read and committed.
                            editor11.putBoolean("is_login", true);
                            editor11.commit();
                            SharedPreferences.Editor editor12 = preferences.edit();
                            // driver_status is read from the top-level response object, not from
                            // the driver record.
                            editor12.putString("driver_status", jsonObject.getString("driver_status"));
                            editor12.commit();
                            // The session token is kept in the static Common.AppToken. Other
                            // screens, such as the messages list, send it as app_token.
                            Common.AppToken = driver_detail.getString("AppToken");
                            Common.setDevice_token(LoginActivity.this);
                            Intent intent = new Intent(LoginActivity.this, HomeUserInformationActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses a home instance already in the back
                            // stack and drops the activities above it. The finish below removes
                            // this screen, so back does not return to login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }
                        else{
                            // Every non-success response, whatever its status, shows the server's
                            // "error code" and "message" in the panel. If either key is absent,
                            // getString throws and the catch shows the generic server error
                            // instead.
                            if(jsonObject.has("status") && jsonObject.getString("status").equals("failed")){
                                Utility.showMKPanelErrorServer(LoginActivity.this, jsonObject.getString("error code"),
                                        mainLayout, titleView, regularRobotoFont, jsonObject.getString("message"));
                            }
                            else if(jsonObject.has("status") && jsonObject.getString("status").equals("failed")){
                                Utility.showMKPanelErrorServer(LoginActivity.this, jsonObject.getString("error code"),
                                        mainLayout, titleView, regularRobotoFont, jsonObject.getString("message"));
                            }
                            else{
                                Utility.showMKPanelErrorServer(LoginActivity.this, jsonObject.getString("error code"),
                                        mainLayout, titleView, regularRobotoFont, jsonObject.getString("message"));
                            }
                        }
                    }
                    catch (Exception e2){
                        // Catches JSON parsing failures and any missing key on both the success
                        // and the error paths.
                        e2.printStackTrace();
                        Common.showMkError(LoginActivity.this, getResources().getString(R.string.server_error));
                    }
                }
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure, which is shown in the panel and returns
     * false. Only trimmed input is measured, so a username of "  ab " fails the three-character
     * minimum and one of 31 characters fails the 30-character maximum. The password only has to be
     * non-blank.
     */
    public boolean isValidLogin(){
        if((usernameField.getText().toString().trim().equalsIgnoreCase("") || usernameField.getText().toString().trim().length() == 0)){
            Utility.showMKPanelError(this,getResources().getString(R.string.please_enter_username),mainLayout,titleView,
                    regularRobotoFont);
            return false;
        }
        // The earlier check has already returned for an empty username, so this rejects trimmed
        // lengths 1 and 2. Lengths 3 to 30 inclusive pass.
        if((usernameField.getText().toString().trim().length() != 0)&&(usernameField.getText().toString().trim().length() < 3)){
            Utility.showMKPanelError(this,getResources().getString(R.string.minimum_user_charactor),mainLayout,titleView,
                    regularRobotoFont);
            return false;
        }
        if((usernameField.getText().toString().trim().length() != 0)&&(usernameField.getText().toString().trim().length() > 30)){
            Utility.showMKPanelError(this,getResources().getString(R.string.maximum_user_charactor),mainLayout,titleView,
                    regularRobotoFont);
            return false;
        }
        if(passwordField.getText().toString().trim().length() == 0){
            Utility.showMKPanelError(this,getResources().getString(R.string.please_enter_password),mainLayout,titleView,
                    regularRobotoFont);
            return false;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super, so closing plays the slide-and-fade-out exit while the screen
        // underneath gets the null animation.
        overridePendingTransition(R.anim.anim_null, R.anim.anim_slide_fade_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //BackGround Drawable
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        // Asks for the soft keyboard to be shown whenever this window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //Font Type
        regularRobotoFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular_roboto));
        boldRobotoFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold_roboto));
        regularOpenSansFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular_opensans));
        boldOpenSansFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold_opensans));
        mainLayout = findViewById(R.id.rlMainView);
        titleView = findViewById(R.id.tvTitle);
        signInCaption = findViewById(R.id.caption_signin);
        signInCaption.setTypeface(boldOpenSansFont);
        usernameField = findViewById(R.id.edt_reg_username);
        usernameField.setTypeface(regularOpenSansFont);
        // Prefills the username with the phone number that MainActivity converted to ASCII digits
        // before opening this screen.
        usernameField.setText(Common.Mobile);
        passwordField = findViewById(R.id.edt_reg_password);
        passwordField.setTypeface(regularOpenSansFont);
        signInButton = findViewById(R.id.layout_signin);
        signInButton.setTypeface(boldRobotoFont);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so an invalid form shows its error without any loader or
                // network request.
                if(isValidLogin()){
                        // The keyboard is hidden only when some view holds focus. The window token
                        // comes from the clicked button.
                        if(getCurrentFocus() != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // A new loader is built for each attempt and stored in the field that the
                        // request callback reads.
                        loaderView = new LoaderView(LoginActivity.this);
                        loaderView.show();
                        callLoginWebservice();
                }
            }
        });
        forgotPasswordView = findViewById(R.id.tv_forgot_password);
        forgotPasswordView.setTypeface(regularOpenSansFont);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the flow as a password change in the shared Common state before opening
                // MainActivity. This screen is not finished, so it stays in the back stack.
                Common.ActivityName = "ChangePassword";
                startActivity(new Intent(LoginActivity.this,MainActivity.class));
            }
        });
        Common.ValidationGone(this, mainLayout, usernameField);
        Common.ValidationGone(this, mainLayout, passwordField);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume bracket the visible period of this screen with isOffline and
        // isOnline calls on OkswissApplication.
        OkswissApplication.isOffline();
    }
    @Override
    protected void onResume() {
        super.onResume();
        OkswissApplication.isOnline();
    }
}
