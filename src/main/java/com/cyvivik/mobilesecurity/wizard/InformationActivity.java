/*
 * Shows the wizard's opening information screen. The start button opens RegistrationStep on top of
 * this screen, and the skip button closes it. Each resume writes to the inherited sharedPrefs that
 * the first run is over.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.R;

public class InformationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_information_activity);

        findViewById(R.id.wizard_start_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegistrationStep.class);
                // This screen is not finished, so going back from registration returns here.
                startActivity(intent);
            }
        });

        findViewById(R.id.wizard_skip_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // avoid a second start
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // This runs on every resume, not just the first, so leaving through skip also clears
        // first_run. commit writes synchronously.
        editor.putBoolean("first_run", false);
        editor.commit();
    }
}
