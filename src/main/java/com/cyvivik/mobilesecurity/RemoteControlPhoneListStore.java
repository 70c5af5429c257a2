package com.cyvivik.mobilesecurity;

import android.telephony.PhoneNumberUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlPhoneListStore {
	
	private String 					storeFile;
	private ArrayList<JSONObject>	records = new ArrayList<JSONObject>();

	/**
	 * Loads any saved list at once; a missing or unreadable file leaves the list empty.
	 */
	RemoteControlPhoneListStore(String strStoreFile) {
		
		// set file
		storeFile = strStoreFile;
		
		// try to load file
		loadFile();
		
	}
		
	private boolean loadFile() {

		boolean result = false;
		
		// init
		FileReader fileReader = null;
		
		// init
		JSONArray jsonArray = null;
		
	    // file exists?
		if(storeFile!=null)
		{
			File fileInfo = new File(storeFile);
			if(fileInfo.exists())
			{					
				// open file
				try {
					fileReader = new FileReader(fileInfo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return result;
				}
				
				// read file into buffer
				BufferedReader bufReader = new BufferedReader(fileReader);
				StringBuilder strResult = new StringBuilder();
				String strLine = "";
				try {
					while ((strLine = bufReader.readLine()) != null) {
						strResult.append(strLine);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// close resources
				try {
					fileReader.close();
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	
				// fill json array
				try {
					jsonArray = new JSONArray(strResult.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The list is replaced only when the whole file parses as a JSON array; otherwise
				// the old records stay and false is returned. Entries that are not objects are
				// skipped one by one.
				if (jsonArray != null) {
					// clear current list
					records.clear();
					
					if (jsonArray != null) {
					
						// add entries
				        for (int i=0;i<jsonArray.length();i++){
				        	try {
				        		JSONObject jsonObject = jsonArray.getJSONObject(i);
				        		if(jsonObject!=null)
				        		{
				        			records.add(jsonObject);
				        		}										
							} catch (JSONException e) {
								e.printStackTrace();
							}
				        }
				        
					}
	    
			        result = true;
					
			    }
				
			} // File Exists?
			
		} // filename valid?
			
		return result;
		
	}
	
	/**
	 * Rewrites the whole file from the in-memory list; nothing is appended.
	 */
	private boolean saveFile() {
		
		boolean result = false;

		// init
		FileWriter fileWriter = null;
		
		if(storeFile!=null)
		{				
	
			// create json array
			JSONArray jsonArray = new JSONArray();
			
			// add entries
			for (JSONObject jsonObject : records) {
				jsonArray.put(jsonObject);
			}
			
			// create string from json array
			String strResult = jsonArray.toString();
			
			// save file
			File fileInfo = new File(storeFile);
			// open file for writing
			try {
				fileWriter = new FileWriter(fileInfo);
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			// write to file
			BufferedWriter bufWriter = new BufferedWriter(fileWriter);
			try {
				bufWriter.write(strResult);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// close resources
			try {
				bufWriter.flush();
				bufWriter.close();
				fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
							
			// [OK]
			result = true;	
	    
	    } // filename valid?
			
		return result;
		
	}

	// *** State Changers ***

	public void onChanged() {
		
		// save file
		saveFile();
		
	}
	
	// *** Collection Operations ***
	
	public void addRecord(String strPhone, String strContact) {

		// create json object
		JSONObject record = new JSONObject();
		// Changes only memory; the file is rewritten only when onChanged() is called.
		try {
			
			// set content
			record.put("phone", PhoneNumberUtils.formatNumber(strPhone));
			record.put("contact", strContact);

			// add record
			if(records!=null)
			{
				records.add(record);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeping the emptied entry keeps later indexes stable. It no longer appears in getNumbers()
	 * or isPhoneInList(), but still counts in isEmpty() and is saved as an empty object. An
	 * out-of-range index throws.
	 */
	public void removeRecord(int index) {
		
		// set json object
		JSONObject record = records.get(index);

		// clear the record's fields; the entry itself stays in the list
		if(record!=null)
		{
			record.remove("phone");
			record.remove("contact");
		}

	}

	// *** Accesors ***

	public ArrayList<JSONObject> getList() {
		// This is the live list, so edits made through it change the store and are saved by
		// onChanged().
		return records;
	}

	public boolean isEmpty() {
		return records.size()>0?false:true;
	}
	
	public ArrayList<String> getNumbers() {
		
		// create phones array
		ArrayList<String> arrayPhones = new ArrayList<String>();
		
		// build phones array
		String value;
		for (JSONObject record : records) {
			if(record!=null && record.has("phone"))
			{
				try {
					Object objValue = record.get("phone");
					if(objValue!=null)
					{
						value = objValue.toString();
						arrayPhones.add(value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// return phones array
		return arrayPhones;
	}
	// is phone in the list
	public boolean isPhoneInList(String strPhone) {
		
		// init
		boolean result = false;
		
		// A null or empty number never matches.
		if(strPhone==null || strPhone.length()==0)
		{
			return result;
		}

		String value;
		for (JSONObject record : records) {
			if(record!=null && record.has("phone"))
			{
				try {
					Object objValue = record.get("phone");
					if(objValue!=null)
					{
						value = objValue.toString();
						
						// Stored numbers are formatted, so both sides are compared without
						// their separators: "+1 555-123-4567" matches "+15551234567".
						if(PhoneNumberUtils.normalizeNumber(strPhone).equals(PhoneNumberUtils.normalizeNumber(value)))
						{
							// we found what we searched, so return true here
							return true; 
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
		
		return result;
	}
	
}
