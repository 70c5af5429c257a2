/*
 * Holds two int revision numbers and a long revision date, all of which start at zero until their
 * setters change them.
 */
package com.cyvivik.mobilesecurity.antivirus;

public class VirDbInfo {

	private int intRevMajor;
	private int intRevMinor;
	private long intRevDate;
	
	/**
	 * super() calls Object's constructor, and the explicit zeros repeat Java's defaults, so a new
	 * instance reads 0, 0 and 0.
	 */
	public VirDbInfo() {
		super();
		this.intRevMajor = 0;
		this.intRevMinor = 0;
		this.intRevDate = 0;
	}

	public int getIntRevMajor() {
		return this.intRevMajor;
	}

	public void setIntRevMajor(int intRevMajor) {
		this.intRevMajor = intRevMajor;
	}

	public int getIntRevMinor() {
		return this.intRevMinor;
	}

	public void setIntRevMinor(int intRevMinor) {
		this.intRevMinor = intRevMinor;
	}

	public long getIntRevDate() {
		return this.intRevDate;
	}

	public void setIntRevDate(long intRevDate) {
		this.intRevDate = intRevDate;
	}
	
	
}
