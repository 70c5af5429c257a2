/*
 * A password screen that closes only when the typed password hashes to the stored pass_hash; the
 * home button moves the whole task to the background instead of finishing it. The login button
 * stays disabled until at least four characters are typed. A wrong entry is logged, cleared and
 * answered with an alert.
 */
package com.cyvivik.mobilesecurity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;

public class LoginActivity extends BaseActivity {

	EditText editPassword = null;
	Button buttonLogin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		buttonLogin = (Button) findViewById(R.id.buttonLogin);
		if(buttonLogin != null) {
			buttonLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	
					// editPassword is read here at click time, after onCreate has assigned it
					// below.
					String passhash = sharedPrefs.getString(
						"pass_hash", "");
			
					String inputHash = MobileSecurityApp
						.getHash(editPassword.getText().toString());
			
					if (inputHash.equals(passhash)) {
						MobileSecurityApp.lastPauseTimeSet();
					
						finish();
					}
					else {
						if(editPassword != null){
							editPassword.setText("");
						
							MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.GENERAL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.GENERAL_WRONG_PASSWORD,
								null);
							MobileSecurityApp.showAlertMessage(LoginActivity.this, R.string.app_title, R.string.toast_login_failed);
							editPassword.requestFocus();
							doOpenKeyboard(editPassword);
						}
						else{
							// Without a password field there is nothing to retry, so the task goes
							// to the background.
							moveTaskToBack(true);
						}
					}
				}
			});
			// Disabled until doValidateControls sees at least four characters.
			buttonLogin.setEnabled(false);
		}
		
		editPassword = (EditText)findViewById(R.id.editTextLoginPassword);
		if(editPassword != null){
			editPassword.addTextChangedListener(new TextWatcher(){
	
				@Override
				public void afterTextChanged(Editable editable) {
					String strData = editable.toString();
					doValidateControls(strData);
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			doOpenKeyboard(editPassword);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// Home leaves this screen in place behind the task rather than finishing it.
				moveTaskToBack(true);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back does not close the login screen: the whole task is moved to the background.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	public void doValidateControls(String password) {
		// A null argument reads the current field text instead; for example "123" keeps the button
		// disabled, while "1234" enables it.
		if(password == null)
			password = editPassword.getText().toString();
		boolean ok = false;
		if(password.length() >= 4) {
			ok = true;
		}
		if(buttonLogin != null){
			buttonLogin.setEnabled(ok);
		}
	}
}
