package com.cyvivik.mobilesecurity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what the activity manager reports as running: processes (type 10), services (type 20) or
 * tasks (type 30). Subclasses call setType before super.onActivityCreated. Newer platforms report
 * only this app's own entries.
 */
public class AppInfoArrayListFragment extends SherlockListFragment {

	protected static final int TYPE_RUNNING_APPS = 10;
	protected static final int TYPE_RUNNING_SERVICES = 20;
	protected static final int TYPE_RUNNING_TASKS = 30;

	/**
	 * Upper bound passed to getRunningServices and getRunningTasks.
	 */
	private static final int MAX_ENTRIES = 100;

	private int type = TYPE_RUNNING_APPS;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView list = getListView();
		list.setBackgroundResource(R.drawable.background2);
		list.setPadding(10, 10, 10, 10);
		list.setFastScrollEnabled(true);

		Context context = getActivity().getApplicationContext();
		setListAdapter(new RunningAdapter(context, collect(context)));
	}

	/**
	 * One row per entry: the owning package and, as detail, the process name, the service class
	 * or the task's top activity.
	 */
	private List<String[]> collect(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<String[]> rows = new ArrayList<String[]>();

		if (type == TYPE_RUNNING_APPS) {
			List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
			if (procs != null) {
				for (ActivityManager.RunningAppProcessInfo proc : procs) {
					String pkg = (proc.pkgList != null && proc.pkgList.length > 0) ? proc.pkgList[0] : proc.processName;
					rows.add(new String[] { pkg, proc.processName });
				}
			}
		} else if (type == TYPE_RUNNING_SERVICES) {
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(MAX_ENTRIES);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo service : services) {
					if (service.service == null)
						continue;
					rows.add(new String[] { service.service.getPackageName(), service.service.getClassName() });
				}
			}
		} else if (type == TYPE_RUNNING_TASKS) {
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(MAX_ENTRIES);
			if (tasks != null) {
				for (ActivityManager.RunningTaskInfo task : tasks) {
					ComponentName top = task.topActivity != null ? task.topActivity : task.baseActivity;
					if (top == null)
						continue;
					rows.add(new String[] { top.getPackageName(), top.getClassName() });
				}
			}
		}

		return rows;
	}

	public class RunningAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private PackageManager pm;
		private List<String[]> mData;

		public RunningAdapter(Context context, List<String[]> data) {
			super();

			inflater = LayoutInflater.from(context);
			pm = context.getPackageManager();
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.app_info_list_row, parent,
						false);
			}
			String[] row = mData.get(position);

			// A package the manager cannot resolve, such as a bare process name, keeps its own
			// name and the default icon.
			String name = row[0];
			Drawable icon = null;
			try {
				name = pm.getApplicationLabel(pm.getApplicationInfo(row[0], 0)).toString();
				icon = pm.getApplicationIcon(row[0]);
			} catch (NameNotFoundException e) { }

			((TextView) v.findViewById(R.id.app_info_row_name)).setText(name);
			((TextView) v.findViewById(R.id.app_info_row_package)).setText(row[1]);
			// These rows carry no permission count.
			v.findViewById(R.id.app_info_row_perms).setVisibility(View.GONE);

			ImageView image = ((ImageView) v.findViewById(R.id.app_info_row_icon));
			if (icon != null) {
				image.setImageDrawable(icon);
			} else {
				image.setImageResource(android.R.drawable.sym_def_app_icon);
			}
			return v;
		}
	}

}
