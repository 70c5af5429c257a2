/*
 * Decides from preferences and the blocker database whether a number should be blocked, and ends
 * the current call through TelecomManager. blockNow is static and needs no instance. The
 * constructor only captures the TelecomManager and the incoming_number extra for endCall and
 * getCallNumber.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * Ends calls through TelecomManager, which needs the ANSWER_PHONE_CALLS permission.
 */
public class TPBlocker {

	private TelecomManager telecomService;
	
	/**
	 * Gates the verbose logging; while false, none of the guarded Log calls run.
	 */
	private static Boolean DEBUG = false;
	
	private String callNumber;
	
	TPBlocker(Context context, Intent intent)
	{
		telecomService = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		// A missing extras bundle or any other exception is printed and swallowed, leaving
		// callNumber null.
		try {
			setCallNumber(intent.getExtras().getString("incoming_number"));
			if(DEBUG)
			Log.v(this.getClass().getSimpleName(), "Incomig call from: " + getCallNumber());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void endCall() {
		try {
			this.telecomService.endCall();
			if(DEBUG)
			Log.v(this.getClass().getSimpleName(), "Hang up");
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	
	private void silenceRinger() {

	}
	
	/**
	 * 
	 * @param direction 1-IN, anything else OUT
	 * @param action suffix of the blocker preference keys
	 * @param number 
	 * @return whether the number should be blocked
	 */
	public static Boolean blockNow(Context context, Integer direction, String action, String number) {
		// A null number returns false before the database is opened.
		Boolean isBlocked = false;
		if(number == null) return isBlocked;
		if(DEBUG) Log.d("TPBlocker", "blockNow dir: " + direction);
		if(DEBUG) Log.d("TPBlocker", "blockNow act: " + action);
		if(DEBUG) Log.d("TPBlocker", "blockNow num: " + number);
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String directionKey = "";
		if(direction == 1) {
			directionKey = "in";
		} else directionKey = "out";
		BlockerDataBaseDataSource blockerDataBaseDataSource = new BlockerDataBaseDataSource(context);
		blockerDataBaseDataSource.open();
		Boolean isWhite = false;
		// Read from blocker_in_block_type or blocker_out_block_type, default "1". The list toggles
		// use keys such as blocker_in_blacklist_ followed by action.
		Integer block_type = Integer.parseInt(sharedPref.getString("blocker_"+directionKey+"_block_type", "1"));
		if(DEBUG) Log.d("TPBlocker", "blockNow block_type: " + block_type);
		switch (block_type) {
		// Mode 1: a blacklist hit blocks. A whitelist hit, checked only when not blacklisted,
		// exempts the number from the unknown rule, which blocks numbers whose contact display
		// name is empty. Example: blacklist and whitelist off, unknown on, no contact name:
		// isWhite is false, so isBlocked becomes true.
		case 1:
			if(DEBUG) Log.d("TPBlocker", "direction: " + directionKey);
		    if(DEBUG) Log.d("TPBlocker", "action: " + action);
		    if(DEBUG) Log.d("TPBlocker", "number: " + number);
		    
			if(sharedPref.getBoolean("blocker_"+directionKey+"_blacklist_" + action, false)) {
				isBlocked = blockerDataBaseDataSource.isInList(number, "black_list", direction);
				if(DEBUG) Log.d("TPBlocker", "1] isBlocked: " + isBlocked);
			
			}
			
			if(sharedPref.getBoolean("blocker_"+directionKey+"_whitelist_" + action, false)) {
				if(!isBlocked) {
					isWhite = blockerDataBaseDataSource.isInList(number, "white_list", direction);
					if(DEBUG) Log.d("TPBlocker", "1] isWhite: " + String.valueOf(isWhite));
				}
			}
			
			if(!isBlocked) { // ak nie je blokovany blacklistom
				if(sharedPref.getBoolean("blocker_"+directionKey+"_unknown_" + action, false) && !isWhite) {
				    	isBlocked = MobileSecurityApp.getContactDisplayNameByNumber(context, number).equals("");
				    	if(DEBUG) Log.d("TPBlocker", "1] isUnknown: " + isBlocked);
				    
				}
			}
			break;
		case 2:
			isBlocked = true;
			if(DEBUG) Log.d("TPBlocker", "2] all is blocked");
			
			break;
		// Mode 4 blocks only blacklisted numbers; with its toggle off, nothing is blocked.
		case 4:
			if(sharedPref.getBoolean("blocker_"+directionKey+"_blacklist_" + action, false)) {
				isBlocked = blockerDataBaseDataSource.isInList(number, "black_list", direction);
			}
			if(DEBUG) Log.d("TPBlocker", "4] isNotWhite" + isBlocked);
			
			break;
		// Mode 8 allows only whitelisted numbers, and blocks everything when the whitelist toggle
		// is off. A block type outside 1, 2, 4 and 8 leaves isBlocked false.
		case 8:
			if(sharedPref.getBoolean("blocker_"+directionKey+"_whitelist_" + action, false)) {
				isBlocked = !blockerDataBaseDataSource.isInList(number, "white_list", direction);;
			} else isBlocked = true;
			if(DEBUG) Log.d("TPBlocker", "8] isBlocked: " + isBlocked);
			
			break;
		
		}
		
		
		
		blockerDataBaseDataSource.close();
		
		return isBlocked;
	}
	
	public String getCallNumber() {
		return callNumber;
	}
	
	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}
}
