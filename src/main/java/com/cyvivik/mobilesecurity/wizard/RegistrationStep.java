/*
 * Registers the app's license with one of three inputs: an account email and password, an
 * activation code, or a trial checkbox. While one input holds a value, its listener disables the
 * other two. enableAll restores them when that input is cleared, so Next reflects only the input
 * in use. On Next, registerDevice gathers device and app details and chooses the input in the
 * order account, code, trial. Offline, it shows a dialog that resets the premium state. Online, it
 * runs LicenseRegisterAsync, blocks until the result arrives, and hands the result to
 * LicenseRegistrationInfo.handleData.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.LicenseRegisterAsync;
import com.cyvivik.mobilesecurity.LicenseRegistrationData;
import com.cyvivik.mobilesecurity.LicenseRegistrationInfo;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;

import java.util.concurrent.ExecutionException;

/**
 * Registers the device by a MyKEY account, an activation code or as a trial.
 *
 */
public class RegistrationStep extends BaseActivity {

    private EditText eTextAccountEmail;
    private EditText eTextAccountPassword;
    private EditText eTextActivationCode;
    private CheckBox chBoxIsTrial;
    private Button btnNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_registration_step);

        eTextAccountEmail = (EditText) findViewById(R.id.wizard_reg_acc_email);
        eTextAccountPassword = (EditText) findViewById(R.id.wizard_reg_acc_password);
        eTextActivationCode = (EditText) findViewById(R.id.wizard_reg_activation_code);
        chBoxIsTrial = (CheckBox) findViewById(R.id.wizard_reg_is_trial);
        btnNext = (Button) findViewById(R.id.wizard_btn_next);

        eTextAccountEmail.addTextChangedListener(accountWatcher);
        eTextAccountPassword.addTextChangedListener(accountWatcher);
        eTextActivationCode.addTextChangedListener(activationCodeWatcher);
        chBoxIsTrial.setOnCheckedChangeListener(trialCheckListener);

        btnNext.setEnabled(false);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerDevice();
            }

        });
    }

    public void registerDevice() {

        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // ANDROID_ID from the secure settings is sent in every registration mode.
        String androidId = Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        final String phoneNumber, deviceId, manufacturer, version;
        String model, appVersion;

        // Phone number and device ID come from the telephony service. The device ID is attached
        // later, and only on the online path.
        phoneNumber = tm.getLine1Number();
        deviceId = tm.getDeviceId();

        /*
         * Get manufacturer and model
         */
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        // The manufacturer is prefixed unless the model already starts with it. For example,
        // manufacturer 'Maker' with model 'X1' gives 'Maker X1', while a model 'Maker X1' stays
        // unchanged.
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + " " + model;
        }

        /*
         * Get Android Version
         */
        version = android.os.Build.VERSION.RELEASE;

        /*
         * Get AppVersion
         */
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package info can't be found, the app version falls back to '0' and
            // registration continues.
            appVersion = "0";
        }

        LicenseRegistrationData data = null;
        // Priority follows the order of these checks: filled account fields win over a code, and a
        // code wins over the trial box. The password is sent hashed and the code upper-cased. When
        // nothing is chosen, the method returns without any message.
        if (eTextAccountEmail.length() > 0 && eTextAccountPassword.length() > 0) {
            // with account
            data = new LicenseRegistrationData(eTextAccountEmail.getText().toString(),
                    MobileSecurityApp.getHash(eTextAccountPassword.getText().toString()), androidId, phoneNumber,
                    model, version, appVersion);

        } else if (eTextActivationCode.length() > 0) {
            data = new LicenseRegistrationData(eTextActivationCode.getText().toString().toUpperCase(), androidId, phoneNumber,
                    model, version, appVersion);
        } else if (chBoxIsTrial.isChecked()) {
            data = new LicenseRegistrationData(true, androidId, phoneNumber, model, version, appVersion);
        } else {
            return;
        }
        // check if there is a connection
        if (!MobileSecurityApp.isNetworkAvailable(this)) {
            // setCancelable(false) leaves OK as the only way out. OK clears the last valid serial
            // number and its expiry, turns premium off, and closes the registration screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.license_registration_title);
            builder.setMessage(R.string.license_registration_no_connection);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RegistrationStep.this);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("license_mykey_last_valid_sn", "");
                    prefsEditor.putString("license_mykey_last_valid_sn_expire", "");
                    prefsEditor.putBoolean("premium", false);
                    prefsEditor.commit();

                    dialog.cancel();
                    RegistrationStep.this.finish();

                }
            });
            builder.show();
        } else {
            data.setDeviceID(deviceId);

            // The progress dialog is shown before the task starts and is dismissed after
            // handleData returns.
            ProgressDialog progressDialog = ProgressDialog.show(this, "Working", "Registering your device...");

            LicenseRegisterAsync registerAsync = new LicenseRegisterAsync();
            registerAsync.execute(data);
            LicenseRegistrationInfo info = null;
            try {
                // get() blocks the calling UI thread until the background registration returns its
                // LicenseRegistrationInfo.
                info = registerAsync.get();
            } catch (InterruptedException e) {
                e.printStackTrace();

            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // The request data is attached to the result before handleData, which receives this
            // activity and false.
            info.setRegistrationData(data);
            info.handleData(this, false);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    TextWatcher activationCodeWatcher = new TextWatcher() {

        // position counts the completed groups, which is also the index in serialNumberShape of
        // the group being typed and the number of dashes inserted so far. It is reset only when
        // the field is emptied.
        int position = 0;
        // The group sizes add up to 2+4+4+4+4+8 = 26 characters. With five dashes between the
        // groups, that gives the 31 of serialNumberLength.
        public final int[] serialNumberShape = {2, 4, 4, 4, 4, 8};
        public final int serialNumberLength = 31;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field resets the grouping and re-enables the other inputs. Any text
            // disables them, so only the code is used.
            if (s.length() == 0) {
                position = 0;
                enableAll();
                btnNext.setEnabled(false);
            } else {
                eTextAccountEmail.setEnabled(false);
                eTextAccountPassword.setEnabled(false);
                chBoxIsTrial.setEnabled(false);

                String code = eTextActivationCode.getText().toString();
                int completedGroupsLength = 0;

                // Adds up the sizes of the completed groups; at position 2 this is 2+4 = 6.
                for (int i = 0; i != position; i++) {
                    completedGroupsLength += serialNumberShape[i];
                }

                Log.d("SER NUM", "temp=" + completedGroupsLength);

                // append a dash after each completed group except the last one
                if (serialNumberShape[position] + position == eTextActivationCode.length() - completedGroupsLength && position != serialNumberShape.length - 1) {
                    // setText runs this watcher again with the longer text. position is
                    // incremented only after that nested call, so the nested comparison is off by
                    // one and adds no second dash.
                    eTextActivationCode.setText(code + "-");
                    position++;
                    // setText moves the cursor to the start, so it is put back at the end for
                    // further typing.
                    eTextActivationCode.setSelection(eTextActivationCode.length());
                }

                // check if the serial number is complete
                if (s.length() == serialNumberLength) {
                    btnNext.setEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(eTextActivationCode.getWindowToken(), 0);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // This watcher is shared by email and password, and s is whichever field changed.
            // Emptying either one therefore re-enables all inputs and disables Next, even if the
            // other field still holds text.
            if (s.length() == 0) {
                enableAll();
                btnNext.setEnabled(false);
            } else {
                // Next needs both fields non-empty, but text in either one is enough to lock the
                // trial box and the code field.
                if (eTextAccountEmail.length() > 0 && eTextAccountPassword.length() > 0) {
                    btnNext.setEnabled(true);
                }
                chBoxIsTrial.setEnabled(false);
                eTextActivationCode.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    CompoundButton.OnCheckedChangeListener trialCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Checking the trial box enables Next by itself and locks all text inputs. Unchecking
            // it disables Next and unlocks every input.
            if (isChecked) {
                btnNext.setEnabled(true);
                eTextAccountEmail.setEnabled(false);
                eTextAccountPassword.setEnabled(false);
                eTextActivationCode.setEnabled(false);

            } else {
                btnNext.setEnabled(false);
                enableAll();
            }
        }
    };

    /**
     * Re-enables every input but leaves Next alone, so each caller sets the button state itself.
     */
    protected void enableAll() {
        eTextAccountEmail.setEnabled(true);
        eTextAccountPassword.setEnabled(true);
        chBoxIsTrial.setEnabled(true);
        eTextActivationCode.setEnabled(true);
    }
}
