/*
 * A scan item that names one file by string and starts not infected, with its infection state
 * inherited from TeeJobBase.
 */
package com.cyvivik.mobilesecurity.antivirus;

public class TeeJobFile extends TeeJobBase {

	private String strFile;
	
	public TeeJobFile(String strFile) {
		this.SetFile(strFile);
		
	} // constructor
	
	public String GetFile() {
		return this.strFile;
	} // GetFile
	
	public void SetFile(String strFile) {
		this.strFile = strFile;
	} // SetFile
	
} // class TeeJobFile
