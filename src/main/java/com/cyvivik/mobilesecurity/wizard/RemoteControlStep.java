/*
 * Wizard screen where the user ticks which remote commands the device should accept, enters a
 * portal phone number, and then registers the device with the portal. The ticked set lives in
 * selectedCommands: onCreate seeds it from stored preferences, and row taps and check boxes add or
 * remove values. The Next button stores the choices first and then sends them. Lock is stored at
 * once, and location only when a location provider is on, now or as checked in onResume. Wipe is
 * stored only after onActivityResult reports that the admin request was granted.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.DeviceAdminChangeReceiver;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.PortalRegistrationAsync;
import com.cyvivik.mobilesecurity.PortalRegistrationData;
import com.cyvivik.mobilesecurity.PortalRegistrationInfo;
import com.cyvivik.mobilesecurity.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteControlStep extends BaseActivity
{
	/**
	 * Request code for the device admin prompt; onActivityResult compares against it to know that
	 * a result answers the wipe request.
	 */
	private static final int REQ_CODE_ALLOW_ADMIN = 0;

	String[] names;
	String[] values;
	ListView remoteCommandsList;

	/**
	 * Command values currently ticked, taken from the values resource array (the code tests for
	 * "lock", "wipe" and "loc"); every path that adds a value keeps it in the list at most once.
	 */
	List<String> selectedCommands = new ArrayList<String>();
	EditText eTextPhoneNumber;

	Button btnBack;
	Button finishButton;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wizard_remote_control_step);

		eTextPhoneNumber = (EditText) findViewById(R.id.wizard_portal_number);

		names = getResources().getStringArray(R.array.remote_control_commands_dialog_strings);
		values = getResources().getStringArray(R.array.remote_control_commands_dialog_values);

		// The three arrays come from resources read in the same order, so index i gives the name,
		// description and value of the same command for the adapter.
		String[] command = getResources().getStringArray(R.array.remote_control_commands_dialog_strings);
		String[] command_desc = getResources().getStringArray(R.array.remote_control_commands_dialog_desc);
		String[] command_values = getResources().getStringArray(R.array.remote_control_commands_dialog_values);

		// Pre-ticks commands whose flags are already stored, so revisiting the step shows earlier
		// choices: the lock flag maps to "lock", admin to "wipe" and geolocation to "loc".
		if (sharedPrefs.getBoolean("remote_control_allow_lock", false))
		{
			selectedCommands.add("lock");
		}

		if (sharedPrefs.getBoolean("remote_control_use_admin", false))
		{
			selectedCommands.add("wipe");
		}

		if (sharedPrefs.getBoolean("remote_control_use_geoloc", false))
		{
			selectedCommands.add("loc");
		}
		
		// Only a stored non-empty number replaces the field's contents; with the empty default the
		// field keeps what the layout gave it.
		if (sharedPrefs.getString("portal_phone_number", "") != null && !sharedPrefs.getString("portal_phone_number", "").equals("")){
			eTextPhoneNumber.setText(sharedPrefs.getString("portal_phone_number", ""));
		}

		final RemoteControlAdapter adapter = new RemoteControlAdapter(this, R.layout.wizard_remote_control_row, command, command_desc, command_values);

		remoteCommandsList = (ListView) findViewById(R.id.wizard_remote_control_list);

		remoteCommandsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// A tap toggles the value in selectedCommands and mirrors it on the row's check box;
			// setChecked then fires RemoteControlCheckListener, whose remove-then-add gives the
			// same result, so the value ends up listed once or not at all.
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// The position indexes the same arrays the adapter built its rows from, so it
				// picks the tapped row's command value.
				String key_value = adapter.commands_values[position];
				CheckBox commandSelected = (CheckBox) view.findViewById(R.id.wizard_remote_command_check);
				
				boolean checked = false;

				if (selectedCommands.contains(key_value)){
					selectedCommands.remove(key_value);
					checked = false;
				}
				else {
					selectedCommands.add(key_value);
					checked = true;
				}
				
				commandSelected.setChecked(checked);
			}

		});

		remoteCommandsList.setAdapter(adapter);

		btnBack = (Button) findViewById(R.id.wizard_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		finishButton = (Button) findViewById(R.id.wizard_btn_next);
		finishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saving runs before sending, but sendDataToServer reads selectedCommands rather
				// than the stored flags, so it reports wipe and location as ticked even while the
				// admin prompt or location dialog is still open.
				saveCommands();
				sendDataToServer();
			}
		});
	};

	/**
	 * Gathers device identity, phone details and the app version, then builds registration data by
	 * how the license was registered and starts the background registration; with no network it
	 * shows a dialog instead and sends nothing.
	 */
	protected void sendDataToServer()
	{
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceId = tm.getDeviceId();

		// Yields the typed text, or "" when the field is null or empty.
		String phoneNumber = (null != eTextPhoneNumber)?eTextPhoneNumber.length()>0?eTextPhoneNumber.getText().toString():"":"";
		
		// A leading plus is dropped, e.g. "+123456" is sent as "123456".
		if (phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}

		Log.d("Phone Number", phoneNumber);

		String phoneModel = Build.MODEL;
		// Adds the manufacturer unless the model already starts with it: MANUFACTURER "Foo" with
		// MODEL "X1" gives "Foo X1", while MODEL "Foo X1" stays as it is.
		if (!Build.MODEL.startsWith(Build.MANUFACTURER))
		{
			phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
		}
		String androidVersion = Build.VERSION.RELEASE;

		// Stays "0" if the package lookup fails.
		String version = "0";
		try
		{
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		if (MobileSecurityApp.isNetworkAvailable(this))
		{
			PortalRegistrationData registrationData;

			String pass = sharedPrefs.getString("pass_plain", "");

			// Picks the registration form: by the last valid serial number, by portal login and
			// password hash, or otherwise the constructor taking true; the serial flag wins when
			// both flags are set.
			if (sharedPrefs.getBoolean("license_registered_by_sn", false))
			{
				String serialNumber = sharedPrefs.getString("license_mykey_last_valid_sn", "");
				registrationData = new PortalRegistrationData(serialNumber, androidId, phoneNumber, phoneModel, androidVersion, version, pass);
			}
			else if (sharedPrefs.getBoolean("license_registered_by_port_acc", false))
			{
				String portalLogin = sharedPrefs.getString("portal_login", "");
				String portalPassword = sharedPrefs.getString("portal_pwd_hash", "");
				registrationData = new PortalRegistrationData(portalLogin, portalPassword, androidId, phoneNumber, phoneModel, androidVersion, version, pass);
			}
			else
			{
				registrationData = new PortalRegistrationData(true, androidId, phoneNumber, phoneModel, androidVersion, version, pass);
			}

			boolean isNewUser = false;
			// A user who created a portal account in this wizard also sends the password hash and
			// is flagged as new, along with name, country and company.
			if (sharedPrefs.getBoolean("portal_new_user", false))
			{
				registrationData.setAccountEmail(sharedPrefs.getString("portal_login", ""));
				registrationData.setAccountPassword(sharedPrefs.getString("portal_pwd_hash", ""));
				isNewUser = true;
			}

			registrationData.setDeviceID(deviceId);
			// The login is set on every registration, not only for new users.
			registrationData.setAccountEmail(sharedPrefs.getString("portal_login", ""));
			registrationData.setNewUser(isNewUser, sharedPrefs.getString("portal_user_name", ""), sharedPrefs.getString("portal_country", ""), sharedPrefs.getString("portal_company", ""));

			boolean portalEnabled = sharedPrefs.getBoolean("portal_enabled", false);
			// The command flags come from the ticked list, not from the stored preferences.
			registrationData.setRemoteCommands(portalEnabled, selectedCommands.contains("loc"), selectedCommands.contains("wipe"), selectedCommands.contains("lock"));

			PortalRegistrationAsync portalReg = new PortalRegistrationAsync();
			// The answer is handled on the main thread when the task ends, so the screen does not
			// wait for the network. A screen left meanwhile shows no dialog.
			portalReg.setCallback(new PortalRegistrationAsync.PortalRegistrationCallback()
			{
				@Override
				public void taskDone(PortalRegistrationInfo registrationInfo)
				{
					if (isFinishing())
						return;
					// Attaches the data that was sent, then passes this activity and the negated
					// portal flag to handleData.
					registrationInfo.setRegistrationData(registrationData);
					registrationInfo.handleData(RemoteControlStep.this, !portalEnabled);
				}
			});
			portalReg.execute(registrationData);
			
		}
		else
		{
			// The back key cannot dismiss this dialog; OK clears the stored serial number, its
			// expiry and the premium flag.
			AlertDialog.Builder builder = new AlertDialog.Builder(RemoteControlStep.this);
			builder.setCancelable(false);
			builder.setTitle(R.string.license_registration_title);
			builder.setMessage(R.string.license_registration_no_connection);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RemoteControlStep.this).edit();
					editor.putString("license_mykey_last_valid_sn", "");
					editor.putString("license_mykey_last_valid_sn_expire", "");
					editor.putBoolean("premium", false);
					editor.commit();
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

	/**
	 * Stores the phone number and the flags, then acts on each ticked command; a flag is set true
	 * only once that command's condition is met.
	 */
	private void saveCommands()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("portal_phone_number", eTextPhoneNumber.getText().toString());
		// Unticked commands are turned off, as the portal is told.
		if (!selectedCommands.contains("lock"))
			editor.putBoolean("remote_control_allow_lock", false);
		if (!selectedCommands.contains("loc"))
			editor.putBoolean("remote_control_use_geoloc", false);
		if (!selectedCommands.contains("wipe"))
			editor.putBoolean("remote_control_use_admin", false);
		editor.commit();

		Log.d("Wipe", Integer.toString(selectedCommands.size()));
		// Commands are handled in list order; only "loc", "lock" and "wipe" have effects, and any
		// other value is skipped.
		for (String command : selectedCommands)
		{
			if (command.equals("loc"))
			{
				final LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

				// Either provider is enough; with both off the user is offered the location
				// settings, and the flag is set later only if onResume finds a provider on.
				if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER))
				{
					editor = prefs.edit();
					editor.putBoolean("remote_control_use_geoloc", true);
					editor.commit();
				}
				else
				{
					final Context context = getApplicationContext();
					AlertDialog.Builder builder = new AlertDialog.Builder(RemoteControlStep.this);
					builder.setMessage(context.getResources().getString(R.string.prefs_remote_control_geolocation_dialog_title));
					builder.setPositiveButton(context.getResources().getString(R.string.prefs_remote_control_geolocation_dialog_positive), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// NEW_TASK is set because the intent is started from the application
							// context rather than from this activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							// The providers are checked in onResume, once the user is back.
							geolocSettingsOpened = true;
						}
					});
					// Declining leaves geolocation unstored.
					builder.setNegativeButton(context.getString(R.string.prefs_remote_control_geolocation_dialog_negative), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					builder.show();
				}
			}
			else
			{
				if (command.equals("lock"))
				{
					editor = prefs.edit();
					editor.putBoolean("remote_control_allow_lock", true);
					editor.commit();
				}
				else
				{
					if (command.equals("wipe"))
					{
						Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
						intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, DeviceAdminChangeReceiver.class));
						intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.prefs_remote_control_use_admin_explanation));
						// The wipe flag is written only in onActivityResult, and only when the
						// user grants admin.
						startActivityForResult(intent, REQ_CODE_ALLOW_ADMIN);
					}
				}
			}
		}
	}
	
	/**
	 * Set when the user opens the location settings from the geolocation dialog. On the return
	 * here, geolocation is stored if the user turned the GPS or network provider on.
	 */
	boolean geolocSettingsOpened = false;

	@Override
	protected void onResume()
	{
		super.onResume();
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Runs on every resume, including the first start, but the flag limits the check to
		// returns from the location settings.
		if (geolocSettingsOpened && (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)))
		{
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("remote_control_use_geoloc", true);
			editor.commit();
		}
		// Cleared every time so that a later resume cannot store geolocation without a new trip to
		// settings.
		geolocSettingsOpened = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handle the result of the device admin request.
		if (REQ_CODE_ALLOW_ADMIN == requestCode)
		{
			// A refusal writes nothing, so the stored admin flag keeps its earlier value.
			if (Activity.RESULT_OK == resultCode)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

				SharedPreferences.Editor editor = prefs.edit();

				editor.putBoolean("remote_control_use_admin", true);
				editor.commit();
			}
		}
	}

	/**
	 * Keeps selectedCommands in step with one row's check box; getView sets the command before
	 * attaching the listener.
	 */
	public class RemoteControlCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		String command;

		public void setCommand(String command)
		{
			this.command = command;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Removing first means a repeated check never adds a second copy; unchecking only
			// removes it.
			selectedCommands.remove(command);
			if (isChecked)
			{
				selectedCommands.add(command);
			}
		}
	}

	/**
	 * Builds rows from three parallel arrays indexed by position, so the description and value
	 * arrays need the same order and at least as many items as the command names.
	 */
	public class RemoteControlAdapter extends ArrayAdapter
	{
		String[] commands;
		String[] commands_desc;
		String[] commands_values;
		LayoutInflater inflater;

		public RemoteControlAdapter(Context context, int resource, String[] commands, String[] commands_desc, String[] commands_values)
		{
			super(context, resource, commands);
			inflater = LayoutInflater.from(context);
			this.commands = commands;
			this.commands_desc = commands_desc;
			this.commands_values = commands_values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every call inflates a fresh row, so no check state carries over from another
			// position.
			View view = inflater.inflate(R.layout.wizard_remote_control_row, parent, false);

			// The row for the first array entry is marked GONE, so it is not drawn as a choice.
			if (position == 0)
			{
				view.setVisibility(View.GONE);
			}
			
			TextView textViewCommand = (TextView) view.findViewById(R.id.wizard_remote_command_name);
			textViewCommand.setText(commands[position]);

			TextView textViewDesc = (TextView) view.findViewById(R.id.wizard_remote_command_desc);
			textViewDesc.setText(commands_desc[position]);

			RemoteControlCheckListener check = new RemoteControlCheckListener();
			check.setCommand(commands_values[position]);

			CheckBox commandSelected = (CheckBox) view.findViewById(R.id.wizard_remote_command_check);
			// The listener is attached before the tick is restored, so setChecked(true) runs it
			// too; its remove-then-add leaves the value listed once.
			commandSelected.setOnCheckedChangeListener(check);

			if (selectedCommands.contains(commands_values[position]))
			{
				commandSelected.setChecked(true);
			}

			return view;
		}

	}

}
