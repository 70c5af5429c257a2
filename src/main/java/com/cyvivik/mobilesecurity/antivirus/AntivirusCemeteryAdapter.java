/*
 * Renders each TeeJob as a row with a shield icon, an infection summary, the job's end time in the
 * device locale and a count of scanned items. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag. The adapter keeps one Calendar and two DateFormat instances
 * and reuses them for every row, so all getView calls share that state.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AntivirusCemeteryAdapter extends ArrayAdapter<TeeJob> 
{
  private Context context;
  private ArrayList<TeeJob> values;
  /**
   * Shared across rows; getView sets its time before each format, so no row's value carries over
   * to the next.
   */
  Calendar lCDateTime;
  DateFormat localDate;
  DateFormat localTime;
  
  public AntivirusCemeteryAdapter(Context context, ArrayList<TeeJob> values) 
  {
    super(context, R.layout.activity_antivirus_cemetery_row, values);
    this.context = context;
    this.values = values;
    this.lCDateTime = Calendar.getInstance();
    // MEDIUM styles in the default locale fix how the date and time look; getView joins the two
    // with a space.
    this.localDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    this.localTime = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
	ViewHolder holder = null;
	  
    if (convertView == null) 
    {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.activity_antivirus_cemetery_row, null);
      
      holder = new ViewHolder();
      holder.status    = (TextView)  convertView.findViewById(R.id.antivirus_cemetery_infection_status);
      holder.datetime  = (TextView)  convertView.findViewById(R.id.antivirus_cemetery_datetime);
      holder.scanned   = (TextView)  convertView.findViewById(R.id.antivirus_cemetery_scanned);
      holder.image     = (ImageView) convertView.findViewById(R.id.antivirus_cemetery_icon);
      // Keeping the holder in the tag lets a recycled convertView skip the findViewById lookups.
      convertView.setTag(holder);
    }
    else
    {
    	holder = (ViewHolder)convertView.getTag();
    }
    
    // A reused view with no holder in its tag is returned without being filled.
    if(holder == null)
    	return convertView;
    
    TeeJob localJob = values.get(position);
    if(localJob == null)
    	return convertView;
    
    // Infections count apps and files together; for example, 2 infected apps and 1 infected file
    // give 3, which picks the red shield and the plural string with 3 formatted into it.
    int nInfections = localJob.GetStats().getInfectedApps()+localJob.GetStats().getInfectedFiles();
    int nScannedApps = localJob.GetStats().getScannedAppsPost();
    int nScannedFiles = localJob.GetStats().getScannedFiles();
    
    String status = "";
    // Zero gives the green shield, exactly one uses a fixed singular string, and any higher count
    // is formatted into the plural string.
    if(nInfections==0)
    {
    	holder.image.setImageResource(R.drawable.tp_ic_shield_green);
    	status = MobileSecurityApp.getAppContext().getString(R.string.antivirus_cemetery_no_infections);
    }
    else if(nInfections==1)
    {
    	holder.image.setImageResource(R.drawable.tp_ic_shield_red);
    	status = MobileSecurityApp.getAppContext().getString(R.string.antivirus_cemetery_infection);
    }
    else
    {
    	holder.image.setImageResource(R.drawable.tp_ic_shield_red);
    	status = String.format(MobileSecurityApp.getAppContext().getString(R.string.antivirus_cemetery_infections), nInfections);
    }
    lCDateTime.setTimeInMillis( localJob.GetEndTime() );
    String sDateTime = localDate.format(lCDateTime.getTime()) + " " + localTime.format(lCDateTime.getTime());
    holder.datetime.setText(sDateTime);
    
    String scanned = "";
    // Only apps scanned (for example 40 apps, 0 files) uses the apps string, and only files uses
    // the files string; anything else, including both being zero, uses the mixed string with files
    // first and apps second.
    if(nScannedApps>0 && nScannedFiles==0)
    {
    	scanned = String.format(MobileSecurityApp.getAppContext().getString(R.string.antivirus_cemetery_scanned_apps), localJob.GetStats().getScannedAppsPost());
    }
    else if(nScannedApps==0 && nScannedFiles>0)
    {
    	scanned = String.format(MobileSecurityApp.getAppContext().getString(R.string.antivirus_cemetery_scanned_files), localJob.GetStats().getScannedFiles());
    }
    else
    {
    	scanned = String.format(MobileSecurityApp.getAppContext().getString(R.string.antivirus_cemetery_scanned_mixed), localJob.GetStats().getScannedFiles(), localJob.GetStats().getScannedAppsPost());
    }
    
    holder.status.setText(status);
    holder.scanned.setText(scanned);
    
    return convertView;
  }
  
  /**
   * Holds the four child views of one row so that a reused row can be refilled without lookups.
   */
  static class ViewHolder 
  {
	  public ImageView image;
	  public TextView status; 
	  public TextView datetime; 
	  public TextView scanned;
  }
}
