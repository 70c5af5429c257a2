package com.cyvivik.mobilesecurity;

import android.graphics.drawable.Drawable;

/**
 * Holder for one app row built by AppInfo. The icon is null when the package could not be found,
 * and the adapters then keep the row's default icon.
 */
public class AppInfoItem {

	private String appName;
	private String packageName;
	private int permsCount;
	private Drawable packageIcon;

	public AppInfoItem(String appName, String packageName, int permsCount, Drawable packageIcon) {
		this.appName = appName;
		this.packageName = packageName;
		this.permsCount = permsCount;
		this.packageIcon = packageIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPermsCount() {
		return permsCount;
	}

	public Drawable getPackageIcon() {
		return packageIcon;
	}

}
