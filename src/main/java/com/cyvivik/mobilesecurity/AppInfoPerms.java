/*
 * Holds one permission's name, title, description, protection level and the number of apps using
 * it, for the permissions list rows and the filtered app list.
 */
package com.cyvivik.mobilesecurity;

public class AppInfoPerms {

	private String permsName;
	private String permsTitle;
	private String permsDesc;
	/**
	 * Compared against the PermissionInfo protection constants to pick the shield colour.
	 */
	private int permsLevel;
	/**
	 * Shown as the number on each permission row.
	 */
	private int appCount;

	public String getPermsName() {
		return permsName;
	}

	public void setPermsName(String permsName) {
		this.permsName = permsName;
	}

	public String getPermsTitle() {
		return permsTitle;
	}

	public void setPermsTitle(String permsTitle) {
		this.permsTitle = permsTitle;
	}

	public String getPermsDesc() {
		return permsDesc;
	}

	public void setPermsDesc(String permsDesc) {
		this.permsDesc = permsDesc;
	}

	public int getPermsLevel() {
		return permsLevel;
	}

	public void setPermsLevel(int permsLevel) {
		this.permsLevel = permsLevel;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}

}
