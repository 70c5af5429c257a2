package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shows one app and the permissions it requests, read live from the package manager, under a
 * header with the stored count and above the colour legend. The remove icon starts the system
 * uninstall. When the app is gone on return, the screen finishes with OK and "packageName", and
 * the calling list drops that app.
 */
public class AppInfoDetail extends BaseListActivity {

	private String packageName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_info);
		actionBar.setDisplayHomeAsUpEnabled(true);

		String name = getIntent().getStringExtra("name");
		packageName = getIntent().getStringExtra("packageName");
		// Passed as a String, so it goes into the header text unchanged.
		String permsCount = getIntent().getStringExtra("permsCount");

		actionBar.setSubtitle(name);

		PackageManager pm = getPackageManager();

		((TextView) findViewById(R.id.app_name)).setText(name);
		((TextView) findViewById(R.id.app_paackage)).setText(packageName);

		ImageView icon = (ImageView) findViewById(R.id.app_icon);
		try {
			icon.setImageDrawable(pm.getApplicationIcon(packageName));
		} catch (NameNotFoundException e) {
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
		}

		findViewById(R.id.app_info_row_icon_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uninstall screen gives no result. onResume checks whether the app is gone.
				Uri packageURI = Uri.parse("package:" + packageName);
				startActivity(new Intent(Intent.ACTION_DELETE, packageURI));
			}
		});

		ListView list = getListView();
		LayoutInflater inflater = LayoutInflater.from(this);

		View header = inflater.inflate(R.layout.app_info_perms_header, list, false);
		((TextView) header.findViewById(R.id.label)).setText(
				getString(R.string.app_info_applist_perms_separator, permsCount));
		list.addHeaderView(header, null, false);
		list.addFooterView(inflater.inflate(R.layout.app_info_legend, list, false), null, false);

		setListAdapter(new PermsAdapter(this, loadPerms(pm)));
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (packageName != null && !MobileSecurityApp.isAppInstalled(getPackageManager(), packageName)) {
			Intent data = new Intent();
			data.putExtra("packageName", packageName);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
		}
		return false;
	}

	/**
	 * The requested permissions, the most dangerous first and then by title. An app that is gone
	 * gives an empty list.
	 */
	private List<AppInfoPerms> loadPerms(PackageManager pm) {
		List<AppInfoPerms> perms = new ArrayList<AppInfoPerms>();

		String[] requested = null;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			requested = info.requestedPermissions;
		} catch (NameNotFoundException e) { }

		if (requested == null)
			return perms;

		for (String perm : requested) {
			AppInfoPerms item = new AppInfoPerms();
			item.setPermsName(perm);
			PermissionInfo permissionInfo = AppInfo.describe(this, pm, item);
			if (permissionInfo != null)
				item.setPermsLevel(permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);
			perms.add(item);
		}

		final Collator collator = Collator.getInstance(Locale.getDefault());
		Collections.sort(perms, new Comparator<AppInfoPerms>() {
			public int compare(AppInfoPerms lhs, AppInfoPerms rhs) {
				if (lhs.getPermsLevel() != rhs.getPermsLevel())
					return rhs.getPermsLevel() - lhs.getPermsLevel();
				return collator.compare(lhs.getPermsTitle(), rhs.getPermsTitle());
			}
		});

		return perms;
	}

	public class PermsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<AppInfoPerms> mData;

		public PermsAdapter(Context context, List<AppInfoPerms> data) {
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
		public boolean isEnabled(int position) {
			// Rows only inform; tapping them does nothing.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.app_info_perms_row, parent,
						false);
			}
			AppInfoPerms item = mData.get(position);
			((TextView) v.findViewById(R.id.app_info_perms_row_title)).setText(item
					.getPermsTitle());
			((TextView) v.findViewById(R.id.app_info_perms_row_perms)).setText(Html.fromHtml("<i>" + item
					.getPermsName() + "</i>"));

			TextView textDesc = ((TextView) v
					.findViewById(R.id.app_info_perms_row_desc));
			String desc = item.getPermsDesc();
			if (desc == null) {
				textDesc.setVisibility(View.GONE);
			} else {
				textDesc.setVisibility(View.VISIBLE);
				textDesc.setText(desc);
			}

			// Same colours as the permission list: level 1 orange, 2 or more red, else green.
			TextView textLevel = ((TextView) v
					.findViewById(R.id.app_info_perms_level));
			int permsLevel = item.getPermsLevel();
			textLevel.setTextColor(Color.BLACK);
			if (permsLevel == PermissionInfo.PROTECTION_DANGEROUS) {
				textLevel.setBackgroundResource(R.drawable.tp_ic_shield_orange);
			} else if (permsLevel >= PermissionInfo.PROTECTION_SIGNATURE) {
				textLevel.setBackgroundResource(R.drawable.tp_ic_shield_red);
			} else {
				textLevel.setBackgroundResource(R.drawable.tp_ic_shield_green);
			}
			textLevel.setText(String.valueOf(permsLevel));

			return v;
		}
	}

}
