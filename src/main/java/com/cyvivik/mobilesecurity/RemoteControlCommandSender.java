/*
 * Builds the screen that sends a remote-control command to another phone. The user enters or picks
 * a recipient number and a password, and chooses a command and a format from spinners.
 * doValidateControls enables the send menu item only while the number is non-empty and the
 * password has at least 4 characters. It runs on each text change, at creation and when the menu
 * is built, because the menu item does not exist until then. Choosing a command enables the format
 * spinner only for "location". Sending maps the selected spinner texts to command and format
 * values, passes them to RemoteControlOperator.request, shows a toast on failure and closes the
 * screen.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;

public class RemoteControlCommandSender extends
		com.cyvivik.mobilesecurity.BaseActivity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Request code that tells the contact-picker result apart in onActivityResult.
	 */
	private static final int CONTACT_PICKER_RESULT = 99;
	ImageView buttonPhone = null;
	EditText editPhone = null;
	EditText editPassword = null;
	CheckBox checkPasswordShow = null;
	Spinner spinnerCommand = null;
	Spinner spinnerFormat = null;

	/**
	 * Stays null until onCreateOptionsMenu runs, and doValidateControls skips the menu update
	 * until then.
	 */
	MenuItem menuProcess = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_control_command_sender);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.remote_control_command_sender));

		editPhone = (EditText) this
				.findViewById(R.id.editText_remote_control_command_sender_recipient);
		editPassword = (EditText) this
				.findViewById(R.id.editText_remote_control_command_sender_password);
		checkPasswordShow = (CheckBox) this
				.findViewById(R.id.checkBox_remote_control_command_sender_password_show);
		buttonPhone = (ImageView) this
				.findViewById(R.id.imageView_remote_control_command_sender_recipient);
		spinnerCommand = (Spinner) this
				.findViewById(R.id.spinner_remote_control_command_sender_command);
		spinnerFormat = (Spinner) this
				.findViewById(R.id.spinner_remote_control_command_sender_format);

		// check referencies
		if (buttonPhone != null && editPhone != null && editPassword != null
				&& checkPasswordShow != null && spinnerCommand != null
				&& spinnerFormat != null) {
			// edit phone listener
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// do right validation
					doValidateControls();
				}
			};

			// One watcher serves both fields, so editing either one checks again whether sending
			// is allowed.
			editPhone.addTextChangedListener(textWatcher);
			editPassword.addTextChangedListener(textWatcher);

			// Pick listener
			buttonPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					startActivityForResult(intent, CONTACT_PICKER_RESULT);
				}
			});

			// password check listener
			checkPasswordShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the password between visible and hidden. TYPE_CLASS_TEXT is ORed in
					// because a variation alone does not set an input class.
					if (checkPasswordShow.isChecked()) {
						editPassword
								.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
										| InputType.TYPE_CLASS_TEXT);
					} else {
						editPassword
								.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
										| InputType.TYPE_CLASS_TEXT);
					}
					// Puts the cursor back at the end after the input type changes.
					editPassword.setSelection(editPassword.length());
				}
			});
		} else {
			// If any expected view is missing from the layout, the screen closes at once, before
			// any listener or validation runs.
			finish();
			return;
		}

		doValidateControls();

		// From here on, choosing a command updates whether the format spinner is enabled.
		spinnerCommand.setOnItemSelectedListener(this);

		editPhone.requestFocus();
		doOpenKeyboard(editPhone);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case CONTACT_PICKER_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					Cursor cursor = null;

					if (uri != null) {
						try {
							// Only column 0, the number, is used. Setting the text fires the
							// watcher and checks the send button again.
							cursor = this.getContentResolver().query(
									uri,
									new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
											ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null,
									null);

							if (cursor != null && cursor.moveToFirst()) {
								if (editPhone != null) {
									editPhone.setText(cursor.getString(0));
									editPhone.setSelection(editPhone.length());
								}
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_remote_control_command_sender_help:
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("string_help_id", R.string.help_remote_control);
			startActivity(intent);
			return super.onOptionsItemSelected(item);
		case R.id.menu_remote_control_command_sender_send:
			// command
			String strCommand = "";

			// construction for command
			String[] command_strings_arr = this.getResources().getStringArray(
					R.array.remote_control_command_sender_command_strings);
			String[] command_values_arr = this.getResources().getStringArray(
					R.array.remote_control_command_sender_command_values);
			Log.d("COMMAND LENGTH", "Length " + command_values_arr.length);
			HashMap<String, String> map_command = new HashMap<String, String>();

			// Builds a map from each displayed command text to its value by array index. For
			// example, the text at index 2 maps to the value at index 2. The loop runs over the
			// values array, so the strings array needs at least as many entries.
			for (int i = 0; i < command_values_arr.length; i++) {
				map_command.put(command_strings_arr[i], command_values_arr[i]);
			}

			// select right value
			if (map_command != null) {
				// Looks up the spinner's shown text. Text with no entry in the map leaves
				// strCommand null.
				strCommand = map_command.get(spinnerCommand.getSelectedItem()
						.toString());
			}

			// construction for format
			String[] format_strings_arr = this.getResources().getStringArray(
					R.array.remote_control_command_sender_format_strings);
			String[] format_values_arr = this.getResources().getStringArray(
					R.array.remote_control_command_sender_format_values);
			HashMap<String, String> map_format = new HashMap<String, String>();

			// The format map is built the same way as the command map.
			for (int i = 0; i < format_values_arr.length; i++) {
				map_format.put(format_strings_arr[i], format_values_arr[i]);
			}

			// select right value
			String strFormat = "";
			if (map_format != null) {
				// The format is read even while the spinner is disabled, so its current choice is
				// always sent.
				strFormat = map_format.get(spinnerFormat.getSelectedItem()
						.toString());
			}

			// send data
			RemoteControlOperator operator = new RemoteControlOperator();
			if (operator != null) {
				// Sends the recipient, password, command and format. A false result shows a
				// failure toast, and the screen closes either way.
				Boolean bSent = operator.request(editPhone.getText().toString(),
						editPassword.getText().toString(), strCommand,
						strFormat);
				if (!bSent) {
					Toast.makeText(this,
							R.string.toast_remote_control_command_send_fail,
							Toast.LENGTH_LONG).show();
				}
			}

			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_remote_control_command_sender, menu);

		menuProcess = menu
				.findItem(R.id.menu_remote_control_command_sender_send);

		// validate
		doValidateControls();

		return true;
	}

	public void doValidateControls() {
		// number
		String strPhone = editPhone.getText().toString();
		String strPassword = editPassword.getText().toString();

		Boolean bEnabled = false;

		// Both rules must hold to send. For example, a number "123" with password "abc" (3
		// characters) keeps sending disabled, and "abcd" enables it.
		if (strPhone.length() > 0 && strPassword.length() >= 4) {
			bEnabled = true;
		}

		// if enabled
		if (menuProcess != null) {
			// The icon is switched together with the enabled state so the two always match.
			menuProcess.setEnabled(bEnabled);
			menuProcess
					.setIcon(bEnabled ? R.drawable.tp_ic_yes_enabled
							: R.drawable.tp_ic_yes_disabled);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		String[] command_values_arr = this.getResources().getStringArray(
				R.array.remote_control_command_sender_command_values);
		// Indexes the values array by spinner position, so the spinner's entries must be in the
		// same order as that array.
		String strCommand = command_values_arr[position];

		// Only the exact value "location" enables the format spinner; every other command disables
		// it.
		if (strCommand.equals("location") == false) {
			// disable
			spinnerFormat.setEnabled(false);
		} else {
			// enable
			spinnerFormat.setEnabled(true);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
