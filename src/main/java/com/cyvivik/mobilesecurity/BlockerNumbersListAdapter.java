/*
 * Shows each blocked number as a list row with the matching contact name and a remove button, and
 * deletes an entry through BlockerDataBaseDataSource once the user confirms. getView binds one row
 * at a time and stores the row's TableNumber as the remove button's tag. The click handler and the
 * dialog handler read that tag back. A failed delete, counted as fewer than one row removed, is
 * reported with an alert.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BlockerNumbersListAdapter extends ArrayAdapter<TableNumber> {
	private final Context context;
	private final List<TableNumber> list;
	/**
	 * Holds this adapter so the anonymous dialog listener can pass it to delNumber, where a bare
	 * this would mean the listener.
	 */
	private final BlockerNumbersListAdapter adapter;
	
	public BlockerNumbersListAdapter(Context context, List<TableNumber> list) {
		super(context, R.layout.blocker_numbers_listview_row, list);
		this.context = context;
		this.list = list;
		this.adapter = this;
	}
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Rows are recycled: a null convertView means no old row is available, so one is inflated;
		// otherwise the old row's views are rebound below.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.blocker_numbers_listview_row, null);
		}
		TextView labelContact = (TextView) convertView.findViewById(R.id.blocker_numbers_listview_contact);
		TextView labelNumber = (TextView) convertView.findViewById(R.id.blocker_numbers_listview_number);
		ImageView buttonRemove = (ImageView) convertView.findViewById(R.id.blocker_numbers_listview_remove);
		TableNumber entry = list.get(position);
		labelNumber.setText(entry.getNumber());
		labelContact.setText(MobileSecurityApp.getContactDisplayNameByNumber(context, entry.getNumber()));
		// The tag is reset on every bind, so a recycled row's button refers to the entry it now
		// shows, not the one the row was first built for.
		buttonRemove.setTag(entry);
		
		buttonRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				String messageInfo = String.format(MobileSecurityApp.getAppContext().getString(
						R.string.alert_remote_control_lists_remove_item), ((TableNumber)v.getTag()).getNumber());
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(messageInfo).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    	BlockerDataBaseDataSource dataSource = new BlockerDataBaseDataSource(context);
                        dataSource.open();
                        // The data source is opened just for this delete and closed straight
                        // after, and the adapter is passed along with the entry.
                        Integer nRow = dataSource.delNumber((TableNumber) v.getTag(), adapter);
                        dataSource.close();
                        
                        if(nRow < 1) {
                        		MobileSecurityApp.showAlertMessage(context, R.string.delete_title,
    									R.string.delete_error);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialog.create().show();
				
	
			}
		});
		
		
		return convertView;
	    }
}
