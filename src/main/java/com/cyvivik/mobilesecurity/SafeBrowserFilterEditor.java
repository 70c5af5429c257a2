/*
 * The screen opens the data source once in onCreate and loads only the items of the chosen
 * direction into an ArrayAdapter that backs the list. The add and remove dialogs write to the
 * database and then change the adapter the same way, so the list stays in step without reloading.
 * The data source stays open until onDestroy because the dialog callbacks write through it.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * Editor of one safe browser filter list: the whitelist (extra "direction_extra" 1) or the
 * blacklist (2). Lists, adds and removes the domains stored in safe_browser.db.
 */
public class SafeBrowserFilterEditor extends BaseListActivity {

	private SafeBrowserFiltersDataSource datasource;
	/**
	 * Fixed in onCreate; every domain added from this screen is stored with this direction, so it
	 * lands in the list being shown.
	 */
	private SafeBrowserFilterItem.DIRECTION direction;
	private ArrayAdapter<SafeBrowserFilterItem> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_browser_filter_editor);

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Any value other than 2 opens the whitelist.
		if (getIntent().getIntExtra("direction_extra", 1) == SafeBrowserFilterItem.DIRECTION.BLACKLIST.directionNumber) {
			direction = SafeBrowserFilterItem.DIRECTION.BLACKLIST;
			setTitle(R.string.parental_safe_browsing_filter_blacklist);
		} else {
			direction = SafeBrowserFilterItem.DIRECTION.WHITELIST;
			setTitle(R.string.parental_safe_browsing_filter_whitelist);
		}

		// Closed again in onDestroy.
		datasource = new SafeBrowserFiltersDataSource(this);
		datasource.open();
		// Read from the database only here; later changes reach the adapter by hand in the add and
		// remove callbacks, not by reloading.
		List<SafeBrowserFilterItem> items = datasource.getFilerItemsWithDirection(direction);

		adapter = new ArrayAdapter<SafeBrowserFilterItem>(this, R.layout.safe_browser_editor_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused and a new one inflated only when none is given; each
				// row shows just the domain text of its item.
				View row = convertView;
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(R.layout.safe_browser_editor_item, parent, false);
				}
				TextView domain = (TextView) row.findViewById(R.id.safe_browser_editor_domain);
				domain.setText(getItem(position).getUrl());
				return row;
			}
		};
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate, after which the add and remove callbacks can
		// no longer write.
		datasource.close();
		super.onDestroy();
	}

	/**
	 * A tap on a domain asks before it is removed from the list and the database.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Taken at tap time and captured as final, so Yes removes the item that was tapped even if
		// the list changes while the dialog is open.
		final SafeBrowserFilterItem item = adapter.getItem(position);

		new AlertDialog.Builder(this)
				.setTitle(R.string.safe_browser_editor_dialog_remove_title)
				.setMessage(String.format(getString(R.string.safe_browser_editor_dialog_remove_message), item.getUrl()))
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The database row goes first, then adapter.remove, which also refreshes
						// the list on screen.
						datasource.removeURL(item);
						adapter.remove(item);
					}
				})
				.setNegativeButton(R.string.button_no, null)
				.show();
	}

	/**
	 * Asks for a domain and stores it in this list. Blank input adds nothing.
	 */
	private void doAddDomain() {
		final EditText editDomain = new EditText(this);
		editDomain.setHint(R.string.safe_browser_editor_dialog_add_hint);
		editDomain.setSingleLine(true);

		new AlertDialog.Builder(this)
				.setTitle(R.string.safe_browser_editor_dialog_add_title)
				.setMessage(R.string.safe_browser_editor_dialog_add_message)
				.setView(editDomain)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed so that input of only spaces counts as blank.
						String domain = editDomain.getText().toString().trim();
						if (domain.length() == 0) {
							return;
						}
						// The id is given by the database, so 0 here is a placeholder.
						SafeBrowserFilterItem item = datasource.putURL(new SafeBrowserFilterItem(0, domain, direction));
						// The item returned by putURL, not the one built above, is what the
						// adapter holds.
						adapter.add(item);
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_safe_browser_editor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_safe_browser_editor_add:
			doAddDomain();
			return true;
		}
		// Items this screen does not handle go to the base class.
		return super.onOptionsItemSelected(item);
	}
}
