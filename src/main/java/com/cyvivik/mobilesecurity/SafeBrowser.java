/*
 * Runs an in-app browser in which typed addresses and clicked links are checked by a background
 * SafeBrowserCheckUrl task before the WebView may load them. Typed addresses go through urlOpen,
 * which forces https and calls urlCheck. Link clicks are caught in shouldOverrideUrlLoading and
 * also go to urlCheck. The task answers through onTaskComplete, which loads the page, shows a
 * local block page from assets, or toasts an error. SBTask holds the latest check, and a new check
 * cancels one still running. Page start and finish drive the spinning icon, the Go/cancel button
 * image and the sliding check bar.
 */
package com.cyvivik.mobilesecurity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * SafeBrowser
 * activity for Safe Browser
 * 
 */

public class SafeBrowser extends BaseActivity implements AsyncTaskCompleteListenerSafeBrowser {
	
	// webKit web viewer
	private WebView mWebView = null;
	
	// url address field icon
	private ImageView iconUrl = null;
	
	// url address field
	private EditText etUrl = null;
	
	// keyboard manager
    private InputMethodManager imm = null;
    
    // progress bar
    private ProgressBar progressBar = null;
    
    // checking bar
    private View checkBar = null;
    
    // checking url information
    private TextView tvCheckInfo = null;
	
	// check task
	private AsyncTask<String, Boolean, SafeBrowserCheckUrlDataObject> SBTask = null;
	
	// Go button
    private ImageButton bGo = null;
    
