/*
 * Shows a help text chosen by the caller through the EXTRA_HELP_ID extra, which holds a string
 * resource id, and renders that string as HTML. A missing or zero id falls back to the
 * no_help_found string.
 */
package com.cyvivik.mobilesecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {

    public final static String EXTRA_HELP_ID = "string_help_id";
    
    int helpTextResource;

    public final static String REMOTE_CONTROL_HELP =
            "<body>" +
            "  <h1>Remote control</h1>" +
            "<br/>" + 
            "<h3>blah blah blah...</h3>" +
            "</body>";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        helpTextResource = intent.getIntExtra(EXTRA_HELP_ID, 0);
        if (helpTextResource == 0) helpTextResource = R.string.no_help_found;
        setContentView(R.layout.activity_help);
        TextView textView = (TextView) findViewById(R.id.help_data);
        // toString drops any styling from the resource, so formatting comes only from the HTML
        // tags in the text.
        textView.setText(Html.fromHtml(getText(helpTextResource).toString()));

    }
}
