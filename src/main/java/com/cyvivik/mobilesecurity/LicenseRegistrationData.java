/*
 * Holds what a license registration request sends: device details shared by all requests, plus the
 * credentials for one of three request kinds. Each constructor fills the device fields and sets
 * type to its own kind, which decides the license element LicenseRegisterAsync builds. Fields that
 * belong to the other kinds stay null. The device ID is set separately and may be left null.
 */
package com.cyvivik.mobilesecurity;

import java.io.Serializable;

public class LicenseRegistrationData implements Serializable {
	/**
	 * Selects which branch applies, both when building the request and when storing the result.
	 */
	public enum REGISTRATION_TYPE_ENUM {
		ACCOUNT,
		ACTIVATION_CODE,
		TRIAL,
	};
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7865598740704735382L;
	private String deviceID;
	private String activationCode;
	private String androidID;
	private String phoneNumber;
	private String phoneModel;
	private String androidVersion;
	private String MSVersion;
	
	private boolean isTrial;
	
	/**
	 * Public and mutable; set by the constructors, then read when the request is built and when
	 * the result is stored.
	 */
	public REGISTRATION_TYPE_ENUM type;
	
	private String accountEmail;
	private String accountPassword;
	
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getMSVersion() {
		return MSVersion;
	}

	/**
	 * Activation-code request; email and password stay null.
	 */
	public LicenseRegistrationData(String _activationCode, String _androidID, String _phoneNumber, String _phoneModel, String _androidVersion, String _MSVersion)
	{		
		this.activationCode = _activationCode;
		this.androidID = _androidID;
		this.phoneNumber = _phoneNumber;
		this.phoneModel = _phoneModel;
		this.androidVersion = _androidVersion;
		this.MSVersion = _MSVersion;
		
		this.type = REGISTRATION_TYPE_ENUM.ACTIVATION_CODE;
	}
	
	/**
	 * Account request; the password is kept as given, and on success LicenseRegistrationInfo
	 * writes it to preferences under portal_pwd_hash.
	 */
	public LicenseRegistrationData(String _email, String _password, String _androidID, String _phoneNumber, String _phoneModel, String _androidVersion, String _MSVersion)
	{		
		this.accountEmail = _email;
		this.accountPassword = _password;
		this.androidID = _androidID;
		this.phoneNumber = _phoneNumber;
		this.phoneModel = _phoneModel;
		this.androidVersion = _androidVersion;
		this.MSVersion = _MSVersion;
		
		this.type = REGISTRATION_TYPE_ENUM.ACCOUNT;
	}
	
	
	/**
	 * type is TRIAL whatever _trial holds; the flag is only kept so isTrial can return it.
	 */
	public LicenseRegistrationData(boolean _trial, String _androidID, String _phoneNumber, String _phoneModel, String _androidVersion, String _MSVersion)
	{		
		this.isTrial = _trial;
		this.androidID = _androidID;
		this.phoneNumber = _phoneNumber;
		this.phoneModel = _phoneModel;
		this.androidVersion = _androidVersion;
		this.MSVersion = _MSVersion;
		
		this.type = REGISTRATION_TYPE_ENUM.TRIAL;
	}
	
	public String getAndroidID() {
		return androidID;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPhoneModel() {
		return phoneModel;
	}
	public String getAndroidVersion() {
		return androidVersion;
	}
	public String getActivationCode() {
		return activationCode;
	}
	public String getAccountEmail()
	{
		return this.accountEmail;
	}
	public String getAccountPassword()
	{
		return this.accountPassword;
	}
	
	public boolean isTrial()
	{
		return this.isTrial;
	}
}
