package com.cyvivik.mobilesecurity;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Editor of the trusted numbers that may send remote commands, kept in remctrl-wl.dat.
 */
public class RemoteControlWhiteListEditor extends RemoteControlBaseEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.prefs_remote_control_whitelist_editor));

		getListView().setCacheColorHint(0);

		doInitEditor("remctrl-wl.dat");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_remote_control_lists_editor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_remote_control_lists_add_item_contacts:
			doPickNumberFromContacts(this);
			return true;
		case R.id.menu_remote_control_lists_add_item_manually:
			doPickNumberManually(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
