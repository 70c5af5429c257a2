/*
 * Lets the user choose the app password in two fields that must match, stores it, and then moves
 * on to RemoteControlStep. Each text change in either field re-checks the pair. Next is enabled
 * only when the first field has at least four characters and both fields match. The Next click
 * checks equality again. It then writes the hash under both the user key and the admin key, plus
 * the plain text. If uninstall blocking is ticked, it first asks the system to grant device-admin
 * rights. The result of that request arrives in onActivityResult, which records success and
 * continues to the same next step.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.UninstallBlockReceiver;

/**
 * Password step controls and saving password
 *
 */
public class PasswordStep extends BaseActivity implements TextWatcher, View.OnClickListener {

    EditText passwordOne;
    EditText passwordTwo;
    CheckBox showPwd;
    CheckBox uninstBlock;
    TextView log;

    Button backButton;
    Button nextButton;

    /**
     * onActivityResult matches this request code to recognize the result of the device-admin
     * prompt.
     */
    private static final int REQ_CODE_BLOCK_UNINST = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_password_step);

        passwordOne = (EditText) findViewById(R.id.wizard_password_one);
        passwordTwo = (EditText) findViewById(R.id.wizard_password_two);
        log = (TextView) findViewById(R.id.wizard_wrong_password_log);
        showPwd = (CheckBox) findViewById(R.id.wizard_show_password);
        uninstBlock = (CheckBox) findViewById(R.id.wizard_block_uninst);

        // The activity itself handles clicks on the show-password box, while the two buttons use
        // their own anonymous listeners.
        showPwd.setOnClickListener(this);

        passwordOne.addTextChangedListener(this);
        passwordTwo.addTextChangedListener(this);

        backButton = (Button) findViewById(R.id.wizard_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton = (Button) findViewById(R.id.wizard_btn_next);
        // Next starts disabled, and onTextChanged is the only place that enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSavePassword();
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // length() > 3 means at least four characters. For example, 'abcd' in both fields enables
        // Next, while 'abc' in the first field shows the minimum-length warning. An empty first
        // field matches no branch, so the previous message and button state remain.
        if (passwordOne.length() > 3)
        {
            if (passwordOne.getText().toString().equals(passwordTwo.getText().toString()))
            {
                log.setTextColor(Color.GREEN);
                log.setText(R.string.wizard_pwd_warning_identical);
                nextButton.setEnabled(true);
            } else
            {
                // While the second field is still empty, a mismatch leaves the message and the
                // button unchanged, so no difference warning appears before the user starts
                // retyping.
                if (passwordTwo.length() != 0)
                {
                    log.setTextColor(Color.RED);
                    log.setText(R.string.wizard_pwd_warning_diff);
                    nextButton.setEnabled(false);
                }
            }
        } else if (passwordOne.length() != 0)
        {
            log.setTextColor(Color.CYAN);
            log.setText(R.string.wizard_pwd_warning_minlength);
            nextButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (showPwd.isChecked())
        {
            // Both fields switch together between visible and masked text by changing their input
            // type.
            passwordOne.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordTwo.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else
        {
            passwordOne.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }

    }

    private void doSavePassword() {

        // This guard does not depend on the button state: an empty or mismatched pair returns
        // without storing anything or navigating. The four-character minimum is not checked again
        // here.
        if (passwordOne.length() == 0 || !passwordOne.getText().toString().equals(passwordTwo.getText().toString()))
        {
            return;
        }

        String passHash = MobileSecurityApp.getHash(passwordOne.getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // by default the user and the admin password will be the same
        prefsEditor.putString("pass_hash", passHash);
        prefsEditor.putString("admin_pwd_hash", passHash);
        // Besides the two hashes, the typed password is also written unhashed under pass_plain.
        prefsEditor.putString("pass_plain", passwordOne.getText().toString());
        // commit writes synchronously, so all three values are stored before either the admin
        // prompt or the next step starts.
        prefsEditor.commit();

        if (uninstBlock.isChecked())
        {

            // The system device-admin screen asks the user to activate UninstallBlockReceiver and
            // shows the explanation string. Moving on waits for its result in onActivityResult.
            Intent uninstallBlockerIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            uninstallBlockerIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getApplicationContext(),
                    UninstallBlockReceiver.class));

            uninstallBlockerIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.prefs_remote_control_use_admin_explanation));
            startActivityForResult(uninstallBlockerIntent, REQ_CODE_BLOCK_UNINST);
        } else
        {
            // go to the next step
            Intent intent = new Intent(this, RemoteControlStep.class);
            startActivity(intent);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The wizard continues to RemoteControlStep whatever the user chose on the admin screen.
        // Only RESULT_OK sets block_uninstall to true, and a refusal leaves that preference as it
        // was.
        if (requestCode == REQ_CODE_BLOCK_UNINST)
        {
            if (resultCode == RESULT_OK)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("block_uninstall", true);
                prefsEditor.commit();
            }
            // go to the next step
            Intent nextStepIntent = new Intent(this, RemoteControlStep.class);
            startActivity(nextStepIntent);
        }
    }

    /**
     * Required by TextWatcher; all checking happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

}
