/*
 * Each of the two buttons starts an outside activity, a mail chooser or a web page. Before
 * leaving, each stamps the pause time used by the app password lock, so the check on return counts
 * from the moment the user left.
 */
package com.cyvivik.mobilesecurity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Support screen: write to support by e-mail, or open the support web page.
 */
public class SupportActivity extends BaseActivity {
	
	private static final String SUPPORT_MAIL = "support@mobile.vendor.example";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		
		findViewById(R.id.support_mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With pass_lock_interval at 10, coming back after 3 minutes gives 3 < 10, so no
				// login screen is shown.
				MobileSecurityApp.lastPauseTimeSet();
				Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_MAIL));
				// The subject carries the app name and version; the version is "" when the package
				// info cannot be read.
				mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + MobileSecurityApp.getVersion(getApplicationContext()));
				startActivity(Intent.createChooser(mail, getString(R.string.support_send_email)));
			}
		});
		
		findViewById(R.id.support_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileSecurityApp.lastPauseTimeSet();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.company_link))));
			}
		});
	}
}
