/*
 * Checks whether a package is installed by passing the context's package manager and the name to
 * MobileSecurityApp.isAppInstalled.
 */
package com.cyvivik.mobilesecurity.utils;

import android.content.Context;

import com.cyvivik.mobilesecurity.MobileSecurityApp;

/**
 * Package helpers for the antivirus screens.
 */
public class AppSupport {
	
	public static boolean isAppInstalled(Context context, String packageName) {
		return MobileSecurityApp.isAppInstalled(context.getPackageManager(), packageName);
	}
}
