/*
 * Pairs an extract type with a string value. Both are fixed when the object is constructed.
 */
package com.cyvivik.mobilesecurity.antivirus;

public class TeeJobExtract {

	/**
	 * Each constant carries a fixed int code that getValue returns, and _LAST closes the range.
	 * APP and FILE use the same codes as the result type enum in TeeJobResult.
	 */
	public enum ENUM_TEE_JOB_EXTRACT_TYPE {
		NONE(0x00),
		APP(0x0A),
		FILE(0x14),
		
		_LAST(0x5A);
		
		private final int value;
		
		private ENUM_TEE_JOB_EXTRACT_TYPE(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return this.value;
		} // getValue
	} // enum ENUM_TEE_JOB_EXTRACT_TYPE

	private ENUM_TEE_JOB_EXTRACT_TYPE type; // type
	private String value; // value
	
	public TeeJobExtract(ENUM_TEE_JOB_EXTRACT_TYPE type, String value) {
		this.type = type;
		this.value = value;
	} // constructor
	
	public ENUM_TEE_JOB_EXTRACT_TYPE GetType() {
		return this.type;
	} // GetType
	
	public String GetValue() {
		return this.value;
	} // GetValue
	
} // class TeeJobExtract
