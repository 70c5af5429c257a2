/*
 * Collects optional portal account details and a country, stores them in the default shared
 * preferences, and continues to RemoteControlStep. The enable checkbox picks the mode. Unchecking
 * it disables the email and password fields and enables Next. Checking it enables those fields and
 * keeps Next off until the shared text watcher sees three things: a password longer than five
 * characters, an email containing '@', and a non-empty name. The country spinner is filled from
 * the available locales, and on Next the code is cut back out of the parentheses of the selected
 * entry.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PortalRegistrationStep extends BaseActivity {

    EditText eTextEmail, eTextPassword, eTextName, eTextCompany;
    TextView tViewPasswordIndicate;
    Spinner spinCountries;
    CheckBox chBoxEnable, chBoxShowPWD;

    /**
     * A second email field that the text watcher overwrites with the main email on every edit. Its
     * content is what gets saved as portal_login when the portal is not enabled.
     */
    private EditText eTextEmailNWC;
    Button btnNext, btnBack;

    /**
     * Builds entries of the form 'display name(code)' from every available locale whose display
     * country is not blank. A display name already seen is skipped, so a country shared by several
     * languages appears once. For example, en_US and es_US both give 'United States(US)', but only
     * the first is added. Three fixed entries are appended, and the whole list is then sorted by
     * text.
     */
    private ArrayList<String> getCountries() {
        ArrayList<String> countries = new ArrayList<String>();
        Locale[] locales = Locale.getAvailableLocales();

        ArrayList<String> addedCountries = new ArrayList<String>();
        for (Locale value : locales) {
            String countryCode = value.getCountry();
            String country = value.getDisplayCountry();
            if (country.trim().length() > 0 && !addedCountries.contains(country)) {
                countries.add(country + "(" + countryCode + ")");
                addedCountries.add(country);
            }
        }

        countries.add("Nepal (NP)");
        countries.add("Mauritius (MU)");
        countries.add("Iran (IR)");
        Collections.sort(countries);
        return countries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_portal_login_step);

        eTextEmail = (EditText) findViewById(R.id.wizard_portal_email);
        eTextEmailNWC = (EditText) findViewById(R.id.wizard_portal_email_nwc);
        eTextPassword = (EditText) findViewById(R.id.wizard_portal_password);
        eTextName = (EditText) findViewById(R.id.wizard_portal_name);
        tViewPasswordIndicate = (TextView) findViewById(R.id.wizard_portal_password_indicator);
        tViewPasswordIndicate.setTextColor(Color.RED);
        eTextCompany = (EditText) findViewById(R.id.wizard_portal_company);
        spinCountries = (Spinner) findViewById(R.id.wizard_portal_country);
        chBoxEnable = (CheckBox) findViewById(R.id.wizard_portal_enabled);
        chBoxShowPWD = (CheckBox) findViewById(R.id.wizard_portal_password_show_check);
        btnNext = (Button) findViewById(R.id.wizard_btn_next);
        btnBack = (Button) findViewById(R.id.wizard_btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Email and password start disabled and are enabled only by checking the enable box.
        setEnabledOfViews(false);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getCountries());

        spinCountries.setAdapter(spinnerArrayAdapter);

        chBoxEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking the box switches to account mode, where Next waits for the text watcher
                // to validate the fields. Unchecking it skips the account, so Next is enabled at
                // once.
                if (isChecked) {
                    btnNext.setEnabled(false);
                    setEnabledOfViews(true);
                } else {
                    btnNext.setEnabled(true);
                    setEnabledOfViews(false);
                }

            }
        });

        chBoxShowPWD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    eTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    eTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor prefsEditor = prefs.edit();

                if (chBoxEnable.isChecked()) {
                    prefsEditor.putBoolean("portal_enabled", true);

                    // If the stored login is non-empty and equals the typed email, the stored
                    // login, password hash and new-user flag are kept. Otherwise the typed email
                    // and the hash of the typed password are written, and the account is flagged
                    // as new.
                    if (prefs.getString("portal_login", "").length() > 0
                            && prefs.getString("portal_login", "").equals(eTextEmail.getText().toString())) {

                    } else {
                        prefsEditor.putString("portal_login", eTextEmail.getText().toString());
                        prefsEditor.putString("portal_pwd_hash", MobileSecurityApp.getHash(eTextPassword.getText().toString()));
                        prefsEditor.putBoolean("portal_new_user", true);
                    }
                } else {
                    // Without the portal, only the mirrored email is stored as the login.
                    // portal_enabled is not written on this path, so an earlier true value stays
                    // stored.
                    prefsEditor.putString("portal_login", eTextEmailNWC.getText().toString());
                }
                // Company, country code and user name are stored in both modes before moving to
                // the next step.
                String countryCode = getCountryCode();
                prefsEditor.putString("portal_company", eTextCompany.getText().toString());
                prefsEditor.putString("portal_country", countryCode);
                prefsEditor.putString("portal_user_name", eTextName.getText().toString());
                prefsEditor.commit();

                Intent intent = new Intent(PortalRegistrationStep.this, RemoteControlStep.class);
                startActivity(intent);
            }
        });

        // One watcher serves all three fields, so an edit in any of them re-evaluates the whole
        // form.
        eTextEmail.addTextChangedListener(tWatcher);
        eTextPassword.addTextChangedListener(tWatcher);
        eTextName.addTextChangedListener(tWatcher);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When the license was registered with a portal account, the stored login pre-fills the
        // email. Because the watcher is already attached, this setText also runs it, which copies
        // the email into the mirrored field.
        if (prefs.getBoolean("license_registered_by_port_acc", false)) {
            eTextEmail.setText(prefs.getString("portal_login", ""));
        }
    }

    TextWatcher tWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // !(length <= 5) means at least six characters. For example, the password 'abcdef',
            // the email 'a@b' and the name 'Jo' enable Next. A form that fails the check disables
            // Next only while the enable box is checked, so with the portal off Next stays as the
            // checkbox left it.
            if (!(eTextPassword.length() <= 5) && eTextEmail.length() > 0
                    && eTextEmail.getText().toString().contains("@") && eTextName.length() > 0) {
                btnNext.setEnabled(true);
            } else if (chBoxEnable.isChecked()) {
                btnNext.setEnabled(false);
            }

            // The indicator turns green at six or more password characters, the same threshold
            // that enables Next.
            if (eTextPassword.length() > 5) {
                tViewPasswordIndicate.setTextColor(Color.GREEN);
            } else {
                tViewPasswordIndicate.setTextColor(Color.RED);
            }
            // Every edit in any watched field copies the email into the mirrored field, so direct
            // edits there are overwritten by the next change.
            eTextEmailNWC.setText(eTextEmail.getText().toString());

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns the text between the first '(' and the last character, which assumes the entry ends
     * with ')'. For example, 'Nepal (NP)' and 'Nepal(NP)' both give 'NP'.
     */
    protected String getCountryCode() {
        String res = (String) spinCountries.getSelectedItem();

        return res.substring(res.indexOf('(') + 1, res.length() - 1);
    }

    /**
     * Only email and password are toggled, so name and company stay editable in both modes.
     */
    private void setEnabledOfViews(boolean isEnabled) {
        eTextEmail.setEnabled(isEnabled);
        eTextPassword.setEnabled(isEnabled);
    }

}
