/*
 * Activity that runs the base activity's setup and then shows the activity_wizard layout as its
 * whole content.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.os.Bundle;

import com.cyvivik.mobilesecurity.BaseFragmentActivity;
import com.cyvivik.mobilesecurity.R;

public class WizardActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
    }
}
