/*
 * Builds a nested JSON object on demand: root holds "vars", which holds an "inline" object of
 * string pairs and a "rows" array of {key, value, linkify} objects. Each level is created on the
 * first add and attached to its parent once. Later adds change the same instances, which the
 * parent already references, so they need no re-attaching. Until an add succeeds, getJSON and
 * toString return null.
 */
package com.cyvivik.mobilesecurity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsVars {
	
	private JSONObject	root	= null;
	private JSONObject	vars	= null;
	private JSONObject	inline	= null;	
	private JSONArray	rows	= null;
	
	LogsVars()
	{
	}	
	
	public boolean addInline(String key, String value)
	{
		// A null or empty key or value returns false and creates nothing.
		if ((key==null)||(key.length()==0)||(value==null)||(value.length()==0))
			return false;
		
		try {
			if (inline==null)
				inline = new JSONObject();
			
			inline.put(key, value);
			
			// add inline to vars:
			if (vars==null)
				vars = new JSONObject();
						
			// The has check skips re-attaching, because vars already holds a reference to inline
			// and sees each later put.
			if (!vars.has("inline"))
				vars.put("inline", inline);
			
			if (root==null)
				root = new JSONObject();
			
			if (!root.has("vars"))
				root.put("vars", vars);
				
		} catch (JSONException e) {
			// A JSONException is only printed, and the method still returns true.
			e.printStackTrace();
		} 
		
		return true;
	}
	
	public boolean addRow(String key, String value)
	{
		// Uses true for linkify.
		return addRow(key, value, true);
	}
	
	public boolean addRow(String key, String value, boolean linkify)
	{
		if ((key==null)||(key.length()==0)||(value==null)||(value.length()==0))
			return false;
		
		try {
			JSONObject row = new JSONObject();
			
			row.put("key", key);
			row.put("value", value);
			// Example: addRow("Number", "123", false) appends
			// {"key":"Number","value":"123","linkify":false} to rows.
			row.put("linkify", linkify);
			
			if (rows==null)
				rows = new JSONArray();
			
			rows.put(row);
			
			// add rows to vars:
			if (vars==null)
				vars = new JSONObject();
						
			if (!vars.has("rows"))
				vars.put("rows", rows);
			
			if (root==null)
				root = new JSONObject();
			
			if (!root.has("vars"))
				root.put("vars", vars);			
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		return true;
	}
	
	public JSONObject getJSON()
	{
		return root;
	}
	
	@Override
	public String toString()
	{
		// Nothing has been added yet, so there is no JSON to print.
		if (root==null)
			return null;
		
		return root.toString();
	}
}
