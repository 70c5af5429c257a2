// Stand-in for the app store's in-app billing service: it answers unpaid. Only test code may set it to paid.
package com.cyvivik.stubs.store;

import android.app.Activity;
import android.content.Intent;

public class Store {
	
	public static final String SKU_PREMIUM = "premium";
	
	/** The store's answer for every product; false (unpaid) unless a test sets it. */
	public static boolean paid = false;
	
	public static boolean isPurchased(String sku) {
		return paid;
	}
	
	/** Opens the store's purchase screen; its result comes back to the activity's onActivityResult. */
	public static void launchPurchaseFlow(Activity activity, String sku, int requestCode) {
		activity.startActivityForResult(new Intent(activity, StoreActivity.class).putExtra("sku", sku), requestCode);
	}
}
