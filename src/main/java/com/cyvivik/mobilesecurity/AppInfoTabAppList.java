/*
 * Hosts a list fragment that shows installed apps with their permission counts, loaded straight
 * from AppInfo without a background collect step. The list and the adapter live in static fields,
 * which lets the static refreshApp prune uninstalled packages without a fragment instance.
 * onResume reloads the list when it is empty and drops packages that are no longer installed. A
 * row tap opens AppInfoDetail for a result, and RESULT_OK removes the returned package.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.Iterator;
import java.util.List;

public class AppInfoTabAppList extends BaseFragmentActivity  {

	/**
	 * Set to the application context on every onCreate.
	 */
	public static Context context = null;
	/**
	 * Static so that the static refreshApp can notify it; it is replaced each time the fragment
	 * builds a new adapter.
	 */
	public static ArrayListFragment.AppInfoAdapter bAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            ArrayListFragment list = new ArrayListFragment();

            fm.beginTransaction()
                    .add(android.R.id.content, list).commit();
        }
    }

    public static class ArrayListFragment extends SherlockListFragment {
    	
    	/**
    	 * Shared by all fragment instances and by refreshApp; it is the same List object the
    	 * current adapter wraps.
    	 */
    	private static List<AppInfoItem> appInfoList;
    	
    	@Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		super.onActivityCreated(savedInstanceState);
    		ListView list = getListView();
			list.setBackgroundResource(R.drawable.background2);
			list.setPadding(10, 10, 10, 10);
			list.setFastScrollEnabled(true);
			
    		// The AppInfo object is opened only for the duration of the query and closed after the
    		// adapter is set.
    		AppInfo appInfo = new AppInfo(getActivity().getApplicationContext(), false);
    		appInfo.open();
    		appInfoList = appInfo.getAppInfoList(getActivity().getApplicationContext(), null);
    		bAdapter = new AppInfoAdapter(getActivity().getApplicationContext(), appInfoList);
    		setListAdapter(bAdapter);
    		appInfo.close();
    	}

    	@Override
		public void onResume() {
			super.onResume();
	        // An empty list, for example one emptied by pruning or an empty first load, triggers a
	        // fresh query and a new adapter before pruning.
	        if (appInfoList.size() == 0) {
	    		AppInfo appInfo = new AppInfo(getActivity().getApplicationContext(), false);
	    		appInfo.open();
	    		appInfoList = appInfo.getAppInfoList(getActivity().getApplicationContext(), null);
	    		bAdapter = new AppInfoAdapter(getActivity().getApplicationContext(), appInfoList);
	    		setListAdapter(bAdapter);
	    		appInfo.close();
	        }
			// Kontrola, zda u seznamu existuje aplikace ještì nainstalovana
			Iterator<AppInfoItem> itr = appInfoList.iterator();
			while (itr.hasNext()) {
				AppInfoItem item = itr.next();
				String packName = item.getPackageName();
				if (packName != null) {
					if (!MobileSecurityApp.isAppInstalled(getActivity().getPackageManager(),
							packName)) {
						itr.remove();
					}
				}
			}
			bAdapter.notifyDataSetChanged();
			
		}

    	/**
    	 * The list has no header, so the position indexes appInfoList directly.
    	 */
    	@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
    		showDetail(appInfoList.get(position));
		}
    	
    	@Override
    	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    		super.onActivityResult(requestCode, resultCode, data);
    		// The entry is removed by exact package-name match, and all duplicates go too.
    		if (resultCode == Activity.RESULT_OK) {
    			// Pokud detail vratil OK, tak smazat balek ze seznamu
    			String packageName = data.getStringExtra("packageName");
    			Iterator<AppInfoItem> itr = appInfoList.iterator();
    			while (itr.hasNext()) {
    				AppInfoItem item = itr.next();
    				if (item.getPackageName().equals(packageName)) {
    					itr.remove();
    				}
    			}
    			bAdapter = new AppInfoAdapter(getActivity().getApplicationContext(),
    					appInfoList);
    			setListAdapter(bAdapter);

    		}

    	}

    	
    	private void showDetail(AppInfoItem item) {
    		Intent appInfoDetail = new Intent(getActivity(),
    				AppInfoDetail.class);
    		appInfoDetail.putExtra("name", item.getAppName());
    		appInfoDetail.putExtra("packageName", item.getPackageName());
    		appInfoDetail.putExtra("permsCount", String.valueOf(item.getPermsCount()));
    		// Started from the fragment, so the result is delivered to this fragment's
    		// onActivityResult.
    		startActivityForResult(appInfoDetail, 0);
    	}

		/**
		 * Builds rows identical to those in AppInfoList's adapter: name, package, count on a
		 * coloured shield, and an optional icon.
		 */
		public class AppInfoAdapter extends BaseAdapter {

			private LayoutInflater inflater;
			private List<AppInfoItem> mData;
		
			public AppInfoAdapter(Context context, List<AppInfoItem> data) {
				super();
		
				inflater = LayoutInflater.from(context);
				mData = data;
			}
		
			@Override
			public int getCount() {
				return mData.size();
			}
		
			@Override
			public Object getItem(int position) {
				return mData.get(position);
			}
		
			@Override
			public long getItemId(int position) {
				return position;
			}
		
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					v = inflater.inflate(R.layout.app_info_list_row, parent,
							false);
				}
				AppInfoItem item = mData.get(position);
				((TextView) v.findViewById(R.id.app_info_row_name)).setText(item
						.getAppName());
				((TextView) v.findViewById(R.id.app_info_row_package)).setText(item
						.getPackageName());
				TextView textAppCount = ((TextView) v
						.findViewById(R.id.app_info_row_perms));
				
				// change color according perms count
				int permsCount = item.getPermsCount();
				if (permsCount == 0) {
					textAppCount.setTextColor(Color.BLACK);
					textAppCount.setBackgroundResource(R.drawable.tp_ic_shield_green);
				} else if (permsCount <= 5) {
					textAppCount.setTextColor(Color.BLACK);
					textAppCount.setBackgroundResource(R.drawable.tp_ic_shield_yellow);
				} else if (permsCount <= 10) {
					textAppCount.setTextColor(Color.BLACK);
					textAppCount.setBackgroundResource(R.drawable.tp_ic_shield_orange);
				} else {
					textAppCount.setTextColor(Color.BLACK);
					textAppCount.setBackgroundResource(R.drawable.tp_ic_shield_red);
				}
				
				textAppCount.setText(String.valueOf(item.getPermsCount()));
		
				if (item.getPackageIcon() != null) {
					ImageView image = ((ImageView) v
							.findViewById(R.id.app_info_row_icon));
					image.setImageDrawable(item.getPackageIcon());
				}
				return v;
			}
		
		}

		/**
		 * Relies on onActivityCreated having set appInfoList and bAdapter; notifyDataSetChanged
		 * runs once per item inside the loop.
		 */
		public static void refreshApp(PackageManager packageManager) {
			// Kontrola, zda u seznamu existuje aplikace ještì nainstalovana
			Iterator<AppInfoItem> itr = appInfoList.iterator();
			while (itr.hasNext()) {
				AppInfoItem item = itr.next();
				String packName = item.getPackageName();
				if (packName != null) {
					if (!MobileSecurityApp.isAppInstalled(packageManager,
							packName)) {
						itr.remove();
					}
				}
				bAdapter.notifyDataSetChanged();
			}
			
		}
    	
    }
}
