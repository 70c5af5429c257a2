/*
 * Base state shared by scan items: whether the item is infected and the infection text. A new item
 * starts as not infected with a null infection.
 */
package com.cyvivik.mobilesecurity.antivirus;

public class TeeJobBase {
	
	private boolean bInfected;
	private String strInfection;
	
	public TeeJobBase() {
		this.SetInfected(false);
		this.SetInfection(null);
	} // constructor
	
	public boolean IsInfected() {
		return this.bInfected;
	} // IsInfected
	
	public void SetInfected(boolean bInfected) {
		this.bInfected = bInfected;
	} // SetInfected
	
	public String GetInfection() {
		return this.strInfection;
	} // GetInfection
	
	public void SetInfection(String strInfection) {
		this.strInfection = strInfection;
	} // SetInfection
	
} // class TeeJobBase
