/*
 * Lists past scan jobs returned by MobileSecurityDaemon.GetCemeteryList below a header row, and
 * opens AntivirusReport for the tapped job. The list is filled only when the binder reports the
 * service connected, and it is emptied when the service disconnects. The same listValues list
 * backs both the adapter and the click lookup, so a click position maps onto it once the header
 * row is subtracted. The binding made in onCreate is released in onDestroy.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.BaseListActivity;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.MobileSecurityDaemonActivityBinder;
import com.cyvivik.mobilesecurity.R;

import java.util.ArrayList;

public class AntivirusCemeteryActivity extends  BaseListActivity
{
	private AntivirusCemeteryAdapter adapter = null;
	private MobileSecurityDaemonActivityBinder daemonBinder = null;
	private ListView list = null;
	private ArrayList<TeeJob> listValues = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		boolean success = true;
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setSubtitle(getString(R.string.antivirus_cemetery_title));
	    
		list = this.getListView();
		if( list != null )
		{
			list.setBackgroundResource(R.drawable.background2);
			list.setPadding(10, 10, 10, 10);
			Context context = this.getApplicationContext();
			LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View header = inflater.inflate(R.layout.activity_antivirus_cemetery_header, null, false);
			// The header occupies position 0, which is why onListItemClick decrements the position
			// before indexing listValues.
			list.addHeaderView(header);
		}
		
		daemonBinder = new MobileSecurityDaemonActivityBinder( this );
		if( daemonBinder == null )
			success = false;
		else
		{
			daemonBinder.doBind();
			// Both callbacks keep listValues and the adapter in step, so a click after a
			// disconnect finds listValues null and does nothing.
			daemonBinder.setOnServiceConnectedListener
			(
				new MobileSecurityDaemonActivityBinder.OnServiceConnectedListener()
				{
					@Override
					public void onServiceDisconnected()
					{
						listValues = null;
						setListAdapter(null);
					}
					
					@Override
					public void onServiceConnected()
					{
						MobileSecurityDaemon msd = daemonBinder.getDaemon();
						if( msd == null )
							return;
						
						// The result is cast to ArrayList for the adapter; a null result leaves
						// the list without an adapter.
						listValues = (ArrayList<TeeJob>) msd.GetCemeteryList();
						if(listValues == null)
							return;
						
						adapter = new AntivirusCemeteryAdapter(AntivirusCemeteryActivity.this, listValues);
						if(adapter != null)	
							setListAdapter(adapter);
					}
				}
			);
		}

		if( !success )
			finish();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(daemonBinder != null)
		{
			// This pairs with doBind in onCreate, and clearing the field stops a second unbind.
			daemonBinder.doUnbind();
			daemonBinder = null;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed(); 
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
			{
				finish();
				return true;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		// Skip the header row
		position--;
		if(listValues != null && position >= 0)
		{
			// Example: tapping the first job row gives position 1, which becomes index 0; only the
			// job's UUID travels in the "job" extra.
			TeeJob job = listValues.get(position);
			if(job == null)
				return;
				
			Intent it = new Intent(this, AntivirusReport.class);
			it.putExtra("job", job.GetUuid());
			startActivity(it);
		}
	}
}
