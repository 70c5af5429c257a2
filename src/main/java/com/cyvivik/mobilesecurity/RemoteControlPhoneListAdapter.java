/*
 * Shows phone-list entries, held as JSON objects with "phone" and "contact" keys, as list rows.
 * Rows are recycled, with a ViewHolder kept in each row's tag. The remove icon's tag is set to the
 * current position on every bind, so the single click listener made per row always deletes the
 * entry it currently shows. Deletion is handed to the hosting RemoteControlBaseEditorActivity, so
 * the context must be that activity.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlPhoneListAdapter extends ArrayAdapter<JSONObject>
{
    static class ViewHolder 
    {
        public TextView number;
        public TextView contact;
        public ImageView image;
        public ImageView remove;
    }  	
	
    private Context context;
    /**
     * The same list is passed to the superclass, so values.get(position) returns the entry the
     * adapter shows at that position.
     */
    private ArrayList<JSONObject> values;

    public RemoteControlPhoneListAdapter(Context context, ArrayList<JSONObject> values) 
    {
        super(context, R.layout.activity_remote_control_white_list_row, values);
        this.context = context;
        this.values = values;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {    	
    	View rowView = convertView;
    	ViewHolder viewHolder = null;
        if (rowView == null) 
        {
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // Inflated with no parent, and only when there is no recycled row to reuse.
	      rowView = inflater.inflate(R.layout.activity_remote_control_white_list_row, null);
	      viewHolder = new ViewHolder();
	      viewHolder.number = (TextView) rowView.findViewById(R.id.remote_control_white_list_number);
	      viewHolder.contact = (TextView) rowView.findViewById(R.id.remote_control_white_list_contact);
	      viewHolder.remove = (ImageView) rowView.findViewById(R.id.remote_control_white_list_remove);
	      viewHolder.image = (ImageView) rowView.findViewById(R.id.remote_control_white_list_icon);

	      // click listener for the remove button; the row position is kept in the tag
		  viewHolder.remove.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick (View v)
		    	{
		    		if (v != null) doDeleteItem((Integer)v.getTag());
		    	}
		  });

	      rowView.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (ViewHolder) rowView.getTag();
        }

        if (viewHolder != null)
        {
	      // fill values
	      viewHolder.remove.setTag(position);
          try 
          {
            JSONObject item = values.get(position);
		    // A missing key leaves that TextView's text as it was, which on a recycled row is the
		    // previous entry's text.
		    if (item != null)
		    {
		    	// phone
		    	if (item.has("phone"))
		    	{
		    		viewHolder.number.setText(item.getString("phone").toString());
			    }
		    	
		    	if (item.has("contact"))
		    	{
			    	// contact
		    		viewHolder.contact.setText(item.getString("contact").toString());
		    	}
		    }
     	  } 
          catch (JSONException e) 
          {
     		e.printStackTrace();
     	  }
        }
        
        return rowView;
    }
    
    /**
     * Casts the context to RemoteControlBaseEditorActivity, which throws ClassCastException for
     * any other host. That activity asks for confirmation and then removes the entry.
     */
    public void doDeleteItem(Integer position)
    {
    	((RemoteControlBaseEditorActivity)context).doDeleteItemInList(this.values.get(position));
    }	    	
}
