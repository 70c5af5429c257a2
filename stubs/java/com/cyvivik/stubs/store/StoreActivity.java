// Stand-in for the app store's purchase screen: it closes at once and reports the purchase as not made unless a test set Store.paid.
package com.cyvivik.stubs.store;

import android.app.Activity;
import android.os.Bundle;

public class StoreActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Store.paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
