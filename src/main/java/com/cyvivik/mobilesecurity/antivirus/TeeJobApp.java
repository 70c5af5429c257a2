/*
 * Holds a name, a package string, an int icon and a file path for one app item, adding these to
 * the infection flag and infection text inherited from TeeJobBase.
 */
package com.cyvivik.mobilesecurity.antivirus;

public class TeeJobApp extends TeeJobBase {
	
	private int iIcon;
	private String strName;
	private String strPackage;
	private String filePath;
	
	/**
	 * The constructor leaves the file path null, so callers that need it must call setFilePath
	 * afterwards.
	 */
	public TeeJobApp(String strName, String strPackage, int iIcon) {
		this.SetName(strName);
		this.SetPackage(strPackage);
		this.SetIcon(iIcon);
	} // constructor
	
	public String GetName() {
		return this.strName;
	} // GetName
	
	public void SetName(String strName) {
		this.strName = strName;
	} // SetName
	
	public String GetPackage() {
		return this.strPackage;
	} // GetPackage
	
	public void SetPackage(String strPackage) {
		this.strPackage = strPackage;
	} // SetPackage
	
	public int GetIcon() {
		return this.iIcon;
	} // GetIcon
	
	public void SetIcon(int iIcon) {
		this.iIcon = iIcon;
	} // SetIcon
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
} // TeeJobApp
