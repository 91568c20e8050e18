/*
 * Verifies a phone number by SMS code. On create, if the network is up, it makes a four-digit code
 * and posts it with Common.Mobile to the SMS endpoint through Ion. When the user submits a code
 * that equals generatedCode, Common.ActivityName picks what happens next: it opens the
 * registration screen, opens the new-password screen, or runs UpdateMobileNumberHttp to save the
 * number. The generatedCode field links the two steps: SendSms writes it and the submit listener
 * reads it. The caller must set Common.Mobile and Common.ActivityName before starting this
 * activity.
 */
package com.welviza.atabardriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welviza.atabardriver.utils.Common;
import com.victor.loading.rotate.RotateLoading;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSmsActivationActivity extends AppCompatActivity {

    /**
     * Full-screen progress overlay built in onCreate; it and rotateLoading are handed to
     * UpdateMobileNumberHttp, which cancels and stops them in onPostExecute.
     */
    Dialog progressDialog;
    RotateLoading rotateLoading;
    RelativeLayout layoutBackArrow;
    TextView txtActivationCode;
    EditText editActivationCode;
    Button submitButton;
    Typeface typeface;
    /**
     * Stays empty until SendSms runs; the submit listener rejects blank input before comparing, so
     * no entry can match before a code has been made.
     */
    String generatedCode = "";
    /**
     * Static, so one generator serves every instance; generateCode draws from it.
     */
    static SecureRandom rnd = new SecureRandom();

    /**
     * Makes a fresh code before the request, so each call replaces the code the user must type;
     * the callback does nothing with the response or the error.
     */
    private void SendSms() {

        generatedCode = generateCode(4);

        Ion.with(this)
                .load(Url.SendSMS)
                .setBodyParameter("app_token", Url.token_app)
                .setBodyParameter("mobile", Common.Mobile)
                .setBodyParameter("code", generatedCode)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                    }
                });

    }

    /**
     * Appends len characters, each picked at random from the ten digits, so len 4 can give "0371"
     * with its leading zero kept; len 0 gives an empty string.
     */
    String generateCode(int len) {
        String AB = "0123456789";
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing, so the slide-fade exit animation
        // applies to this close.
        overridePendingTransition(R.anim.anim_null,R.anim.anim_slide_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sms_activation);

        RelativeLayout layoutMain=findViewById(R.id.rlMainView);
        TextView txtTitle=findViewById(R.id.tvTitle);

        typeface=Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");

        // Translucent, untitled theme so the spinner layout overlays the screen;
        // setCancelable(true) lets the user dismiss it with back.
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(true);
        rotateLoading = progressDialog.findViewById(R.id.rotateloading_register);

        // The send is posted 100 ms later on the main thread, after onCreate returns; with no
        // network no code is made and generatedCode stays empty.
        if (Common.isNetworkAvailable(RegisterSmsActivationActivity.this)) {
            final Handler requestHandler = new Handler();
            requestHandler.postDelayed(new Runnable() {
                public void run() {
                    SendSms();
                }
            }, 100);
        } else {
            Common.showInternetInfo(RegisterSmsActivationActivity.this,"اتصال به اینترنت وجود ندارد");
        }

        layoutBackArrow=findViewById(R.id.layout_back_arrow);
        layoutBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtActivationCode=findViewById(R.id.txt_activation_code);
        txtActivationCode.setTypeface(typeface);
        editActivationCode=findViewById(R.id.edit_activation_code);
        // Numeric input type plus a digits-only key listener, so only 0-9 can be typed.
        editActivationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        final DigitsKeyListener inputTypeDigits = DigitsKeyListener.getInstance("1234567890");
        editActivationCode.setKeyListener(inputTypeDigits);

        submitButton=findViewById(R.id.layout_submit_button);
        submitButton.setTypeface(typeface);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank check uses the trimmed text, but the match below compares the raw text
                // exactly against generatedCode.
                if(editActivationCode.getText().toString().trim().length()==0){
                    Common.showMkError(RegisterSmsActivationActivity.this,getResources().getString(R.string.enter_activation_code));
                }else if(editActivationCode.getText().toString().equals(generatedCode)){
                    if (Common.isNetworkAvailable(RegisterSmsActivationActivity.this)) {
                        final Handler requestHandler = new Handler();

                        // Posted 50 ms later; the dispatch inside runs on the main thread.
                        requestHandler.postDelayed(new Runnable() {
                            public void run() {

                                Intent intent=null;
                                // ActivityName selects the flow; a value matching none of the
                                // branches does nothing.
                                if(Common.ActivityName.equals("SignUp")){
                                    intent=new Intent(RegisterSmsActivationActivity.this,NewRegisterActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_slide_fade_in,R.anim.anim_null);
                                }else if(Common.ActivityName.equals("ChangeMobile")){
                                    // Passes the overlay and spinner so the task can dismiss them
                                    // when it finishes.
                                    new UpdateMobileNumberHttp(RegisterSmsActivationActivity.this,progressDialog,rotateLoading).execute();
                                }else if(Common.ActivityName.equals("Login")){

                                }else if(Common.ActivityName.equals("ChangePassword")){
                                    intent=new Intent(RegisterSmsActivationActivity.this,NewPasswordActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_slide_fade_in,R.anim.anim_null);
                                }
                            }
                        }, 50);

                    } else {
                        // Hides any overlay still showing before reporting that there is no
                        // connection.
                        progressDialog.cancel();
                        rotateLoading.stop();
                        Common.showInternetInfo(RegisterSmsActivationActivity.this,"");
                    }
                }

            }
        });

    }
    @Override
    public void onStart() {
        super.onStart(); // Always call the superclass method first

    }


    /**
     * Inner, not static, so onPostExecute can reach getResources() and finish the enclosing
     * activity.
     */
    public class UpdateMobileNumberHttp extends AsyncTask<String, Integer, String> {
        private String content = null;
        HttpEntity requestEntity;
        Activity activity;
        SharedPreferences preferences;
        Dialog dialog;
        RotateLoading loading;
        /**
         * Builds the multipart body at once, so the stored "id" (empty if absent) and
         * Common.Mobile are captured when the task is made, not when it runs.
         */
        public UpdateMobileNumberHttp(Activity activity, Dialog dialog, RotateLoading loading) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            preferences= PreferenceManager.getDefaultSharedPreferences(activity);

            builder.addTextBody("user_id",preferences.getString("id",""));
            builder.addTextBody("mobile", Common.Mobile);

            requestEntity = builder.build();
            Log.d("User Id","User Id = "+preferences.getString("id",""));
            this.activity=activity;
            this.dialog=dialog;
            this.loading=loading;

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams my_httpParams = httpClient.getParams();
                // Both the connect and read timeouts are 3,600,000 ms, which is one hour.
                HttpConnectionParams.setConnectionTimeout(my_httpParams, 3600000);
                HttpConnectionParams.setSoTimeout(my_httpParams, 3600000);


                HttpEntityEnclosingRequestBase httpPost = new HttpPost(Url.mobileUpdateUrl);
                httpPost.setEntity(requestEntity);

                ResponseHandler<String> responseHandler = new ResponseHandler<String>()
                {

                    // Stores the body in the content field and returns null; the value from
                    // execute is dropped and doInBackground returns content instead.
                    public String handleResponse(HttpResponse response) throws IOException {

                        HttpEntity r_entity = response.getEntity();
                        content = EntityUtils.toString(r_entity);

                        Log.d("Result >>>", "Result One" +  content);

                        return null;
                    }

                };
                httpClient.execute(httpPost,responseHandler);

            } catch (Exception e) {
                e.printStackTrace();
                 // The exception message becomes the result, so onPostExecute gets it in place of
                 // a response body.
                 return e.getMessage();
            }

            return content;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed before the result is checked, so the overlay closes on every outcome.
            dialog.cancel();
            loading.stop();

            Log.d("signupUrl", "signupUrl result= " + result);
            // JSON is parsed only when Common.ShowHttpErrorMessage returns true for this result.
            if(Common.ShowHttpErrorMessage(activity,result)){
                try {
                JSONObject jsonObject=new JSONObject(result);
                Log.d("signupUrl", "signupUrl two= " + jsonObject);

                // Needs an exact, case-sensitive "success"; a missing status key throws
                // JSONException, which is caught below.
                if (jsonObject.getString("status").equals("success")) {
                    Common.showMkSucess(activity, getResources().getString(R.string.mobile_update_sucess), "yes");
                    // Finishes this activity 2000 ms after the success message is shown.
                    final Handler requestHandler = new Handler();
                    requestHandler.postDelayed(new Runnable() {
                        public void run() {
                            RegisterSmsActivationActivity.this.finish();
                        }
                    }, 2000);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
