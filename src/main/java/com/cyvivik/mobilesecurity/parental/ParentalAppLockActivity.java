/*
 * Shows a lock screen over a blocked app, with that app's label and icon looked up from the
 * package name in the PACKAGE_NAME extra. The password typed by the user is hashed and compared
 * with the stored user and admin hashes. On a match it writes the package to
 * ParentalAppLockingService.foregroundActivity, which the polling task skips, and then finishes.
 * Back is ignored, and the activity finishes itself when stopped.
 */
package com.cyvivik.mobilesecurity.parental;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;

/**
 * Activity que se muestra por encima de las aplicaciones bloqueadas por el parental control
 * Contiene un campo para utilizar la contraseña del usuario o del administrador con el fin de poder
 * Continuar utilizando.
 */
public class ParentalAppLockActivity extends Activity {
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    /**
     * Assigned in onResume, which runs before the button can be clicked.
     */
    public EditText eTextPassword;
    String packageName;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_app_lock);

        findViewById(R.id.parental_password_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String pwdHash = sp.getString("pass_hash", "");
                String adminPwdHash = sp.getString("admin_pwd_hash", "");

                // The input is hashed with MobileSecurityApp.getHash because only hashes are kept
                // under "pass_hash" and "admin_pwd_hash", so either password unlocks.
                String tmpPwd = eTextPassword.getText().toString();
                tmpPwd = MobileSecurityApp.getHash(tmpPwd);

                if (tmpPwd.equals(pwdHash) || tmpPwd.equals(adminPwdHash)){
                    // The service will not lock this package again for as long as it remains the
                    // stored value, which is until another app is unlocked.
                    ParentalAppLockingService.foregroundActivity = packageName;
                    finish();
                }else{
                    badPassword();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The package is read again on every resume, so a new lock request with another package
        // refreshes the label and icon.
        Intent intent = getIntent();
        final String pkgName = intent.getStringExtra(PACKAGE_NAME);
        ApplicationInfo app = null;
        try {
            app = getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        packageName = pkgName;

        TextView tview = (TextView) findViewById(R.id.parental_app_name);
        tview.setText(getPackageManager().getApplicationLabel(app));

        ImageView imgView = (ImageView) findViewById(R.id.parental_app_icon);
        imgView.setImageDrawable(getPackageManager().getApplicationIcon(app));

        eTextPassword = (EditText) findViewById(R.id.parental_password_edit);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Finishing on stop means a hidden lock screen does not linger, and the service starts a
        // fresh one when it is needed.
        finish();
        super.onStop();
    }

    @Override
    public void onBackPressed() {

    }

    private void badPassword(){
        Toast toast = Toast.makeText(this, R.string.lock_bad_password, Toast.LENGTH_LONG);
        toast.show();
    }
}
