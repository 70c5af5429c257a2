/*
 * Shows a five-tab pager of app information after a background scan of installed packages.
 * onCreate sets up the TabHost and starts CollectTask. Behind a progress dialog, that task stores
 * each non-system package's label and requested permissions through AppInfo. Whether the scan
 * finishes, is stopped from the dialog or is cancelled in onPause, the task then calls startTabs
 * on the main thread. startTabs builds TabsAdapter, which pairs each TabHost tab with a ViewPager
 * page, keeps the two in step and scrolls the tab strip, then reselects the tab kept in savedTab.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class AppInfoTabs extends BaseFragmentActivity {
	
	TabHost mTabHost;
	ViewPager mViewPager;
	TabsAdapter mTabsAdapter;
	
	HorizontalScrollView mHorizontalScrollView;
	
	CollectTask taskCollect = null;
	
	// tab to show once startTabs has built the tabs, kept from the saved state
	String savedTab = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme comes before super.onCreate and setContentView so the inflated views use the
		// Sherlock theme.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_tabs_pager);
		
		// actionBar is filled in by BaseFragmentActivity.onCreate, so it is usable only after the
		// super call.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.app_info_applist));
		
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		// A TabHost taken from a layout must be set up before startTabs adds tabs to it.
		mTabHost.setup();
		
		// The scan runs on every creation, including recreation after a configuration change, and
		// the tabs appear only when it ends.
		taskCollect = new CollectTask(this);
		taskCollect.execute();
		
		if (savedInstanceState != null)
			savedTab = savedInstanceState.getString("tab");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back into savedTab when the activity is recreated.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		if (taskCollect != null) {
			// cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, and
			// onCancelled also calls startTabs.
			taskCollect.cancel(true);
		}
		 
		super.onPause();		
	}
	
	private void startTabs() {
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager, mHorizontalScrollView);
		
		// Tab i is page i because addTab appends to mTabs and to the TabHost in one call, so this
		// order fixes the page indices.
		mTabsAdapter.addTab(mTabHost.newTabSpec("applist").setIndicator(getText(R.string.app_info_tab_applist_title)),
				AppInfoTabAppList.ArrayListFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("permslist").setIndicator(getText(R.string.app_info_tab_perms_title)),
				AppInfoTabPermsList.ArrayListFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("runningapps").setIndicator(getText(R.string.app_info_tab_running_title)),
				AppInfoTabRunAppsList.RunningApps.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("runningservices").setIndicator(getText(R.string.app_info_tab_services_title)),
				AppInfoTabRunServicesList.RunningServices.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("runningtasks").setIndicator(getText(R.string.app_info_tab_tasks_title)),
				AppInfoTabRunTasksList.RunningTasks.class, null);
		
		// Widen tab indicators on older platforms
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			int tabCount = mTabHost.getTabWidget().getChildCount();
			for (int i = 0; i < tabCount; i++) {
				mTabHost.getTabWidget().getChildAt(i).setPadding(15, 10, 15, 10);
				mTabHost.getTabWidget().getChildAt(i).setMinimumWidth(120);
			}
		}
		
		mTabHost.setCurrentTabByTag(savedTab);
	}
	
	/**
	 * Each tab's TabHost content is an empty placeholder; the visible pages are fragments built
	 * from mTabs, and each listener callback moves the other widget to the same index.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		
		private double screenWidth;
		/**
		 * Assumed pixel width of one tab indicator, used only to scroll the selected tab into
		 * view.
		 */
		private double tabWidth;
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final HorizontalScrollView mHorizontalScrollView;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;
			
			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}
		
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;
			
			public DummyTabFactory(Context context) {
				mContext = context;
			}
			
			@Override
			public View createTabContent(String tag) {
				final View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager, HorizontalScrollView hscrollview) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mHorizontalScrollView = hscrollview;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
			
			screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
			// 150 dp in pixels with rounding: at density 1.5 this is (int)(225 + 0.5) = 225.
			tabWidth = (int) (150 * activity.getResources().getDisplayMetrics().density + 0.5f);
			// The loop only replaces that with a tab's layout width when tabs already exist;
			// startTabs builds the adapter before adding any, so there the 150 dp value stays.
			for ( int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			    tabWidth = tabHost.getTabWidget().getChildTabViewAt(i).getLayoutParams().width;
			}
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// TabHost rejects a spec without content, so a placeholder factory is set first.
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// FragmentPagerAdapter calls this only for positions it has no fragment for yet, then
			// reuses that fragment.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		public void onTabChanged(String tabId) {
		    	int currentTab = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(currentTab);
			
			if(mHorizontalScrollView != null) {
			    	// Whole tabs that fit, minus one, rounded down to an even count: a width of
			    	// 720 and a tabWidth of 225 give floor(3.2) - 1 = 2, which stays 2.
			    	int visibleTabs = (int)(Math.floor(screenWidth/tabWidth) - 1);
			    	visibleTabs = (visibleTabs / 2) * 2;
			    
			    	// With those numbers and tab 3 selected, x = 675 - 1 * 225 - (720 - 225 - 450)
			    	// = 405.
			    	mHorizontalScrollView.scrollTo(
			    			(int)(mTabHost.getCurrentTab()*tabWidth) - (int)((visibleTabs / 2) * tabWidth) - (int)((screenWidth - tabWidth - (tabWidth * visibleTabs))), 0);
			}
		}

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }

	    @Override
	    public void onPageSelected(int position) {
	        // Unfortunately when TabHost changes the current tab, it kindly
	        // also takes care of putting focus on it when not in touch mode.
	        // The jerk.
	        // This hack tries to prevent this from pulling focus out of our
	        // ViewPager.
	        TabWidget widget = mTabHost.getTabWidget();
	        int oldFocusability = widget.getDescendantFocusability();
	        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	        mTabHost.setCurrentTab(position);
	        widget.setDescendantFocusability(oldFocusability);
	    }

	    @Override
	    public void onPageScrollStateChanged(int state) {
	    }
		
	}
	
	/**
	 * Inner rather than static so it can reach the activity's getPackageManager and startTabs.
	 */
	public class CollectTask extends AsyncTask<Void, Void, Boolean> {
		
		private Context context = null;
		private ProgressDialog pDialog = null;
		/**
		 * Set by the Stop button on the main thread and read by the background loop, hence
		 * volatile.
		 */
		private volatile boolean cancelTask = false;
		
		public CollectTask(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
			pDialog.setTitle(R.string.dialog_title_collecting_apps);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.button_stop), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cancelTask = true;
				}
			});
			// Back does not close the dialog; Stop sets cancelTask, which the loop checks before
			// each package.
			pDialog.setCancelable(false);
			
			try {
				// An exception from show is ignored and the scan still runs.
				pDialog.show();
			} catch (Exception e) { }
		}

		protected void onPostExecute(Boolean result) {
			try {
				pDialog.dismiss();
				pDialog = null;
			} catch (Exception e) { }
			
			if (result == null) {
				result = false;
			}
			
			startTabs();
		}
		
		@Override
		protected void onCancelled() {
			try {
				pDialog.dismiss();
				pDialog = null;
			} catch (Exception e) { }
			
			super.onCancelled();
			
			// After cancel(true), whether from onPause or from the Stop path in collectPackages,
			// this runs in place of onPostExecute, so startTabs is called exactly once per task
			// either way.
			startTabs();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			collectPackages(context);
			
			return true;
		}
		
		private void collectPackages(Context context) {
			AppInfo appInfo = new AppInfo(context, true);
			appInfo.open();
			
			PackageManager pm = getPackageManager();
			List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			// The maximum counts all installed apps and progress advances before the system check,
			// so system apps move the bar even though they are not stored.
			if (pDialog != null)
				pDialog.setMax(installedApps.size());
			int appPgsCount = 0;
			for (ApplicationInfo packageInfo : installedApps) {
				// On Stop, the dialog and AppInfo are closed and the task marks itself cancelled
				// so onCancelled follows.
				if (cancelTask) {
					if (pDialog != null) {
						pDialog.setProgress(100);
						pDialog.dismiss();
					}
					
					appInfo.close();
					this.cancel(true);
					return;
				}
				
				if (pDialog != null) {
					pDialog.setProgress(appPgsCount);
					appPgsCount++;
				}
				
				int IS_SYSTEM_APP = packageInfo.flags & ApplicationInfo.FLAG_SYSTEM;
				
				// After this skip, IS_SYSTEM_APP is 0 for every stored package.
				if (IS_SYSTEM_APP != 0) continue;
				
				IS_SYSTEM_APP = (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0 ? 1 : 0;
				
				try {
					
					// The package is stored before getPackageInfo, so one whose lookup throws
					// keeps its entry without permissions.
					appInfo.insertPackage(packageInfo.packageName,
							pm.getApplicationLabel(packageInfo).toString(),
							IS_SYSTEM_APP);
					
					PackageInfo appInfoDisp = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
					
					if (appInfoDisp.requestedPermissions != null) {
						for (String perm: appInfoDisp.requestedPermissions) {
							// Stays 0 when getPermissionInfo does not know the permission; the
							// permission is stored either way.
							int permLevel = 0;
							
							try {
								PermissionInfo permissionInfo = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA);
								permLevel = permissionInfo.protectionLevel;
							} catch (NameNotFoundException e) { }
							
							appInfo.insertPerms(packageInfo.packageName,
									perm,
									permLevel);
						}
					}
					
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			appInfo.close();
		}
	}
}
