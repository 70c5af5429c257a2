/*
 * Shows a full-screen password screen that keeps coming back while the static isLocked flag is
 * true, and can loop an alarm sound at maximum volume. isOn and isLocked are shared with
 * LockScreenWatcher, whose repeating alarm relaunches the screen when it is not showing. A
 * password matching either stored hash clears the lock, cancels that alarm, stops the sound and
 * finishes the activity.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LockScreenActivity extends Activity implements View.OnClickListener {
	/**
	 * Static state read by LockScreenWatcher: isOn is true while an instance is in front, and
	 * isLocked stays true until a correct password is entered.
	 */
	public static Boolean isOn = false;
	public static Boolean isLocked = true;

	public static final String EXTRA_SCREAM = "EXTRA_SCREAM";
	private static final String SCREAM_SOUND_ASSET = "screamsound.mp3";
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	private EditText editPassword;
	private Button unlockButton;
	private TextView messageText;
	/**
	 * True only while mediaPlayer is playing, so stop and release are called on it at most once.
	 */
	private boolean isScreaming;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_remote_control_lock);

		editPassword = (EditText) findViewById(R.id.lockscreen_passwordfield);
		unlockButton = (Button) findViewById(R.id.lockscreen_submitbutton);
		messageText = (TextView) findViewById(R.id.lockscreen_message);

		String message = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString(
				"remote_control_lock_message", "");
		if (message != null) {
			messageText.setText(message);
		}

		// Each new instance re-locks, so a relaunch from onPause or from the watcher always starts
		// locked.
		isOn = true;
		isLocked = true;

		unlockButton.setOnClickListener(this);
		Log.i("onCreate isLocked", isLocked.toString());
		
		Bundle extras = getIntent().getExtras();
		if(extras != null
				&& extras.containsKey(EXTRA_SCREAM)
				&& extras.getBoolean(EXTRA_SCREAM)) {
			startScreaming();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// keep the alarm at full volume while screaming
				if (audioManager != null) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
				}
				// Volume keys are consumed even when no sound plays, because true is returned
				// whether or not audioManager is set.
				return true;
			default:
				break;

		}
		return false;
	}

	private void startScreaming() {
		// The stream volume is raised to maximum before the asset is opened; if loading or
		// playback fails, the exception is printed and isScreaming stays false.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		AssetFileDescriptor fd;
		try {
			fd = getAssets().openFd(SCREAM_SOUND_ASSET);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd
					.getStartOffset(), fd.getLength());
			// The descriptor can be closed once setDataSource has taken its offset and length.
			fd.close();
			mediaPlayer.setLooping(true);
			mediaPlayer.setVolume(1, 1);
			mediaPlayer.prepare();
			mediaPlayer.start();
			isScreaming = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		
		String inputHash = MobileSecurityApp.getHash(editPassword.getText()
				.toString());

		String passHashLocal = sharedPreferences.getString(
				"pass_hash", "");
		String passHashRemote = sharedPreferences.getString(
				"admin_pwd_hash", "");

		// Either hash unlocks the screen: the pass_hash set on the device or the admin_pwd_hash.
		if ((inputHash != null && passHashLocal != null
				&& inputHash.equals(passHashLocal))
				|| (inputHash != null && passHashRemote != null && passHashRemote
						.equals(inputHash))) {

				isLocked = false;

				// This PendingIntent has the same request code and target as the one in
				// LockScreenWatcher.startYourself, so cancel removes that repeating alarm.
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(PendingIntent.getBroadcast(this, 0,
						new Intent(this, LockScreenWatcher.class), 0));
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(
								MobileSecurityApp.getAppContext()).edit();
				editor
						.putBoolean(
								"remote_control_phone_locked",
								false);
				editor.commit();

				if(isScreaming) {
					mediaPlayer.stop();
					mediaPlayer.release();
					// Cleared so that onDestroy, which runs after finish, does not stop and
					// release the player a second time.
					isScreaming = false;
				}

				MobileSecurityApp.logMessage(
						MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_UNLOCKED,
						null);
				finish();

		} else {
			badPassword();
		}
	}

	private void badPassword() {
		Toast toast = Toast.makeText(this, R.string.lock_bad_password,
				Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so it cannot be used to leave the screen.
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOn = false;

		// While the screen is still locked, leaving it starts a new instance at once; isOn is
		// cleared first, so the watcher also sees the screen as not shown.
		if (isLocked) {
			Intent lockIntent = new Intent(this, LockScreenActivity.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// the new instance takes the alarm over; this one releases its player at destroy
			lockIntent.putExtra(EXTRA_SCREAM, isScreaming);
			startActivity(lockIntent);
			Log.i("onStop isLocked", isLocked.toString());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isOn = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isScreaming) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every start goes through the application context, which needs the FLAG_ACTIVITY_NEW_TASK
		// set in onPause.
		getApplicationContext().startActivity(intent);
	}
}
