/*
 * Lists the infected apps and files recorded by one finished scan job and lets the user remove
 * them. The job id comes from the launching intent's "job" extra. Once the daemon service
 * connects, the job's app infections and file infections are merged into infJobResult, and that
 * list backs an InfectAdapter under a fixed header row. Tapping an app row opens the system
 * uninstall screen, and tapping a file row asks before deleting the file. The adapter is rebuilt
 * after a delete and on resume so that each row's resolved/unresolved icon reflects the current
 * state.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.BaseListActivity;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.MobileSecurityDaemonActivityBinder;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.utils.AppSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AntivirusInfectionAsker extends BaseListActivity {
	private MobileSecurityDaemonActivityBinder daemonBinder = null;
	private String jobUuid = null;
	private Intent intent = null;
	private ListView listView = null;
	/**
	 * Shared with every InfectAdapter built here and indexed by list position minus one for the
	 * header; until the service connects it stays empty, so clicks are ignored.
	 */
	private List<TeeJobBase> infJobResult = new ArrayList<TeeJobBase>();
	private InfectAdapter infAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setSubtitle(getString(R.string.activity_title_antivirus_general));

		listView = getListView();
		listView.setBackgroundResource(R.drawable.background2);
		listView.setPadding(15, 15, 15, 15);

		LayoutInflater li = (LayoutInflater) getApplicationContext()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		View header = li.inflate(
				R.layout.activity_antivirus_infected_asker, null,
				false);
		listView.addHeaderView(header);

		setListAdapter(null);

		// Stays false unless a non-empty job id was found, in which case the activity closes
		// itself at the end of onCreate.
		boolean started = false;

		daemonBinder = new MobileSecurityDaemonActivityBinder(this);
		if (daemonBinder != null) {
			intent = this.getIntent();
			if (intent != null) {
				if (intent.hasExtra("job")) {
					jobUuid = intent.getStringExtra("job");
					if (jobUuid != null && jobUuid.length() > 0) {
						started = true;

						daemonBinder.doBind();
						daemonBinder
								.setOnServiceConnectedListener(new MobileSecurityDaemonActivityBinder.OnServiceConnectedListener() {

									@Override
									public void onServiceConnected() {
										MobileSecurityDaemon daemon = daemonBinder
												.getDaemon();
										if (daemon == null) {
											return;
										}

										// The job is looked up by uuid among the daemon's
										// completed jobs; if it is absent the list stays empty and
										// only the header shows.
										TeeJob job = daemon
												.GetJobFromCemetery(jobUuid);
										if (job == null) {
											return;
										}

										TeeJobResult resultInf = job
												.GetInfectedAppList();
										TeeJobResult resultCorr = job
												.GetInfectedFilesList();

										// App infections come first and file infections follow, so
										// list order is all apps then all files.
										infJobResult = resultInf.GetInfections();
										infJobResult.addAll(resultCorr
												.GetInfections());

										infAdapter = new InfectAdapter(AntivirusInfectionAsker.this, infJobResult);
										setListAdapter(infAdapter);
									}

									@Override
									public void onServiceDisconnected() {
									}

								});
					}
				}
			}
		}

		if (!started) {
			// Without a job id there is nothing to show, so the screen closes immediately.
			this.finish();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position 0 is the header view
		if (position < 1 || position - 1 >= infJobResult.size()) {
			return;
		}

		// Example: with two infections, tapping position 2 selects infJobResult index 1, the
		// second entry.
		TeeJobBase teeJobBase = infJobResult.get(position - 1);

		// Exact class comparison: an instance of a subclass matches neither branch and the tap
		// does nothing.
		if (teeJobBase.getClass() == TeeJobApp.class) {
			final TeeJobApp teeJobApp = (TeeJobApp) teeJobBase;

			System.out.println(teeJobApp.GetPackage() + "/"
					+ teeJobBase.GetInfection());

			// ACTION_DELETE on a "package:<name>" URI asks the system to uninstall that app. The
			// result is not awaited, and onResume rebuilds the list when the user comes back.
			final Uri packageURI = Uri.parse("package:"
					+ teeJobApp.GetPackage());
			final Intent uninstallIntent = new Intent(
					Intent.ACTION_DELETE, packageURI);
			startActivity(uninstallIntent);
		} else if (teeJobBase.getClass() == TeeJobFile.class) {
			TeeJobFile teeJobFile = (TeeJobFile) teeJobBase;

			final File f = new File(teeJobFile.GetFile());

			System.out.println(teeJobFile.GetFile() + "/"
					+ teeJobBase.GetInfection());

			// The toast only informs; the confirmation dialog is still shown, and its positive
			// button checks existence again before deleting.
			if (!f.exists()) {
				Toast.makeText(
						getApplicationContext(),
						getText(R.string.antivirus_report_details_clean_infection_file_not_found),
						Toast.LENGTH_SHORT).show();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(AntivirusInfectionAsker.this);
			builder.setTitle(R.string.delete_title)
			.setMessage(R.string.delete_file_query)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// continue with delete
					// Delete the infected file
					if (f.exists()) {
						if (!f.delete()) {
							Toast.makeText(
									getApplicationContext(),
									getText(R.string.antivirus_report_details_clean_infection_file_cannot_delete),
									Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(
									getApplicationContext(),
									getText(R.string.antivirus_report_details_clean_infection_file_deleted),
									Toast.LENGTH_SHORT).show();
							
							// The entry stays in the list; rebuilding the adapter makes getView
							// recheck the file and show it as resolved.
							infAdapter = new InfectAdapter(AntivirusInfectionAsker.this, infJobResult);
							setListAdapter(infAdapter);
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getText(R.string.antivirus_report_details_clean_infection_file_not_found),
								Toast.LENGTH_SHORT).show();
					}
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			})
			.setIcon(android.R.drawable.ic_menu_delete)
			.setCancelable(true);
			builder.create().show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null adapter means the service has not yet delivered the job, so there is nothing to
		// refresh.
		if (infAdapter != null) {
			infAdapter = new InfectAdapter(AntivirusInfectionAsker.this, infJobResult);
			setListAdapter(infAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (daemonBinder != null) {
			// Released here so the service binding made in onCreate does not outlive the activity.
			daemonBinder.doUnbind();
			daemonBinder = null;
		}
	}

	// This is for the top menu bar.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * Renders each infection as a row: name or path, optional package, infection text, icon and a
	 * resolved marker. The list is held by reference, not copied.
	 */
	public class InfectAdapter extends BaseAdapter {
		Context context = null;
		List<TeeJobBase> data = new ArrayList<TeeJobBase>();

		public InfectAdapter(Context context, List<TeeJobBase> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			ViewHolder holder = null;

			// New views get a ViewHolder stored as their tag; recycled views reuse it instead of
			// searching the layout again.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_antivirus_report_infection_list_child,
						null);

				holder = new ViewHolder();

				holder.appName = (TextView) v
						.findViewById(R.id.app_info_row_name);
				holder.appPackage = (TextView) v
						.findViewById(R.id.app_info_row_package);
				holder.infection = (TextView) v
						.findViewById(R.id.app_info_row_infections);
				holder.appIcon = (ImageView) v
						.findViewById(R.id.app_info_row_icon);
				holder.removeIcon = (ImageView) v
						.findViewById(R.id.app_info_row_icon_del);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// A recycled view without a ViewHolder tag is returned unchanged, with no data bound.
			if (holder == null) {
				return v;
			}

			String appName = "";
			String appPackage = null;

			TeeJobBase object = data.get(position);

			boolean isApp = false;

			// Apps show their name and package; files show their path in the name field and hide
			// the package line.
			if (object instanceof TeeJobApp) {
				System.out.println("APP");
				isApp = true;
				TeeJobApp objectApp = (TeeJobApp) object;
				appName = objectApp.GetName();
				appPackage = objectApp.GetPackage();
			} else if (object instanceof TeeJobFile) {
				System.out.println("FILE");
				TeeJobFile objectFile = (TeeJobFile) object;
				appName = objectFile.GetFile();
			} else {
				System.out.println("BASE");
			}

			if (holder.appName != null) {
				holder.appName.setText(appName);
			}

			if (holder.appPackage != null) {
				if (appPackage != null) {
					holder.appPackage.setVisibility(View.VISIBLE);
					holder.appPackage.setText(appPackage);
				} else {
					holder.appPackage.setVisibility(View.GONE);
					holder.appPackage.setText("");
				}
			}

			if (holder.infection != null) {
				holder.infection.setText(object.GetInfection());
			}

			if (holder.appIcon != null) {
				if (appPackage != null) {
					// The default icon is set first so it stays if the package can no longer be
					// found, for example after an uninstall.
					holder.appIcon
							.setImageResource(android.R.drawable.sym_def_app_icon);
					try {
						holder.appIcon.setImageDrawable(AntivirusInfectionAsker.this.getApplicationContext()
								.getPackageManager().getApplicationIcon(
										appPackage));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					holder.appIcon
							.setImageResource(android.R.drawable.ic_dialog_alert);
				}
			}

			// An app that is no longer installed, or a file that no longer exists, counts as
			// resolved. The row then gets the yes icon and is made clickable. A clickable row view
			// consumes its own touches, so the ListView does not call onListItemClick for resolved
			// rows.
			if (isApp) {
				if (!AppSupport.isAppInstalled(context, appPackage)) {
					v.setClickable(true);

					if (holder.removeIcon != null) {
						holder.removeIcon
								.setImageResource(R.drawable.tp_ic_yes_enabled);
					}
				} else {
					v.setClickable(false);

					if (holder.removeIcon != null) {
						holder.removeIcon
								.setImageResource(R.drawable.tp_ic_no_enabled);
					}
				}
			} else if (object instanceof TeeJobFile) {
				// For file entries appName holds the file path set above.
				File f = new File(appName);
				if (!f.exists()) {
					v.setClickable(true);

					if (holder.removeIcon != null) {
						holder.removeIcon
								.setImageResource(R.drawable.tp_ic_yes_enabled);
					}
				} else {
					v.setClickable(false);

					if (holder.removeIcon != null) {
						holder.removeIcon
								.setImageResource(R.drawable.tp_ic_no_enabled);
					}
				}
			}

			return v;
		}
	}

	/**
	 * Caches one row's child views between getView calls; a field is null when the row layout
	 * lacks that id.
	 */
	class ViewHolder {
		public TextView appName;
		public TextView appPackage;
		public TextView infection;
		public ImageView appIcon;
		public ImageView removeIcon;
	}
}
