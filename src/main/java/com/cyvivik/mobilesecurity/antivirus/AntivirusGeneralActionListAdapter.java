package com.cyvivik.mobilesecurity.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.utils.Billing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that extends from SimpleAdapter to adapt the list of the main 
 * actions of the antivirus.
 * The row layout depends on whether Billing reports the free or premium version.
 */
public class AntivirusGeneralActionListAdapter extends SimpleAdapter {
	
	/** The context. */
	private final Context context;
	
	/** The list. */
	private final List<? extends Map<String, ?>> list;
	
	/** The layout. */
	private int layout;
	
	/** The from. */
	private final String[] from;
	
	/** The to. */
	private final int[] to;

	/**
	 * Instantiates a new antivirus general action list adapter.
	 *
	 * @param context the context
	 * @param list the list
	 * @param layout the layout
	 * @param from the from
	 * @param to the to
	 */
	public AntivirusGeneralActionListAdapter(Context context, ArrayList<Map<String, String>> list, int layout, String[] from, int[] to) {
		super(context, list, layout, from, to);
		this.context = context;
		this.list = list;
		// getView overwrites this field for each new row, so it holds the last chosen layout
		// rather than the constructor's.
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

  /* (non-Javadoc)
   * @see android.widget.SimpleAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
@Override
	public View getView(int pos, View view, ViewGroup parent) {
	    // get the current row
	    Map<String, ?> row = list.get(pos);

	    // If there is no row view yet ...
	    if (view == null) {
	      // ... create the new row
	      LinearLayout ll = new LinearLayout(context);
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      
	      // Pick the row layout depending on premium/non-premium
	      // and on the action key.
	      String key = row.get("key").toString();
	      // Premium users get plain rows. Free users get the premium-marked row for the three
	      // scans that AntivirusGeneral gates behind purchase.
	      if (Billing.mIsPremium){
	    	  layout   = R.layout.activity_antivirus_general_item;
	      } else{
	    	  if( key.equals("scan_app") || key.equals("scan_ext") || key.equals("scan_whole"))
	    		  layout   = R.layout.activity_antivirus_general_item_premium;
	    	  else
	    		  layout   = R.layout.activity_antivirus_general_item;
	      }
	      // The chosen layout is inflated into a fresh LinearLayout, and that wrapper becomes the
	      // row view.
	      inflater.inflate(layout, ll, true);
	      view = ll;
      
	    }

	    // Fill the data into the row with an iteration through the "from" parameter
	    for (int i = 0; i < from.length; i++)
	    {
	      // from[i] fills the view to[i], so to must be at least as long as from. Ids not found in
	      // the row are skipped.
	      TextView tv = (TextView) view.findViewById(to[i]);
	      if (tv != null)
	      {
	        Object v = row.get(from[i]);
	        // Each key in from must exist in the row map. A missing value throws
	        // NullPointerException.
	        tv.setText(v.toString());
	      }
	    }

	    // Return the rowView
	    return view;
	}

}
