/*
 * Shows the terms text from resources at once, then replaces it with the body fetched from
 * Url.getterm, or with the resource text again if no body arrives.
 */
package com.welviza.atabardriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class TermsActivity extends AppCompatActivity {
    TextView txtTerms;
    Typeface typeface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        typeface=Typeface.createFromAsset(getAssets(),"fonts/IRANSansMobile.ttf");
        txtTerms=findViewById(R.id.txt_terms);
        txtTerms.setText(getResources().getString(R.string.terms_content));
        Ion.with(this)
                .load(Url.getterm)
                .setTimeout(60 * 60 * 1000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Only the result is checked; any error leaves it null, so the text falls
                        // back to the bundled terms.
                        if(result!=null){
                            txtTerms.setText(result);
                        }else{
                            txtTerms.setText(getResources().getString(R.string.terms_content));
                        }
                    }
                });

        // Size and typeface are set right after the request starts; the callback changes only the
        // text, so they persist.
        txtTerms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtTerms.setTypeface(typeface);
    }
}
