package com.cyvivik.mobilesecurity.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.cyvivik.mobilesecurity.LicenseActivity;
import com.cyvivik.mobilesecurity.LicenseRegistrationData;
import com.cyvivik.mobilesecurity.LicenseValidCheckAsync;
import com.cyvivik.mobilesecurity.LicenseValidCheckInfo;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.stubs.store.Store;

/**
 * Premium state of the app: a registered licence, a purchase in the store, or a running trial.
 * It also owns the purchase dialogs and the flags that ask the home screen to show them.
 */
public class Billing {
	
	public static final int PURCHASE_REQUEST = 10001;
	private static final int LICENSE_NOTIFICATION_ID = 3;
	
	/** Premium features are open: purchased, or a trial still running. */
	public static boolean mIsPremium = false;
	/** A licence or a store purchase is in force. */
	public static boolean mIsPudchased = false;
	/**
	 * Seconds of trial left. The licence code stores the server's absolute valid_to here;
	 * getPremiumStatus turns it into the seconds left.
	 */
	public static long trialEnd = 0L;
	
	/**
	 * Recomputes the flags from the preferences and the store, and returns mIsPremium.
	 */
	public static boolean getPremiumStatus(SharedPreferences prefs, Context context) {
		long now = System.currentTimeMillis() / 1000L;
		
		boolean licensed = false;
		if (prefs.getBoolean("premium", false)) {
			String expire = prefs.getString("license_mykey_last_valid_sn_expire", "0");
			try {
				licensed = expire.equals("") || expire.equals("0") || Long.parseLong(expire) > now;
			} catch (NumberFormatException e) {
				licensed = false;
			}
		}
		mIsPudchased = licensed || Store.isPurchased(Store.SKU_PREMIUM);
		
		// An absolute time (after 2001) is the server's valid_to.
		if (trialEnd > 1000000000L)
			trialEnd = trialEnd - now;
		if (trialEnd < 0L)
			trialEnd = 0L;
		boolean trialRunning = prefs.getBoolean("trial", false) && trialEnd > 0L;
		
		mIsPremium = mIsPudchased || trialRunning;
		
		if (trialRunning && !mIsPudchased && !prefs.getBoolean("biling_show_trial_dialog", false))
			prefs.edit().putBoolean("biling_show_trial_dialog", true).commit();
		
		return mIsPremium;
	}
	
	/**
	 * Revalidates the stored licence with the licence server; the answer updates the
	 * preferences (LicenseValidCheckInfo.handleData) and then the flags.
	 */
	public static void checkPremiumStatus(final Context context) {
		if (!MobileSecurityApp.isNetworkAvailable(context))
			return;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String version = MobileSecurityApp.getVersion(context);
		
		LicenseRegistrationData data;
		if (prefs.getBoolean("license_registered_by_sn", false)) {
			data = new LicenseRegistrationData(prefs.getString("license_mykey_last_valid_sn", ""), androidID,
					null, null, null, version);
		} else if (prefs.getBoolean("license_registered_by_port_acc", false)) {
			data = new LicenseRegistrationData(prefs.getString("portal_login", ""),
					prefs.getString("portal_pwd_hash", ""), androidID, null, null, null, version);
		} else {
			data = new LicenseRegistrationData(true, androidID, null, null, null, version);
		}
		
		new LicenseValidCheckAsync() {
			@Override
			protected void onPostExecute(LicenseValidCheckInfo info) {
				info.handleData(context);
				// A store purchase needs no licence registration.
				if (info.status == LicenseValidCheckInfo.LICENSE_CHECK_STATUS.NOT_REGISTERED
						&& Store.isPurchased(Store.SKU_PREMIUM))
					prefs.edit().putBoolean("biling_show_reg_dialog", false).commit();
				getPremiumStatus(prefs, context);
			}
		}.execute(data);
	}
	
	/**
	 * type 0: registration needed, 1: trial, 2: premium feature, 4: too many devices. The flag
	 * that asked for the dialog is cleared once it is shown.
	 */
	public static void purchaseDialog(final Context context, int type) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		int title;
		int text;
		switch (type) {
		case 0:
			title = R.string.alert_lic_go_to_registration_title;
			text = R.string.alert_lic_go_to_registration_text;
			editor.putBoolean("biling_show_reg_dialog", false);
			break;
		case 1:
			title = R.string.alert_lic_trial_go_to_registration_title;
			text = R.string.alert_lic_trial_go_to_registration_text;
			editor.putBoolean("biling_show_trial_dialog", false);
			editor.putBoolean("biling_trial_dialog_shown", true);
			break;
		case 4:
			title = R.string.alert_lic_exceeded_go_to_registration_title;
			text = prefs.getBoolean("trial", false) ? R.string.alert_lic_exceeded_go_to_registration_trial_text
					: R.string.alert_lic_exceeded_go_to_registration_text;
			editor.putBoolean("biling_show_exceed_lic_dialog", false);
			break;
		default:
			title = R.string.billingPurchaseTitle;
			text = R.string.billingPurchaseText;
			break;
		}
		editor.commit();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(true);
		builder.setPositiveButton(type == 2 ? R.string.billingPurchaseButton : R.string.alert_lic_go_to_buy,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (context instanceof Activity)
					Store.launchPurchaseFlow((Activity) context, Store.SKU_PREMIUM, PURCHASE_REQUEST);
			}
		});
		builder.setNegativeButton(R.string.alert_lic_go_to_form, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, LicenseActivity.class);
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		builder.show();
	}
	
	/**
	 * Takes the store's purchase result; true when the request was the purchase.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST)
			return false;
		Context context = MobileSecurityApp.getAppContext();
		getPremiumStatus(PreferenceManager.getDefaultSharedPreferences(context), context);
		return true;
	}
	
	public static void showLicenseExpiredNotification(Context context) {
		Notification notification = new Notification(context, LICENSE_NOTIFICATION_ID,
				context.getString(R.string.alert_lic_go_to_registration_title),
				context.getString(R.string.alert_lic_go_to_registration_text),
				R.drawable.tp_ic_status_shield_normal);
		notification.addPendingIntent(LicenseActivity.class);
		notification.apply();
	}
}
