/*
 * Builds one row per package that has a launcher entry and ticks the rows whose package
 * ParentalAppDB already holds. On save, it maps the ticked row positions back to package names,
 * passes them to ParentalAppDB.InsertApps and closes. Row i of the adapter and packages.get(i)
 * must stay in step, because both the ticking and the save read packages by row position. Leaving
 * through the home button or back writes nothing.
 */
package com.cyvivik.mobilesecurity.parental;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.BaseListActivity;
import com.cyvivik.mobilesecurity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the launchable apps, ticked as ParentalAppDB has them. Save replaces the stored list with
 * the ticked apps.
 */
public class ParentalAppListActivity extends BaseListActivity {

	/**
	 * Package names in the same order as the rows of the list.
	 */
	private List<String> packages = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parental_lock_app_list);
		setTitle(R.string.parental_app_list_title);

		actionBar.setDisplayHomeAsUpEnabled(true);

		final PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Each launcher activity is a separate entry, so one package can appear more than once
		// here.
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
		// Sorted by the label shown, so the list reads alphabetically.
		Collections.sort(resolves, new ResolveInfo.DisplayNameComparator(pm));

		List<String> labels = new ArrayList<String>();
		for (ResolveInfo res : resolves) {
			String pkg = res.activityInfo.packageName;
			// An app with several launcher entries is listed once.
			if (packages.contains(pkg)) {
				continue;
			}
			// The package and its label are added together, so both lists keep the same length and
			// order.
			packages.add(pkg);
			labels.add(res.loadLabel(pm).toString());
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		ListView list = getListView();
		// Multiple choice lets setItemChecked and getCheckedItemPositions track several rows at
		// once.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// A stored package with no launcher row gets no tick and is left out of the next save.
		List<String> saved = ParentalAppDB.SelectApps(this);
		for (int i = 0; i < packages.size(); i++) {
			list.setItemChecked(i, saved.contains(packages.get(i)));
		}

		findViewById(R.id.parental_btn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A position that was never touched reads false from get, so only ticked rows are
				// kept.
				SparseBooleanArray checked = getListView().getCheckedItemPositions();
				List<String> selected = new ArrayList<String>();
				for (int i = 0; i < packages.size(); i++) {
					if (checked.get(i)) {
						selected.add(packages.get(i));
					}
				}
				// The stored list is replaced as a whole, so an empty selection clears it.
				ParentalAppDB.InsertApps(selected, ParentalAppListActivity.this);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
