/*
 * Each of the three buttons ignores the click while the phone field is empty. Otherwise it
 * converts the entered digits with ArabicToEnglish and stores them in the static Common.Mobile for
 * the next screen. Sign-up and forgot-password first require Common.isNetworkAvailable, then set
 * Common.ActivityName to "SignUp" or "ChangePassword" and open RegisterSmsActivationActivity.
 * Sign-in opens LoginActivity with no network check, and LoginActivity prefills its username from
 * Common.Mobile.
 */
package com.welviza.atabardriver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welviza.atabardriver.utils.Common;

/**
 * MainActivity takes the user's phone number and leads on to sign up, password change or sign in.
 */
public class MainActivity extends AppCompatActivity {
    EditText mobileField;
    Typeface regularRobotoFont;
    Typeface boldRobotoFont;
    Button signInButton;
    Button signUpButton;
    TextView forgotPasswordView;

    // Converts Arabic-Indic and Extended Arabic-Indic digits to ASCII digits
    private String ArabicToEnglish(String number)
    {
        // The output keeps the input's length: each character is copied unchanged unless it falls
        // in one of the two digit ranges.
        char[] chars = new char[number.length()];
        for(int i=0;i<number.length();i++)
        {
            char ch = number.charAt(i);
            // Subtracting 0x0660 - '0' (0x0630) shifts the range onto '0' to '9', so U+0663
            // becomes 0x33, which is '3'. The extended range works the same way: U+06F5 minus
            // 0x06C0 gives 0x35, which is '5'.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Font Type
        regularRobotoFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular_roboto));
        boldRobotoFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold_roboto));
        mobileField = findViewById(R.id.edit_mobile);
        mobileField.setTypeface(regularRobotoFont);
        signUpButton = findViewById(R.id.layout_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses untrimmed text, so a field holding only spaces passes and
                // is stored as it stands.
                if(!mobileField.getText().toString().equals("")){
                    // Nothing is stored in Common when the network check fails, so a later screen
                    // still sees the previous value.
                    if(Common.isNetworkAvailable(MainActivity.this)){
                        Common.Mobile = ArabicToEnglish(mobileField.getText().toString());
                        Common.ActivityName = "SignUp";
                        Intent intent = new Intent(MainActivity.this, RegisterSmsActivationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_fade_in, R.anim.anim_null);
                    }
                    else
                    {
                        Common.showInternetInfo(MainActivity.this,"");
                    }
                }
            }
        });
        forgotPasswordView = findViewById(R.id.layout_forgot);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mobileField.getText().toString().equals("")){
                    if(Common.isNetworkAvailable(MainActivity.this)){
                        Common.Mobile = ArabicToEnglish(mobileField.getText().toString());
                        Common.ActivityName = "ChangePassword";
                        Intent intent = new Intent(MainActivity.this, RegisterSmsActivationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_fade_in, R.anim.anim_null);
                    }
                    else
                    {
                        Common.showInternetInfo(MainActivity.this,"");
                    }
                }
            }
        });
        signInButton = findViewById(R.id.layout_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, sign-in neither checks the network nor sets
                // Common.ActivityName, so whatever value an earlier flow stored there remains.
                if(!mobileField.getText().toString().equals("")){
                    Common.Mobile = ArabicToEnglish(mobileField.getText().toString());
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_fade_in, R.anim.anim_null);
                }
            }
        });
        signUpButton.setTypeface(boldRobotoFont);
        signInButton.setTypeface(boldRobotoFont);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause and resume of this screen to OkswissApplication, in the same way as
        // LoginActivity.
        OkswissApplication.isOffline();
    }
    @Override
    protected void onResume() {
        super.onResume();
        OkswissApplication.isOnline();
    }
}
