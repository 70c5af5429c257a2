package com.cyvivik.mobilesecurity;

import android.graphics.Color;
import android.os.Bundle;

/**
 * Editor of the supervisors, the numbers that also get the answers to remote commands, kept in
 * remctrl-sv.dat.
 */
public class RemoteControlSupervisorsEditor extends RemoteControlBaseEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.prefs_remote_control_supervisors_editor));

		getListView().setCacheColorHint(Color.TRANSPARENT);

		doInitEditor("remctrl-sv.dat");
	}
}
