/*
 * Shows the report of one finished scan job. The job id comes from the launching intent's "job"
 * extra. Once the daemon service is bound, the job is fetched with GetJobFromCemetery and passed
 * to doReport, which fills in the times and counts and puts up to two groups (infected apps, then
 * infected files) into jobData. The nested adapter draws those groups and their infection rows.
 * Tapping a row calls onChildClick, which starts the system uninstall or asks to delete the file,
 * and onResume builds a new adapter so each row's state is worked out again on return.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.MainActivity;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.MobileSecurityDaemonActivityBinder;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.utils.AppSupport;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Report activity
 */
public class AntivirusReport extends SherlockExpandableListActivity {
	
	protected ActionBar actionBar;
	protected SharedPreferences sharedPrefs;
	
	/**
	 * Created in onCreate; onStop unbinds it and sets it to null.
	 */
	private MobileSecurityDaemonActivityBinder daemonBinder = null;

	/**
	 * Groups shown in the list. The adapter reads this same list, so onChildClick can index it
	 * with the list's group positions.
	 */
	private List<TeeJobResult> jobData;
	/**
	 * Stays null until doReport finds at least one infection; onResume uses that null check to
	 * tell whether a report is on screen.
	 */
	private ExpandableListAdapter mAdapter = null;
	/**
	 * Used by the adapter to load each infected app's icon by package name.
	 */
	private PackageManager pm;

