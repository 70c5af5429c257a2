/*
 * Holds one browser URL filter row: its database id, its URL, and whether the URL is whitelisted
 * or blacklisted. directionNumber is the integer written to the direction column.
 */
package com.cyvivik.mobilesecurity;

public class SafeBrowserFilterItem {
	public enum DIRECTION {
		WHITELIST(1), 
		BLACKLIST(2);
		
		public int directionNumber;
		private DIRECTION(int directionNumber) {
			this.directionNumber = directionNumber;
		}
	}
	
	private long id;
	private String url;
	private DIRECTION direction;
	
	public SafeBrowserFilterItem(long id, String url, DIRECTION direction) {
		this.id = id;
		this.url = url;
		this.direction = direction;
	}

	public long getId() {
		return id;
	}
	
	public String getUrl() {
		return url;
	}

	public DIRECTION getDirection() {
		return direction;
	}
}
