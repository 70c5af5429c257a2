package com.cyvivik.mobilesecurity;

import android.graphics.Color;
import android.os.Bundle;

/**
 * Editor of the trusted numbers that may send remote commands, kept in remctrl-wl.dat.
 */
public class RemoteControlWhiteListEditor extends RemoteControlBaseEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.prefs_remote_control_whitelist_editor));

		getListView().setCacheColorHint(Color.TRANSPARENT);

		doInitEditor("remctrl-wl.dat");
	}
}
