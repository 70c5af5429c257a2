package com.cyvivik.mobilesecurity;

/**
 * A row of the lists table: a named number list and its direction, 1 for incoming and 0 for
 * outgoing.
 */
public class TableList
{

	long _id;
	String name;
	int direction;

	public TableList()
	{
		super();
	}

	public TableList(String name, int direction)
	{
		super();
		this.name = name;
		this.direction = direction;
	}

	public String getName()
	{
		return name;
	}

	public int getDirection()
	{
		return direction;
	}
}
