/*
 * Hosts a list fragment that shows every permission from AppInfo, with its title, name, optional
 * description and a count of apps. Each row's shield colour comes from the protection level. A tap
 * opens AppInfoList filtered to that permission by passing its name, title, description and level
 * as extras. The list and the adapter sit in static fields, so setAppInfoPermsList can swap in new
 * contents from anywhere once the fragment has loaded.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

public class AppInfoTabPermsList extends BaseFragmentActivity  {

	public static Context context = null;
	/**
	 * Static so that setAppInfoPermsList can notify it; it is null until onActivityCreated runs.
	 */
	public static ArrayListFragment.AppInfoPermsAdapter bAdapterPerms = null;
	/**
	 * The same List instance is wrapped by bAdapterPerms, and setAppInfoPermsList refills it in
	 * place.
	 */
	public static List<AppInfoPerms> appInfoPermsList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Adds the fragment only on a fresh start, because the fragment manager restores it after
        // recreation.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            ArrayListFragment list = new ArrayListFragment();

            fm.beginTransaction()
                    .add(android.R.id.content, list).commit();
        }
    }

    public static class ArrayListFragment extends SherlockListFragment {
    	
    	@Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		super.onActivityCreated(savedInstanceState);
    		
    		ListView list = getListView();
			list.setBackgroundResource(R.drawable.background2);
			list.setPadding(10, 10, 10, 10);
			list.setFastScrollEnabled(true);
			
    		// The AppInfo object is opened only for this query and closed after the adapter is
    		// attached.
    		AppInfo appInfo = new AppInfo(getActivity().getApplicationContext(), false);
    		appInfo.open();
    		appInfoPermsList = appInfo.getAppInfoPermsList(getActivity().getApplicationContext());
    		bAdapterPerms = new AppInfoPermsAdapter(getActivity().getApplicationContext(), appInfoPermsList);
            setListAdapter(bAdapterPerms);
    		appInfo.close();
    	}

    	
    	@Override
		public void onResume() {
    		super.onResume();
		}

    	@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
    		showDetail(appInfoPermsList.get(position));
		}
    	
    	/**
    	 * The extra keys match those AppInfoList.onCreate reads, and a non-null permsName switches
    	 * it to filter mode.
    	 */
    	private void showDetail(AppInfoPerms perms) {
    		Intent list = new Intent(getActivity(),
    				AppInfoList.class);
    		list.putExtra("permsName", perms.getPermsName());
    		list.putExtra("permsTitle", perms.getPermsTitle());
    		list.putExtra("permsDesc", perms.getPermsDesc());
    		list.putExtra("permsLevel", perms.getPermsLevel());
    		// Started without a result, so nothing here reacts when the filtered list closes.
    		startActivity(list);
    	}

    	/**
    	 * Clears and refills the existing list instead of replacing it, so the adapter, which
    	 * holds the same reference, only needs a notify.
    	 */
    	public static void setAppInfoPermsList(List<AppInfoPerms> list) {
    		appInfoPermsList.clear();
    		appInfoPermsList.addAll(list);
    		bAdapterPerms.notifyDataSetChanged();
    	}

		public class AppInfoPermsAdapter extends BaseAdapter {

			private LayoutInflater inflater;
			private List<AppInfoPerms> mData;
		
			public AppInfoPermsAdapter(Context context, List<AppInfoPerms> data) {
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
					v = inflater.inflate(R.layout.app_info_perms_list_row, parent,
							false);
				}
				AppInfoPerms item = mData.get(position);
				((TextView) v.findViewById(R.id.app_info_perms_row_title)).setText(item
						.getPermsTitle());
				((TextView) v.findViewById(R.id.app_info_perms_row_perms)).setText(Html.fromHtml("<i>" + item
						.getPermsName() + "</i>"));
				
				TextView textDesc = ((TextView) v
						.findViewById(R.id.app_info_perms_row_desc));
				// Visibility is set in both branches because a recycled row may have been hidden
				// by an earlier item.
				String desc = item.getPermsDesc();
				if (desc == null) {
					textDesc.setVisibility(View.GONE);
				} else {
					textDesc.setVisibility(View.VISIBLE);
					textDesc.setText(desc);
				}
				TextView textLevel = ((TextView) v
						.findViewById(R.id.app_info_row_perms));
				

				// change color according perms level
				int permsLevel = item.getPermsLevel();
				// Dangerous (1) gives orange, signature (2) or any higher value gives red, and
				// normal (0) gives green.
				if (permsLevel == PermissionInfo.PROTECTION_DANGEROUS) {
					textLevel.setTextColor(Color.BLACK);
					textLevel.setBackgroundResource(R.drawable.tp_ic_shield_orange);
				} else if (permsLevel >= PermissionInfo.PROTECTION_SIGNATURE) {
					textLevel.setTextColor(Color.BLACK);
					textLevel.setBackgroundResource(R.drawable.tp_ic_shield_red);
				} else {
					textLevel.setTextColor(Color.BLACK);
					textLevel.setBackgroundResource(R.drawable.tp_ic_shield_green);
				}

				// The label shows the number of apps using the permission; the level shows only
				// through the colour.
				textLevel.setText(String.valueOf(item.getAppCount()));

				return v;
			}
		
		}
    	
    }

}
