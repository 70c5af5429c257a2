/*
 * Builds the antivirus main menu: a header showing the last signature update time, then action
 * rows read from four parallel string arrays and filtered by an enabler array. Tapping a row
 * dispatches on its key to start a scan in AntivirusScanner, ask MobileSecurityDaemon for a manual
 * update, open the preferences or open the results list. The three scan actions check
 * Billing.mIsPremium and otherwise show a purchase dialog. The adapter chooses row layouts from
 * the same premium flag, and onActivityResult hands purchase results to Billing first.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.BaseListActivity;
import com.cyvivik.mobilesecurity.HelpActivity;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.utils.Billing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AntivirusGeneral extends BaseListActivity
{
	/**
	 * Found in the header in onCreate and filled in onResume with the time of the last update
	 * check.
	 */
	TextView tvLastUpdate;
	Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.activity_title_antivirus_general));
		
		mContext = this;
		// A transparent cache colour hint keeps the background drawable visible while the list
		// scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundResource(R.drawable.background2);	
		getListView().setPadding(15,15,15,15);
		
		// The activity closes if the layout has no standard list view.
		ListView lv = (ListView)findViewById(android.R.id.list);
		if( lv == null )
		{
			finish();
			return;
		}

		/*
		 * We add a custom header
		 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.activity_antivirus_general_header, null);
		
		tvLastUpdate = (TextView)headerView.findViewById(R.id.antivirus_general_header_update);
		
		// Passing false makes the header unselectable, but it still counts as position 0 in click
		// callbacks.
		lv.addHeaderView(headerView, null, false);

		/*
		 * We fill the list with the main actions.
		 * The actions have a key to identify them. 
		 */
		lv.setDividerHeight(1);

		// The four arrays are indexed in parallel, so each must have at least as many entries as
		// the labels array.
		final String[] text1s = getResources().getStringArray(R.array.antivirus_general_actions_labels);
		final String[] keys = getResources().getStringArray(R.array.antivirus_general_actions_values);
		final String[] visibleOps = getResources().getStringArray(R.array.antivirus_general_actions_enabler);
		final String[] text2s = getResources().getStringArray(R.array.antivirus_general_actions_descs);

		final ArrayList<Map<String, String>> listActions = new ArrayList<Map<String, String>>();
		for (int i = 0; i < text1s.length; i++) 
		{ 
			// Boolean.valueOf gives true only for "true", ignoring case, so any other enabler
			// value hides that action.
			if( Boolean.valueOf(visibleOps[i]) )
			{
				Map<String, String> act = new HashMap<String, String>();
				act.put("name", text1s[i]);
				act.put("desc", text2s[i]);
				act.put("key", keys[i]);
        		listActions.add(act);
			}
		}

		// With every action hidden there is nothing to show, so the activity closes.
		if(listActions.size() == 0)
		{
			finish();
			return;
		}
	    
		// Only name and desc are bound to views; key stays in each map for click dispatch and for
		// the adapter's layout choice.
		String[] from = {"name", "desc"};

		AntivirusGeneralActionListAdapter adapter =
		    new AntivirusGeneralActionListAdapter(AntivirusGeneral.this, listActions, 
		    R.layout.activity_antivirus_general_item,
		    from, new int[] {R.id.antivirus_general_action_item_label, R.id.antivirus_general_action_item_desc, });

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// position counts the header row, so one is subtracted to index listActions.
				Map<String, String> map = listActions.get(position-1);
				// Example: with the header at 0, tapping the third visible row gives position 3
				// and listActions index 2.
				String key = map.get("key");
			
				Intent it;
				
				// scan_whole is tested in its own if, so the chain below still runs for it, but
				// none of that chain's keys match.
				if(key.equals("scan_whole"))
				{
					if(Billing.mIsPremium) {
						it = new Intent(AntivirusGeneral.this, AntivirusScanner.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("scan_type", "scan_whole");
						startActivity(it);
					} else Billing.purchaseDialog(mContext, 2);
				}
				if(key.equals("scan_app")) 
					if(Billing.mIsPremium) {
						it = new Intent(AntivirusGeneral.this, AntivirusScanner.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("scan_type", "scan_app");
						startActivity(it);
					} else Billing.purchaseDialog(mContext, 2);
				else if(key.equals("scan_ext"))
					if(Billing.mIsPremium) {
						it = new Intent(AntivirusGeneral.this, AntivirusScanner.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("scan_type", "scan_ext");
					startActivity(it);
					} else Billing.purchaseDialog(mContext, 2);
				else if(key.equals("scan_user") || key.equals("scan_scheduler"))
				{
					; // No action for these scans
				}
				else if(key.equals("scan_update"))
				{
					// The update is requested by starting the daemon service with the
					// upd_manual_request extra rather than by binding to it.
					it = new Intent(AntivirusGeneral.this, MobileSecurityDaemon.class);
					it.putExtra("upd_manual_request", true);
					startService(it);
				}
				else if(key.equals("scan_conf"))
				{
					it = new Intent(AntivirusGeneral.this, AntivirusPrefsActivity.class);
					startActivity(it);
				}
				else if(key.equals("scan_results"))
				{
					it = new Intent(AntivirusGeneral.this, AntivirusCemeteryActivity.class);
					startActivity(it);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_antivirus_general, menu);
		return true;
	}

	@Override 
	protected void onResume()
	{
		// A stored 0 means no check has been recorded, so the header keeps the text and visibility
		// its layout defines.
		long last_av_update = sharedPrefs.getLong("antivirus_update_last_check", 0);
		if( last_av_update != 0 )
		{
			Calendar datetime = Calendar.getInstance();
			datetime.setTimeInMillis(last_av_update);
			// A fixed day/month/year pattern is used here, unlike the locale-dependent formats in
			// the cemetery rows.
			String update_time = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(datetime.getTime()); 
			
			if( !update_time.equals("") )
			{
				tvLastUpdate.setText(getString(R.string.antivirus_general_last_upd) + update_time + ".");
				tvLastUpdate.setVisibility(View.VISIBLE);
				tvLastUpdate.setTextColor(Color.GREEN);
			}
		}
		
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) 
		{		
		// Opens HelpActivity with the resource id of the antivirus help text as an int extra.
		case R.id.menu_antivirus_help:
			Intent it = new Intent(AntivirusGeneral.this, HelpActivity.class);
			it.putExtra("string_help_id", R.string.help_antivirus);
			startActivity(it);
			return false;
		// The home item finishes the activity and then falls through to return false.
		case android.R.id.home:
			finish();
		default:
			return false;
		}
	}
	

	/**
	 * Needed to receive the result of the GooglePlay IAB.
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BILLING RESULT", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Billing.handleActivityResult returns true when it consumed the result; only other
		// results reach the superclass.
		if (!Billing.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d("BILLING RESULT", "onActivityResult handled by IABUtil.");
		}
	}
	
	

}