	/**
	 * Stays null when the intent has no "job" extra; a null or empty id means no job is looked up
	 * and nothing is reported.
	 */
	private String jobUuid = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antivirus_report);

		actionBar = getSupportActionBar();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setSubtitle(getString(R.string.activity_title_antivirus_general));

		jobData = new ArrayList<TeeJobResult>();
        pm = getApplicationContext().getPackageManager();
		
		Intent intent = getIntent();

		if (intent != null && intent.hasExtra("job")) {
			jobUuid = intent.getStringExtra("job");
		}

		this.daemonBinder = new MobileSecurityDaemonActivityBinder( this );
		if (this.daemonBinder == null) {
			this.finish();
			return;
		}

		// The report can only be built after the service connects, because the job is held by the
		// daemon.
		this.daemonBinder.setOnServiceConnectedListener(new MobileSecurityDaemonActivityBinder.OnServiceConnectedListener() {
			@Override
			public void onServiceConnected() {

				MobileSecurityDaemon daemon = daemonBinder.getDaemon();
				// With no daemon or no matching job, the layout keeps its default values and the
				// list stays empty.
				if (daemon == null) return;

				TeeJob job = null;
				if (jobUuid != null && jobUuid.length() > 0) {
					job = daemon.GetJobFromCemetery(jobUuid);
				}
				if (job != null) doReport(job);
			}

			@Override
			public void onServiceDisconnected() {
			}
		});
	
		// Take care of binding service to activity
		this.daemonBinder.doBind();
	}
	
	/**
	 * Adapter for infection lists
	 */
	public class ReportExpandableListAdapter implements ExpandableListAdapter {

		/**
		 * Holds the activity's jobData list itself, so group positions here match those used in
		 * onChildClick.
		 */
		private final List<TeeJobResult> data;
		/**
		 * Layout resource ids for the collapsed group row, expanded group row and child row; the
		 * shown callers pass the same layout for both group states.
		 */
		private final Integer groupClosedView;
		private final Integer groupExpandedView;
		private final Integer childView;
		private final LayoutInflater inflater;
		private final Context context;

		public ReportExpandableListAdapter(Context context, int groupClosedView, int groupExpandedView, int childView, List<TeeJobResult> data) {

			this.context = context;
			this.data = data;

			this.groupClosedView = groupClosedView;
			this.groupExpandedView = groupExpandedView;
			this.childView = childView;

			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public TeeJobBase getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).GetInfections().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions; hasStableIds returns true on that basis.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			// The tag is set only when a view is inflated, so a recycled row keeps the tag of the
			// row it was first made for.
			if (convertView == null) {
				convertView = this.inflater.inflate(childView, parent, false);
				convertView.setTag(data.get(groupPosition).GetInfections().get(childPosition));
			}
			
			TeeJobBase base = data.get(groupPosition).GetInfections().get(childPosition);
			TeeJobResult result = data.get(groupPosition);

			TextView txtName = (TextView) convertView.findViewById(R.id.app_info_row_name);
			TextView txtPackage = (TextView) convertView.findViewById(R.id.app_info_row_package);
			TextView txtInfection = (TextView) convertView.findViewById(R.id.app_info_row_infections);
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.app_info_row_icon);
			ImageView imgDelete = (ImageView) convertView.findViewById(R.id.app_info_row_icon_del);

			// The group's type decides the cast: an APP group's entries are read as TeeJobApp and
			// a FILE group's as TeeJobFile.
			if (result.GetType() == TeeJobResult.ENUM_TEE_JOB_RESULT_TYPE.APP) {

				final TeeJobApp app = (TeeJobApp)base;

				txtName.setText(app.GetName());
				txtPackage.setVisibility(View.VISIBLE);
				txtPackage.setText(app.GetPackage());
				txtInfection.setText(base.GetInfection());
				// The default icon is set first, so a recycled row does not keep another app's
				// icon when GetIcon is 0 or the lookup fails.
				imgIcon.setImageResource(android.R.drawable.sym_def_app_icon);

				// A nonzero GetIcon only decides whether to look up an icon. The drawable itself
				// comes from PackageManager by package name, and an uninstalled package throws
				// NameNotFoundException, leaving the default icon.
				if (app.GetIcon() != 0) {
					try {
						imgIcon.setImageDrawable(pm.getApplicationIcon(app.GetPackage()));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

				// The installed state is checked on every bind. A removed app gets the yes icon
				// and a clickable row. A clickable row view takes the touch itself, so the list
				// does not call onChildClick for it again.
				if (!AppSupport.isAppInstalled(context, app.GetPackage())) {
					convertView.setClickable(true);
					if (imgDelete != null) imgDelete.setImageResource(R.drawable.tp_ic_yes_enabled);
				} else {
					convertView.setClickable(false);
					if (imgDelete != null) imgDelete.setImageResource(R.drawable.tp_ic_no_enabled);
				}
			} else if (result.GetType() == TeeJobResult.ENUM_TEE_JOB_RESULT_TYPE.FILE) {

				final TeeJobFile file = (TeeJobFile)base;

				txtName.setText(file.GetFile());
				// Hidden for files; the app branch sets it VISIBLE again because row views are
				// recycled between groups.
				txtPackage.setVisibility(View.GONE);
				imgIcon.setImageResource(android.R.drawable.ic_dialog_alert);
				txtInfection.setText(file.GetInfection());

				// As with apps, a file that no longer exists gets the yes icon and a row that
				// takes its own clicks.
				File f = new File(file.GetFile());
				if (!f.exists()) {
					convertView.setClickable(true);
					if (imgDelete != null) imgDelete.setImageResource(R.drawable.tp_ic_yes_enabled);
				} else {
					convertView.setClickable(false);
					if (imgDelete != null) imgDelete.setImageResource(R.drawable.tp_ic_no_enabled);
				}
			} 						

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).GetInfections().size();
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			// Combined ids pack the group above the child: group 1, child 3 gives 10004, as the
			// group itself takes 10000. They stay unique only while a group has fewer than 9999
			// children.
			return groupId * 10000L + childId + 1;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			// Group 1 gives 10000, leaving 10001 and up for its children in getCombinedChildId.
			return groupId * 10000L;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// A new view is inflated when none is recycled, or when the recycled view's id equals
			// the layout chosen for the other expansion state.
			if (convertView == null || convertView.getId() == (isExpanded ? groupClosedView : groupExpandedView)) {
				convertView = this.inflater.inflate( isExpanded ? groupClosedView : groupExpandedView, parent, false);
				convertView.setTag(data.get(groupPosition));
			}

			TeeJobResult result = data.get(groupPosition);

			String text1 = "";
			String text2 = "";
			
			TextView text1View = (TextView) convertView.findViewById(android.R.id.text1);
			// The text appearance is reset on every bind, including for recycled views.
			text1View.setTextAppearance(context, android.R.style.TextAppearance);

			TextView text2View = (TextView) convertView.findViewById(android.R.id.text2);

			// The second line reads the label, then ": " and the entry count, for example ": 3"
			// for three infected apps.
			if (result.GetType() == TeeJobResult.ENUM_TEE_JOB_RESULT_TYPE.APP) {
				text1 =  getText(R.string.antivirus_report_details_infected_applications).toString();
				text2 =  getText(R.string.antivirus_report_details_no_infections).toString() + ": " + String.valueOf(result.GetInfections().size());
			} else if (result.GetType() == TeeJobResult.ENUM_TEE_JOB_RESULT_TYPE.FILE) {
				text1 =  getText(R.string.antivirus_report_details_infected_files).toString();
				text2 =  getText(R.string.antivirus_report_details_no_infections).toString() + ": "  + String.valueOf(result.GetInfections().size());
			}
			
			text1View.setText( text1 );
			text2View.setText( text2 );

			return convertView;
		}		

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEmpty() {
			return data.size() == 0;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		/**
		 * Observers are not stored, so the list is never told of data changes. Rows refresh only
		 * when onResume sets a new adapter or when invalidateViews runs.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {

		TeeJobBase base = null;
		TeeJobResult result = null;

		// The positions index jobData directly, which is the adapter's own list.
		result = jobData.get(groupPosition);
		base = result.GetInfections().get(childPosition);

		// The branch is chosen by the entry's exact runtime class.
		if (base.getClass() == TeeJobApp.class) {

			TeeJobApp app = (TeeJobApp)base;
			
			System.out.println(app.GetPackage() + "/" + base.GetInfection());
			
			// ACTION_DELETE with a "package:" URI asks the system to show its uninstall prompt.
			// The outcome is not awaited here; onResume later recomputes the rows.
			Uri packageURI = Uri.parse("package:" + app.GetPackage());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			startActivity(uninstallIntent);

		} else if (base.getClass() == TeeJobFile.class) {

			TeeJobFile file = (TeeJobFile)base;
			
			final File f = new File(file.GetFile());
			System.out.println(file.GetFile() + "/" + base.GetInfection());

			// If the file is already gone, only a toast is shown and no dialog is opened.
			if (!f.exists()) {
				Toast.makeText(getApplicationContext(), getText(R.string.antivirus_report_details_clean_infection_file_not_found), Toast.LENGTH_SHORT).show();
				return true;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.delete_title)
			.setMessage(R.string.delete_file_query)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (f.exists()) {	// just to be sure that it still exists
						// delete() returning false means the file still exists, so the
						// cannot-delete message is shown.
						if (!f.delete()) {
							Toast.makeText(getApplicationContext(), getText(R.string.antivirus_report_details_clean_infection_file_cannot_delete), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), getText(R.string.antivirus_report_details_clean_infection_file_deleted), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), getText(R.string.antivirus_report_details_clean_infection_file_not_found), Toast.LENGTH_SHORT).show();
					}
					// The dialog does not pause this screen, so the rows are bound again here
					getExpandableListView().invalidateViews();
				}
			})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setIcon(android.R.drawable.ic_menu_delete).setCancelable(true);

			AlertDialog alert = builder.create();
			alert.show();			
		}

		// Returning true marks the click as handled for both row types.
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Take care of unbinding service from activity
		if (this.daemonBinder != null) {
			this.daemonBinder.doUnbind();
			this.daemonBinder = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
	    switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
	    }
	    
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() { 
		// Back finishes this screen and starts MainActivity in a new task instead of returning to
		// the previous activity.
		this.finish();
		Intent mainMenuIntent = new Intent(this, MainActivity.class);
		mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AntivirusReport.this.startActivity(mainMenuIntent);
	} 

	@Override
	protected void onPause() {
		super.onPause();
		// Records the pause time through MobileSecurityApp; onActivityResult records it as well.
		MobileSecurityApp.lastPauseTimeSet();
	}
	
	@Override
	protected void onResume() {
		
		// Runs before super.onResume, on every return to this screen.
		MobileSecurityApp.loginCheck(this, getApplicationContext());
		
		super.onResume();
		
		// The adapter is rebuilt only if doReport already installed one. After returning from an
		// uninstall, each row's removed state and icon are recomputed. Before the report exists,
		// nothing is set.
		if (mAdapter != null) {
			mAdapter = new ReportExpandableListAdapter(this, android.R.layout.simple_expandable_list_item_2, 
				        android.R.layout.simple_expandable_list_item_2, R.layout.activity_antivirus_report_infection_list_child, jobData);
			this.setListAdapter(mAdapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MobileSecurityApp.lastPauseTimeSet();
	}
	
	/**
	 * Creates report on screen
	 * @param job Job to be presented
	 */
	public void doReport(TeeJob job) {

		// One Calendar is reused: it is set to the begin time, formatted, and then set to the end
		// time.
		Calendar cal = Calendar.getInstance();

		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());

		TextView text_start_value = (TextView) findViewById(R.id.antivirus_report_details_start_value);
		if (text_start_value != null) {
			// Begin and end times are read as epoch milliseconds and shown as a medium date, then
			// a medium time, in the default locale.
			cal.setTimeInMillis(job.GetBeginTime());
			text_start_value.setText(dateFormatter.format(cal.getTime()) + " " + timeFormatter.format(cal.getTime()));
		}

		TextView text_stop_value = (TextView) findViewById(R.id.antivirus_report_details_stop_value);
		if (text_stop_value != null) {
			cal.setTimeInMillis(job.GetEndTime());
			text_stop_value.setText(dateFormatter.format(cal.getTime()) + " " + timeFormatter.format(cal.getTime()));
		}

		ScanStats stats = job.GetStats();

		// The shown total adds infected apps and infected files from the stats, not from the
		// lengths of the result lists.
		int infections = stats.getInfectedApps() + stats.getInfectedFiles();
		
		TextView text_val;
		TextView text_label;
		
		text_val = (TextView) findViewById(R.id.antivirus_report_stats_apps_value);
		if (text_val != null) text_val.setText(String.valueOf(stats.getScannedAppsPost()));
		
		text_val = (TextView) findViewById(R.id.antivirus_report_stats_files_value);
		if (text_val != null) text_val.setText(String.valueOf(stats.getScannedFiles()));
		
		text_val = (TextView) findViewById(R.id.antivirus_report_stats_folders_value);
		if (text_val != null) text_val.setText(String.valueOf(stats.getScannedFolders()));
		
		text_val = (TextView) findViewById(R.id.antivirus_report_stats_infections_value);
		if (text_val != null) { 
			text_val.setText(String.valueOf(infections));
			// Red is applied only for a total above zero; a zero total keeps the layout's colour.
			if (infections > 0) text_val.setTextColor(Color.RED);
		}
		
		text_label = (TextView) findViewById(R.id.antivirus_report_stats_infections_label);
		if (text_label != null) {
			if (infections > 0) text_label.setTextColor(Color.RED);
		}
		
		// A group is added only when it has entries, so the list shows one or two groups. With no
		// entries at all, no adapter is set and mAdapter stays null.
		if ((job.GetInfectedAppList().GetInfections().size() + job.GetInfectedFilesList().GetInfections().size()) > 0) {

			// Apps are added before files, so position 0 is the app group when it exists. When
			// only files are infected, the file group takes position 0.
			if (job.GetInfectedAppList().GetInfections().size() > 0)
				jobData.add(job.GetInfectedAppList());
			if (job.GetInfectedFilesList().GetInfections().size() > 0)
				jobData.add(job.GetInfectedFilesList());

			mAdapter = new ReportExpandableListAdapter(this, android.R.layout.simple_expandable_list_item_2, 
					android.R.layout.simple_expandable_list_item_2, R.layout.activity_antivirus_report_infection_list_child, jobData);
			this.setListAdapter(mAdapter);

			// The click listener is set only together with an adapter, so clicks are handled only
			// once rows exist.
			getExpandableListView().setOnChildClickListener(this);
		}
	}
}
