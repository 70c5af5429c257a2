/*
 * Nested fragment shows the running-services list by selecting TYPE_RUNNING_SERVICES on the shared
 * AppInfoArrayListFragment; the activity only calls super.
 */
package com.cyvivik.mobilesecurity;

import android.os.Bundle;

public class AppInfoTabRunServicesList extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public static class RunningServices extends AppInfoArrayListFragment {
    	
    	@Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		// The type must be set before super.onActivityCreated, which runs next.
    		setType(TYPE_RUNNING_SERVICES);    		
    		super.onActivityCreated(savedInstanceState);
    	}
    	
    }
    
}
