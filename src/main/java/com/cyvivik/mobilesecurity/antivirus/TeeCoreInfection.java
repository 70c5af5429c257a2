/*
 * Holds what a native scan reports for one item: a status code, one of the four constants, and the
 * infection name. It starts as UNKNOWN with no name; ScanThread acts only on INFECTED.
 */
package com.cyvivik.mobilesecurity.antivirus;

public class TeeCoreInfection {

	public static final int DEF_TEE_CORE_INFECTION_STATUS_UNKNOWN = 0;
	public static final int DEF_TEE_CORE_INFECTION_STATUS_CLEAN = 1;
	public static final int DEF_TEE_CORE_INFECTION_STATUS_INFECTED = 2;
	public static final int DEF_TEE_CORE_INFECTION_STATUS_POSSIBLE = 3;
	
	private int infected = 0;
	private String infection = null;
	
	/**
	 * Being package-private, only code in this package can create holders.
	 */
	TeeCoreInfection() {
	
		this.infected = TeeCoreInfection.DEF_TEE_CORE_INFECTION_STATUS_UNKNOWN;
		this.infection = null;
	}
	
	public int getInfected() {
		
		return infected;
	}
	
	public void setInfected(int infected) {
		
		this.infected = infected;
	}
	
	public String getInfection() {
		
		return infection;
	}
	
	public void setInfection(String infection) {
		
		this.infection = infection;
	}
}