	/**
	 * Starts as a MessageFormat pattern; onCreate overwrites it with the resolved file name, such
	 * as "block_page_en.htm", and onPageFinished and loadBlockedPage rely on that resolved name.
	 */
	private String BLOCK_PAGE = "block_page_{0}.htm";
	/**
	 * The parental block page has only one language, so no locale lookup is done for it.
	 */
	private String PARENTAL_BLOCK_PAGE = "parental_block_page_en.htm";

	
	/**
	 * Silences the lint warning for the setJavaScriptEnabled call below.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.safe_browser);
		try {
			// Errors here are swallowed, including a null action bar, so a missing bar does not
			// stop the rest of setup.
			ActionBar ab = getSupportActionBar();			
			ab.setDisplayHomeAsUpEnabled(true);
			ab.hide();
        } catch (Exception ex) {}			
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);						
		mWebView = (WebView) findViewById(R.id.webView);	
		checkBar = findViewById(R.id.check_bar);
		tvCheckInfo = (TextView) findViewById(R.id.check_info);
		
		// Lets check if a block page defauld to a language that exists
    	String block_page = MessageFormat.format(BLOCK_PAGE, Locale.getDefault().getLanguage());
    	boolean block_page_exists = false;
        String[] assets_list;
		try {
			// Lists file names at the asset root; for a German locale, block_page_de.htm is used
			// only if it appears here. On IOException block_page_exists stays false and English is
			// used.
			assets_list = getResources().getAssets().list("");
			if (Arrays.asList(assets_list).contains(block_page)) {
				block_page_exists = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (block_page_exists) { 
			// if there is an appropriate language file to show we set to block page to this language file.
			BLOCK_PAGE = MessageFormat.format(BLOCK_PAGE, Locale.getDefault().getLanguage());
		} else {
			// if we do not have a language file for this locale we default back to "en"
			BLOCK_PAGE = MessageFormat.format(BLOCK_PAGE, "en");
		}
			    		    
		// url address field
        this.etUrl  = (EditText) findViewById(R.id.url_link);
        // Selecting everything on focus lets new typing replace the whole address.
        this.etUrl.setSelectAllOnFocus(true);
        this.etUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {				
				EditText et = (EditText)v;
				if (!hasFocus) {
					// Collapses the selection to the start when focus leaves, so the field does
					// not keep showing highlighted text.
					et.setSelection(0, 0);
				}
			}        	
        });
        this.etUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// Accepts both the keyboard Go action and a hardware Enter key-down; event is null
            	// for many IME actions, hence the null check. Returning true consumes every editor
            	// action, including ones that do nothing here.
            	if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        			urlOpen();
        		}
                return true;
            }
        });
        
        // address field icon
        this.iconUrl = (ImageView) findViewById(R.id.url_icon);
        
        // progress bar
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays hidden until onPageStarted shows it, and onProgressChanged hides it again at 100.
        this.progressBar.setVisibility(View.INVISIBLE);
        
        // webView context
        WebSettings ws = this.mWebView.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Together with wide viewport, pages are laid out at their declared width and zoomed out
        // to fit the screen.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);        
        ws.setPluginState(WebSettings.PluginState.ON);
        this.mWebView.setWebViewClient(new WebViewClient() {            
        	
        	// Load failures only show WebView's error description as a short toast; the address
        	// bar is left as it was.
        	@Override        		
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    		{
    		    Context context = getApplicationContext();
    		    CharSequence text = description;
    		    int duration = Toast.LENGTH_SHORT;
    		    Toast toast = Toast.makeText(context, text, duration);
    		    toast.show();
    		}
    		
            
            // Every link navigation is refused by returning true and sent to urlCheck instead. The
            // address bar shows the target at once, but the page loads only when onTaskComplete
            // calls loadUrl after a passing check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {            	
            	Log.d("TRACE", "OVERRIDE");
            	etUrl.setText(url);	           	            
           		urlCheck(new String[] { url });
                return true;
            }     
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// Marks a load in progress: spins the address icon, turns Go into a cancel button,
        		// shows the progress bar and slides the check bar open.
        		super.onPageStarted(view, url, favicon);
        		// rotate url icon
	        	Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
	        	iconUrl.startAnimation(rotation);
	        	
	        	// change button icon
	        	bGo.setImageResource(R.drawable.ic_cancel_light);

	        	// progressbar
	        	progressBar.setVisibility(View.VISIBLE);
	        	
	        	// checking url bar
	        	final int dpHeight = 42;
	        		
	        	// Converts 42 dp to pixels for the current screen; at a density of 2.0 that is 84
	        	// px.
	        	int hpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, getResources().getDisplayMetrics());		    
	            DropDownAnim anim = new DropDownAnim(checkBar, hpx, true);
	            checkBar.startAnimation(anim);
			}    
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	
            	super.onPageFinished(view, url);
            	iconUrl.clearAnimation();
            	
            	// Removes the remote block-page prefix with its "url=" key, leaving only the
            	// encoded original address; Uri.decode then turns, for example, %2F back into /.
            	String newUrl = url.replace("https://portal.vendor.example/phishdb/"+BLOCK_PAGE+"?url=", "");
                
                etUrl.setText(Uri.decode(newUrl));
                                                                
                // Restores the Go icon, so urlOpen's next press navigates instead of stopping a
                // load.
                bGo.setImageResource(R.drawable.ic_go_light);
                
                // With a target of 0, applyTransformation sets the height to 0 on every frame, so
                // the bar is closed from the first frame instead of shrinking gradually.
                DropDownAnim anim = new DropDownAnim(checkBar, 0, false);
                checkBar.startAnimation(anim);
            }

            // The SSL handler waits until the user answers. Continue lets the load go on; Cancel
            // stops it and resets the address bar to the URL the WebView still shows.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final WebView fView = view;
                final AlertDialog.Builder builder = new AlertDialog.Builder(SafeBrowser.this);           
                builder.setMessage("This site has an invalid certificate. This means the connection is not completely secured. Are you sure you want to continue to the site?");
                builder.setTitle("Invalid certificate");
                builder.setPositiveButton("Continue",
                		new DialogInterface.OnClickListener() {
                			@Override
                            public void onClick(DialogInterface dialog, int which) {
                				handler.proceed();                    
                            }
                });
                builder.setNegativeButton("Cancel",
                		new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                                etUrl.setText(fView.getUrl());
                            }
                		});
                final AlertDialog crt_dialog = builder.create();
                crt_dialog.show();
            }
        });				
		this.mWebView.setWebChromeClient(new WebChromeClient() {			

			@Override
			public void onProgressChanged(WebView view, int progress) {	
				// Progress runs from 0 to 100; urlOpen reads getProgress() against 100 to tell
				// whether a load is still running.
				if(progress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}				
				progressBar.setProgress(progress);					
			}			
		});
			
        // Go button
        this.bGo = (ImageButton) findViewById(R.id.url_open);
        
        // bGo is assigned only here, after the WebView clients that use it are installed. That
        // order works because those callbacks fire only after a load starts, which happens after
        // onCreate returns.
        if (this.bGo != null) {
    		this.bGo.setOnClickListener(new View.OnClickListener() {
    		
            public void onClick(View v) {
            	urlOpen();
            }
    		});
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_safe_browser, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The help item opens HelpActivity with the id of the help text. Every item, help
		// included, still goes on to the superclass.
		switch (menuItem.getItemId()) {
		case R.id.menu_safe_browser_help:
			Intent intent = new Intent(SafeBrowser.this, HelpActivity.class);
			intent.putExtra("string_help_id", R.string.help_safe_browser);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	/**
	 * A false result means the address passed and is loaded. A true result with error_code 0 is a
	 * block and shows the page matching its type. Codes 10 and 20 come from a failed lookup and
	 * only toast the message, so nothing loads; other codes do nothing.
	 */
	@Override
	public void onTaskComplete(SafeBrowserCheckUrlDataObject result, String url, String message, int error_code) {
		Log.d("AFTER TASK", result.toString());
		if (result.getResult() == false) {			
			// Takes focus away from the address field before the page loads.
			mWebView.requestFocus();				
        	tvCheckInfo.setText(R.string.save_browser_loading);
			mWebView.loadUrl(url);
		} else {
			if (error_code==0) {
				loadBlockedPage(url, result.getType());
			} else if (error_code==10) {
				Context context = getApplicationContext();
			    CharSequence text = message;
			    int duration = Toast.LENGTH_LONG;
			    Toast toast = Toast.makeText(context, text, duration);
			    toast.show();
			} else if (error_code==20) {
				Context context = getApplicationContext();
			    CharSequence text = message;
			    int duration = Toast.LENGTH_LONG;
			    Toast toast = Toast.makeText(context, text, duration);
			    toast.show();
			} else if (error_code==30) {
				Context context = getApplicationContext();
			    CharSequence text = message;
			    int duration = Toast.LENGTH_LONG;
			    Toast toast = Toast.makeText(context, text, duration);
			    toast.show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}	
    
	/**
	 * catch Back click in order to scroll browser back
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Walks back through page history before leaving the activity, and copies the WebView's
		// URL into the address bar.
		if(mWebView.canGoBack()) {
			mWebView.goBack();
			etUrl.setText(mWebView.getUrl());
		} else {
			super.onBackPressed();
		}
	}			
	
	/**
	 * 
	 * get url text from edit text 
	 * urlOpen
	 * call urlCheck function to open url in browser
	 */
	private void urlOpen()
	{				
		// Also serves as the stop button: while a page is still loading (progress below 100), a
		// press or Enter stops the load and checks nothing.
		mWebView.requestFocus();
		
		if(mWebView.getProgress()!=100) {			
			stopLoadUrl();
			return;
		}
		
		Log.d("TRACE", "URLOPEN");
		
		String url;
		if (etUrl!=null) {    		
            imm.hideSoftInputFromWindow(etUrl.getWindowToken(), 0);
            url = urlGet();
            Log.d("TRACE", url);
            // checking url
    		urlCheck(new String[] { url });    		    		
        }
	}
	
	private String urlGet() {
        String url = etUrl.getText().toString();
        Uri uri = Uri.parse(url);
        if (uri.getScheme()==null) {
        	url = "https://"+url;
        } else {
        	if (uri.getScheme().equals("http")) url = url.replaceFirst("^http://", "https://");        	
        }
        return url;
	}
	
	/**
	 * Shows the "checking" text and starts a fresh task; the task reads only the first element of
	 * the array.
	 */
	private void urlCheck(String[] url) {				
		tvCheckInfo.setText(R.string.save_browser_checking_url);
		// the newer address is checked in place of a running check, which is cancelled
		if (SBTask != null && SBTask.getStatus() == AsyncTask.Status.RUNNING) {
			SBTask.cancel(true);
		}
		SBTask = new SafeBrowserCheckUrl(this, this).execute(url);
	}
	
	/**
	 * 
	 * stop loading the current page
	 * 	
	 */
	public void stopLoadUrl() {		
		mWebView.stopLoading();
	}
		
	/**
	 * Logs the blocked address first, then loads the local asset page for its type. A null type is
	 * still logged but loads no page.
	 */
	public void loadBlockedPage(String url, SafeBrowserCheckUrlDataObject.SAFE_BROWSER_RESULT_TYPE type) {
		LogsVars lv = new LogsVars();
		lv.addInline("url", url);
		lv.addRow("save_browser_blocked_url", url);
		MobileSecurityApp.logMessage(this, LogsInfo.ENUM_LOGS_INFO_GROUP.SAFE_BROWSER, LogsInfo.ENUM_LOGS_INFO_TYPE.SAFE_BROSER_BLOCKED_URL, lv);
		
		if (type == SafeBrowserCheckUrlDataObject.SAFE_BROWSER_RESULT_TYPE.PHISHING) {
			mWebView.loadUrl("file:///android_asset/"+BLOCK_PAGE);
		} else if (type == SafeBrowserCheckUrlDataObject.SAFE_BROWSER_RESULT_TYPE.PARENTAL) {
			mWebView.loadUrl("file:///android_asset/"+PARENTAL_BLOCK_PAGE);
		}
	}	
	
	/**
	 * Takes a View so it fits a click-handler signature; it closes the activity rather than going
	 * back in page history.
	 */
	public void goBack(View view){
		this.finish();
	}

	// read the whole stream as UTF-8 text
	public static String slurp(final InputStream is, final int bufferSize) {
	      final char[] buffer = new char[bufferSize];
	      final StringBuilder out = new StringBuilder();
	      try {
	        final Reader in = new InputStreamReader(is, "UTF-8");
	        try {
	          for (;;) {
	            int rsz = in.read(buffer, 0, buffer.length);
	            if (rsz < 0)
	              break;
	            out.append(buffer, 0, rsz);
	          }
	        }
	        finally {
	          in.close();
	        }
	      }
	      catch (UnsupportedEncodingException ex) {
	      }
	      catch (IOException ex) {
	      }
	      return out.toString();
	   }

	
	
	/**
	 * Resizes a view's height on each animation frame. When down is true the height grows from 0
	 * to targetHeight; otherwise it shrinks from targetHeight to 0. With a target of 84 px, both
	 * directions give 42 px at the halfway point.
	 */
	public class DropDownAnim extends Animation {

	    View v;
	    int targetHeight;
	    boolean down;

	    public DropDownAnim(View v, int targetHeight,
	        boolean down) {
	      this.v = v;
	      this.targetHeight = targetHeight;
	      this.down = down;
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime,
	        Transformation t) {
	      int newHeight;
	      if (down) {
	        newHeight = (int) (targetHeight * interpolatedTime);
	      } else {
	        newHeight = (int) (targetHeight * (1 - interpolatedTime));
	      }
	      // Writes the height straight into the existing layout params and asks for a new layout;
	      // willChangeBounds tells the framework that the view's bounds change during the
	      // animation.
	      v.getLayoutParams().height = newHeight;
	      v.requestLayout();
	    }

	    @Override
	    public void initialize(int width, int height, int parentWidth,
	        int parentHeight) {
	      super.initialize(width, height, parentWidth, parentHeight);
	    }

	    @Override
	    public boolean willChangeBounds() {
	      return true;
	    }
	}

}
