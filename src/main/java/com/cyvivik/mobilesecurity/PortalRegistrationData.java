/*
 * Holds everything sent in one portal registration request, which PortalRegistrationAsync.sendData
 * reads to build its XML. Each of the three constructors sets type to one registration path and
 * fills only the fields that path needs, leaving the rest null or false. Optional parts (device
 * ID, remote-command flags, new-user details, serial number, description) are added afterwards
 * through setters, before the task runs. isSettingsUpdate is set directly and suppresses the
 * newuser section of the request.
 */
package com.cyvivik.mobilesecurity;

public class PortalRegistrationData {
	/**
	 * Chooses which credential block sendData writes into auth.
	 */
	public static enum REGISTRATION_TYPE_ENUM {
		ACCOUNT, ACTIVATION_CODE, TRIAL
	};

	/**
	 * Set by each constructor, but public, so callers can change it later; sendData switches on
	 * it.
	 */
	public REGISTRATION_TYPE_ENUM type;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * Optional; sendData hashes and sends it only when non-null.
	 */
	private String deviceID;
	private String activationCode;
	private String androidID;
	private String phoneNumber;
	private String phoneModel;
	private String androidVersion;
	private String MSVersion;
	private String accountEmail;
	private String accountPassword;
	private String devPass;
	private boolean isTrial;
	private boolean enabWebControl;
	private boolean enabGeolocation;
	private boolean enabWipe;
	private boolean enabLock;
	/**
	 * The newuser section is written only when this is true and isSettingsUpdate is false.
	 */
	private boolean newUser;
	private String name;
	private String countryCode;
	private String company;
	private String serialNumber;
	/**
	 * Set to true to send auth, device and settings data without the newuser section, even when
	 * newUser is true.
	 */
	public boolean isSettingsUpdate = false;
	private String description;
	
	/**
	 * Activation-code registration: sendData hashes the code; the email and password stay null
	 * unless set later.
	 */
	public PortalRegistrationData(String activationCode, String androidID,
			String phoneNumber, String phoneModel, String androidVersion,
			String MSversion, String devPass) {

		this.activationCode = activationCode;
		this.androidID = androidID;
		this.phoneNumber = phoneNumber;
		this.phoneModel = phoneModel;
		this.androidVersion = androidVersion;
		this.MSVersion = MSversion;
		this.devPass = devPass;
		this.type = REGISTRATION_TYPE_ENUM.ACTIVATION_CODE;
	}
	
	/**
	 * Account registration: sendData escapes the email and web password and sends them in plain
	 * form in auth, and again in newuser when that section is written.
	 */
	public PortalRegistrationData(String email, String webPass,
			String androidID, String phoneNumber, String phoneModel,
			String androidVersion, String MSVersion, String devPass) {

		this.accountEmail = email;
		this.accountPassword = webPass;
		this.androidID = androidID;
		this.phoneNumber = phoneNumber;
		this.phoneModel = phoneModel;
		this.androidVersion = androidVersion;
		this.MSVersion = MSVersion;
		this.devPass = devPass;
		this.type = REGISTRATION_TYPE_ENUM.ACCOUNT;
	}

	/**
	 * Trial registration: sendData writes <trial>1</trial> based on type, not on the isTrial value
	 * stored here.
	 */
	public PortalRegistrationData(boolean isTrial, String androidID,
			String phoneNumber, String phoneModel, String androidVersion,
			String MSVersion, String devPass) {

		this.isTrial = isTrial;
		this.androidID = androidID;
		this.phoneNumber = phoneNumber;
		this.phoneModel = phoneModel;
		this.androidVersion = androidVersion;
		this.MSVersion = MSVersion;
		this.devPass = devPass;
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

	public String getMSVersion() {
		return MSVersion;
	}

	public String getAccountEmail() {
		return accountEmail;
	}

	public String getAccountPassword() {
		return accountPassword;
	}

	public String getDevPass() {
		return devPass;
	}

	public void setAccountEmail(String accountEmail) {
		this.accountEmail = accountEmail;
	}

	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}

	public boolean isTrial() {
		return isTrial;
	}

	/**
	 * All four flags are replaced together; sendData writes each one as 1 or 0, with web control
	 * forced to 1 for ACCOUNT requests.
	 */
	public void setRemoteCommands(boolean enabWebControl,
			boolean enabGeolocation, boolean enabWipe, boolean enabLock) {
		this.enabWebControl = enabWebControl;
		this.enabGeolocation = enabGeolocation;
		this.enabWipe = enabWipe;
		this.enabLock = enabLock;

	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public boolean isEnabledWebControl() {
		return enabWebControl;
	}

	public boolean isEnabledGeolocation() {
		return enabGeolocation;
	}

	public boolean isEnabledWipe() {
		return enabWipe;
	}

	public boolean isEnabledLock() {
		return enabLock;
	}

	public boolean isNewUser() {
		return newUser;
	}

	/**
	 * newUser gates the newuser section; sendData sends name, country code and company only when
	 * each is non-null and non-empty.
	 */
	public void setNewUser(boolean newUser, String name, String countryCode,
			String company) {
		this.newUser = newUser;
		this.name = name;
		this.company = company;
		this.countryCode = countryCode;
	}

	public String getName() {
		return name;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCompany() {
		return company;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Sent escaped as <memo> when non-null.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
