/*
 * Holds one log entry: an id, a long date, a group and a type taken from two enums, and a
 * JSONObject of extra values. Each enum stores an int code and builds a static map from code to
 * constant in a static block, so codes convert both ways with getValue and fromInt. Any unknown
 * code comes back as NONE, not null. The two constructors differ only in whether the id is
 * supplied; everything else is plain get/set access.
 */
package com.cyvivik.mobilesecurity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogsInfo {
	
	public enum ENUM_LOGS_INFO_GROUP
	{
		NONE(0),
		GENERAL(1),
		BLOCK_IN(10),
		BLOCK_OUT(20),
		SAFE_BROWSER(30),
		BACKUP_CONTACT(40),
		REMOTE_CONTROL(50),
		PARENTAL(60),
		_LAST(99);

	    private final int value;
	    /**
	     * Filled once by the static block below from values(); if two constants shared a code,
	     * only the later one would be found.
	     */
	    private static final Map<Integer,ENUM_LOGS_INFO_GROUP> intToTypeMap = new HashMap<Integer,ENUM_LOGS_INFO_GROUP>();
	    static {
	        for (ENUM_LOGS_INFO_GROUP type : ENUM_LOGS_INFO_GROUP.values()) {
	            intToTypeMap.put(type.value, type);
	        }
	    }

	    private ENUM_LOGS_INFO_GROUP(int value) {
	        this.value = value;
	    }

	    public int getValue() { return value; }

	    /**
	     * Example: fromInt(10) returns BLOCK_IN, while fromInt(5) or any code not listed returns
	     * NONE, so callers never receive null.
	     */
	    public static ENUM_LOGS_INFO_GROUP fromInt(int i) {
	    	ENUM_LOGS_INFO_GROUP type = intToTypeMap.get(Integer.valueOf(i));
	        if (type == null) 
	            return ENUM_LOGS_INFO_GROUP.NONE;
	        return type;
	    }	    
	}
	
	public enum ENUM_LOGS_INFO_TYPE
	{
		NONE(0),
		GENERAL_WRONG_PASSWORD(1),
		// BLOCK IN
		BLOCK_IN_CALL_BLOCKED(100),
		BLOCK_IN_SMS_BLOCKED(101),
		// BLOCK OUT
		BLOCK_OUT_CALL_BLOCKED(200),
		// SAFE BROWSER
		SAFE_BROSER_BLOCKED_URL(300),
		// BACKUP CONTACTS
		BACKUP_CONTACT_DEFAULT(400),
		BACKUP_CONTACT_RUN_RESTORE(401),		
		// REMOTE CONTROL
		REMOTE_CONTROL_COMMAND_RECEIVED_WRONG_PASS(500),
		REMOTE_CONTROL_COMMAND_LOC_DISABLED(501),
		REMOTE_CONTROL_COMMAND_UNKNOWN(502),
		REMOTE_CONTROL_COMMAND_PHONE_NOT_IN_WHITE_LIST(503),
		REMOTE_CONTROL_COMMAND_LOC_ANSWER_TO_FROM(504),
		REMOTE_CONTROL_COMMAND_LOC_ANSWER_TO_SUPERVISORS(505),
		REMOTE_CONTROL_COMMAND_REQUEST_SEND(506),
		REMOTE_CONTROL_COMMAND_REQUEST_DELIVERED(507),
		REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_TYPED(508),
		REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_USED(509),
		REMOTE_CONTROL_COMMAND_WIPE_ADMIN_DISABLED(510),
		REMOTE_CONTROL_COMMAND_PHONE_LOCKED(511),
		REMOTE_CONTROL_COMMAND_PHONE_UNLOCKED(512),
		REMOTE_CONTROL_COMMAND_LOCK_DISABLED(513),
		REMOTE_CONTROL_COMMAND_PREMIUM_EXPIRED(514),
		
		GEOFENCING_AREA_LEFT(600),
		_LAST(999);

	    private final int value;
	    /**
	     * Built the same way as the group map; codes here are grouped by hundreds, e.g. 500 to 514
	     * for the remote control types.
	     */
	    private static final Map<Integer,ENUM_LOGS_INFO_TYPE> intToTypeMap = new HashMap<Integer,ENUM_LOGS_INFO_TYPE>();
	    static {
	        for (ENUM_LOGS_INFO_TYPE type : ENUM_LOGS_INFO_TYPE.values()) {
	            intToTypeMap.put(type.value, type);
	        }
	    }

	    private ENUM_LOGS_INFO_TYPE(int value) {
	        this.value = value;
	    }

	    public int getValue() { return value; }

	    /**
	     * Example: fromInt(101) returns BLOCK_IN_SMS_BLOCKED, and an unknown code such as 102
	     * returns NONE.
	     */
	    public static ENUM_LOGS_INFO_TYPE fromInt(int i) {
	    	ENUM_LOGS_INFO_TYPE type = intToTypeMap.get(Integer.valueOf(i));
	        if (type == null) 
	            return ENUM_LOGS_INFO_TYPE.NONE;
	        return type;
	    }
	}
	
	/**
	 * Stays 0 when the constructor without an id is used, until set_id assigns it.
	 */
	int id;
	
	long date;
	
	ENUM_LOGS_INFO_GROUP group;
	ENUM_LOGS_INFO_TYPE type;
	/**
	 * Stored by reference, so later changes to the passed object show through get_vars.
	 */
	JSONObject vars;

	public LogsInfo(int id, long date,
					ENUM_LOGS_INFO_GROUP group,
					ENUM_LOGS_INFO_TYPE type,
					JSONObject vars)
	{
		super();
		this.id = id;
		this.date = date;
		this.group = group;
		this.type = type;
		this.vars = vars;
	}
	
	/**
	 * Same as the constructor above except that id is left at its default of 0.
	 */
	public LogsInfo(long date,
					ENUM_LOGS_INFO_GROUP group,
					ENUM_LOGS_INFO_TYPE type,
					JSONObject vars)
	{
		super();
		this.date = date;
		this.group = group;
		this.type = type;
		this.vars = vars;
	}
	
	public int get_id() {
		return id;
	}
	public void set_id(int id) {
		this.id = id;
	}
	public long get_date() {
		return date;
	}
	public void set_date(long date) {
		this.date = date;
	}
	public ENUM_LOGS_INFO_GROUP get_group() {
		return group;
	}
	public void set_group(ENUM_LOGS_INFO_GROUP group) {
		this.group = group;
	}
	public ENUM_LOGS_INFO_TYPE get_type() {
		return type;
	}
	public void set_type(ENUM_LOGS_INFO_TYPE type) {
		this.type = type;
	}
	public JSONObject get_vars() {
		return vars;
	}
	public void set_vars(JSONObject vars) {
		this.vars = vars;
	}
}
