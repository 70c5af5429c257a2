package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Screen for typing a phone number and an optional contact name by hand. They go back to the
 * list editor under the "phone" and "contact" extras.
 */
public class RemoteControlManualPhoneNumberEditor extends BaseActivity {
	EditText editPhone = null;
	EditText editContact = null;

	MenuItem menuSave = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control_manual_phone_number_editor);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.remote_control_manual_phone_number_editor));

		editPhone = (EditText) this
				.findViewById(R.id.editText_remote_control_manual_phone_number_editor_phone);
		editContact = (EditText) this
				.findViewById(R.id.editText_remote_control_manual_phone_number_editor_contact);

		// Save follows every edit of the phone field.
		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				doValidateControls();
			}
		});

		editPhone.requestFocus();
		doOpenKeyboard(editPhone);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_remote_control_manual_phone_number_editor_save:
			String strPhone = editPhone.getText().toString().trim();
			String strContact = editContact.getText().toString().trim();

			if (strPhone.length() == 0) {
				return true;
			}

			// The contact is sent only when one was typed.
			Intent intent = new Intent();
			intent.putExtra("phone", strPhone);
			if (strContact.length() > 0) {
				intent.putExtra("contact", strContact);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_remote_control_manual_phone_number_editor, menu);

		menuSave = menu.findItem(R.id.menu_remote_control_manual_phone_number_editor_save);
		doValidateControls();

		return true;
	}

	/**
	 * Save is enabled only for a phone that is not empty after trimming.
	 */
	public void doValidateControls() {
		Boolean bEnabled = editPhone.getText().toString().trim().length() > 0;

		if (menuSave != null) {
			menuSave.setEnabled(bEnabled);
			menuSave.setIcon(bEnabled ? R.drawable.tp_ic_yes_enabled
					: R.drawable.tp_ic_yes_disabled);
		}
	}
}
