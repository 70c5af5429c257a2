package com.cyvivik.mobilesecurity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * About screen: version, description, copyright and the product page.
 */
public class AboutActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		((TextView) findViewById(R.id.labelAboutVersion)).setText(getString(R.string.app_version) + " "
				+ MobileSecurityApp.getVersion(getApplicationContext()));
		
		TextView content = (TextView) findViewById(R.id.labelAboutTextContent);
		content.setText(Html.fromHtml(getString(R.string.about_content)));
		content.setMovementMethod(LinkMovementMethod.getInstance());
		
		((TextView) findViewById(R.id.labelAboutCopyright)).setText(R.string.copyright);
		
		TextView link = (TextView) findViewById(R.id.labelAboutAppLink);
		link.setText(R.string.app_link);
		Linkify.addLinks(link, Linkify.WEB_URLS);
	}
}
