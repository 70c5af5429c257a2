/*
 * Collects TeeJobBase entries, such as TeeJobApp or TeeJobFile items, under a type tag. The tag
 * starts as NONE until SetType changes it.
 */
package com.cyvivik.mobilesecurity.antivirus;

import java.util.ArrayList;
import java.util.List;

public class TeeJobResult {

	public enum ENUM_TEE_JOB_RESULT_TYPE {
		NONE(0x00),
		APP(0x0A),
		FILE(0x14),
		
		_LAST(0x5A);
		
		private final int value;
		
		private ENUM_TEE_JOB_RESULT_TYPE(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return this.value;
		} // getValue
	} // enum ENUM_TEE_JOB_RESULT_TYPE
	
	/*
	 * Data
	 */
	
	private List<TeeJobBase> list;
	private ENUM_TEE_JOB_RESULT_TYPE type;
	
	/*
	 * Methods
	 */
	
	public TeeJobResult() {
		this.list = new ArrayList<TeeJobBase>();
		this.type = ENUM_TEE_JOB_RESULT_TYPE.NONE;
	} // constructor
	
	public void SetType(ENUM_TEE_JOB_RESULT_TYPE type) {
		this.type = type;
	} // SetType
	
	public ENUM_TEE_JOB_RESULT_TYPE GetType() {
		return this.type;
	} // GetType
	
	public boolean AddInfection(TeeJobBase infection) {
		// Appends without any checks, so null and duplicate entries are kept. GetInfections
		// returns this same live list, not a copy.
		return this.list.add(infection);
	} // AddInfection
	
	public List<TeeJobBase> GetInfections() {
		return this.list;
	} // GetInfections
	
} // class TeeJobResult
