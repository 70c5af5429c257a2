/*
 * Mutable row of a number list: the phone number, the id of its list, its own row id, and int
 * values for voice, sms and mms.
 */
package com.cyvivik.mobilesecurity;

public class TableNumber
{

	long _id;
	int lists_id;
	String number;
	int mms;
	int sms;
	int voice;

	public TableNumber()
	{
		super();
	}

	/**
	 * Leaves _id at 0. Arguments come in the order voice, sms, mms, which differs from the field
	 * declaration order, so callers must pass them accordingly.
	 */
	public TableNumber(int lists_id, String number, int voice, int sms, int mms)
	{
		super();
		this.lists_id = lists_id;
		this.number = number;
		this.voice = voice;
		this.sms = sms;
		this.mms = mms;
	}

	public long get_id()
	{
		return _id;
	}

	public void set_id(long _id)
	{
		this._id = _id;
	}

	public int getLists_id()
	{
		return lists_id;
	}

	public void setLists_id(int lists_id)
	{
		this.lists_id = lists_id;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public int getVoice()
	{
		return voice;
	}

	public void setVoice(int voice)
	{
		this.voice = voice;
	}

	public int getSms()
	{
		return sms;
	}

	public void setSms(int sms)
	{
		this.sms = sms;
	}

	public int getMms()
	{
		return mms;
	}

	public void setMms(int mms)
	{
		this.mms = mms;
	}
}
