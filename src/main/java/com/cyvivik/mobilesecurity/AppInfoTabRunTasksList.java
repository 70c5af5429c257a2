/*
 * Nested fragment shows the running-tasks list by selecting TYPE_RUNNING_TASKS on the shared
 * AppInfoArrayListFragment; the activity only calls super.
 */
package com.cyvivik.mobilesecurity;

import android.os.Bundle;

public class AppInfoTabRunTasksList extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class RunningTasks extends AppInfoArrayListFragment {
    	@Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		// The type is set before the base class's onActivityCreated runs.
    		setType(TYPE_RUNNING_TASKS);
    		super.onActivityCreated(savedInstanceState);
    	}
    }
}
