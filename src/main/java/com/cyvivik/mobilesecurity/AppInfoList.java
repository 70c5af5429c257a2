/*
 * Shows a list of installed apps with their permission counts, in one of two modes chosen by the
 * "permsName" intent extra. Without it, an AppInfoTaskCollect task runs first, and
 * onCollectComplete loads every app. With it, a header row describes that permission and only the
 * apps holding it are loaded at once. Each load opens an AppInfo object, reads appInfoList and
 * closes it again. AppInfoAdapter wraps that same list object, so removals made in onResume or
 * after AppInfoDetail returns RESULT_OK show up in the rows.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppInfoList extends BaseListActivity implements
		AsyncTaskCompleteListenerAppInfoTaskCollect, AdapterView.OnItemClickListener {

	/**
	 * Wraps the same List instance as appInfoList, so removing items from the list and then
	 * calling notifyDataSetChanged is enough to refresh the rows.
	 */
	private AppInfoAdapter bAdapter;
	/**
	 * Stays null until loadAppInfoData runs; in full-list mode that happens only after the collect
	 * task reports completion.
	 */
	private List<AppInfoItem> appInfoList;
	private ListView app_info_list_view = null;
	/**
	 * A null value selects full-list mode; a non-null value selects filter mode with a header row
	 * at list position 0.
	 */
	private String permsNameFilter = null;
	private String permsTitle = null;
	private String permsDesc = null;
	/**
	 * Falls back to 0 when the extra is absent, which takes the green branch of the header shield
	 * test below.
	 */
	private int permsLevel = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// getStringExtra returns null for a missing key, so an intent without "permsName" leaves
		// the screen in full-list mode.
		try {
			permsNameFilter = getIntent().getStringExtra("permsName");
			permsTitle = getIntent().getStringExtra("permsTitle");
			permsDesc = getIntent().getStringExtra("permsDesc");
			permsLevel = getIntent().getIntExtra("permsLevel", 0);
		} catch (Exception ex) {
		}

		app_info_list_view = getListView();
		app_info_list_view.setPadding(10, 10, 10, 10);
		app_info_list_view.setBackgroundResource(R.drawable.background2);
		app_info_list_view.setFastScrollEnabled(true);
		app_info_list_view.setHeaderDividersEnabled(false);
		app_info_list_view.setOnItemClickListener(this);
		
		// Full-list mode loads nothing here; loadAppInfoData is called from onCollectComplete once
		// the background task finishes.
		if (permsNameFilter == null) {
			actionBar.setSubtitle(getString(R.string.app_info_applist));

			AppInfoTaskCollect task = new AppInfoTaskCollect(this);
			task.execute();
		} else {
			actionBar
					.setSubtitle(getString(R.string.app_info_applist_perms_subtitle));

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final View header = inflater.inflate(
					R.layout.app_info_list_header, null,
					false);

			final Context mContext = this;
			// Tapping the header shows the permission title and description in a dialog; the
			// button's listener is empty, so the button only dismisses it.
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(permsTitle.toUpperCase(Locale.getDefault())).setMessage(permsDesc).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
			
			// The header is added before loadAppInfoData sets the adapter, and it takes position
			// 0, which onItemClick corrects for.
			app_info_list_view.addHeaderView(header);
			
			TextView name = ((TextView) header.findViewById(R.id.app_info_row_name));
			name.setText(permsTitle.toUpperCase(Locale.getDefault()));
			name.setTextSize(14);
			name.setTypeface(Typeface.DEFAULT_BOLD);
			
			TextView packageName = ((TextView) header.findViewById(R.id.app_info_row_package));
			packageName.setText(Html.fromHtml("<i>" + permsNameFilter + "</i>"));
			packageName.setTextSize(12);
			
			ImageView img = ((ImageView)header.findViewById(R.id.app_info_row_icon));
			// Dangerous (1) gives orange, signature (2) or any higher value gives red, and normal
			// (0) gives green.
			if (permsLevel == PermissionInfo.PROTECTION_DANGEROUS) {
				img.setImageResource(R.drawable.tp_ic_shield_orange);
			} else if (permsLevel >= PermissionInfo.PROTECTION_SIGNATURE) {
				img.setImageResource(R.drawable.tp_ic_shield_red);
			} else {
				img.setImageResource(R.drawable.tp_ic_shield_green);
			}
			
			loadAppInfoData(permsNameFilter);			
		}

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// list is not loaded yet while the collect task is still running
		if (appInfoList == null) {
			return;
		}
		// Kontrola, zda u seznamu existuje aplikace ještì nainstalovana
		Iterator<AppInfoItem> itr = appInfoList.iterator();
		while (itr.hasNext()) {
			AppInfoItem item = itr.next();
			String packName = item.getPackageName();
			if (packName != null) {
				if (!MobileSecurityApp.isAppInstalled(getPackageManager(),
						packName)) {
					itr.remove();
				}
			}
		}
		// bAdapter is non-null here because loadAppInfoData sets it together with appInfoList, and
		// appInfoList was checked above.
		bAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AppInfoDetail returns the package name in the "packageName" extra; every list entry with
		// that name is removed.
		if (resultCode == RESULT_OK) {
			// Pokud detail vratil OK, tak smázat balek ze seznamu
			String packageName = data.getStringExtra("packageName");
			Iterator<AppInfoItem> itr = appInfoList.iterator();
			while (itr.hasNext()) {
				AppInfoItem item = itr.next();
				if (item.getPackageName().equals(packageName)) {
					itr.remove();
				}
			}
			// A new adapter is built over the trimmed list, and setListAdapter installs it in
			// place of the one set in loadAppInfoData.
			bAdapter = new AppInfoAdapter(AppInfoList.this,
					appInfoList);
			setListAdapter(bAdapter);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; the method returns false for every item, home included.
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
		}
		return false;
	}

	/**
	 * Called back by the collect task started in onCreate; permsNameFilter is null on that path,
	 * so all apps are loaded.
	 */
	@Override
	public void onCollectComplete(Boolean result) {
		loadAppInfoData(permsNameFilter);
	}

	/**
	 * Passing a null filter returns all apps, and a permission name returns only the apps holding
	 * it; the adapter is attached straight to the ListView.
	 */
	private void loadAppInfoData(String permsFilter) {
		AppInfo appInfo = new AppInfo(getApplicationContext(), false);
		appInfo.open();
		appInfoList = appInfo
				.getAppInfoList(getApplicationContext(), permsFilter);
		bAdapter = new AppInfoAdapter(this, appInfoList);
		app_info_list_view.setAdapter(bAdapter);
		appInfo.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// In filter mode the header occupies position 0, so the first app row arrives as position
		// 1 and maps to index 0.
		int index = position;
		if (permsNameFilter != null) {
			index = index -1;
		}
		showDetail(appInfoList.get(index));
	}

	private void showDetail(AppInfoItem item) {
		Intent appInfoDetail = new Intent(AppInfoList.this,
				AppInfoDetail.class);
		appInfoDetail.putExtra("name", item.getAppName());
		appInfoDetail.putExtra("packageName", item.getPackageName());
		// The count is sent as a String, not an int.
		appInfoDetail.putExtra("permsCount", String.valueOf(item.getPermsCount()));
		// Request code 0 is not checked; onActivityResult reacts only to the result code.
		startActivityForResult(appInfoDetail, 0);
	}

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
			// A recycled row view is reused, and every field below is overwritten except the icon.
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

			// When an item has no icon the image view is left as it was.
			if (item.getPackageIcon() != null) {
				ImageView image = ((ImageView) v
						.findViewById(R.id.app_info_row_icon));
				image.setImageDrawable(item.getPackageIcon());
			}
			return v;
		}
	}

}
