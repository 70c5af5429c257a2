/*
 * Turns each log row from a cursor into a list item showing its date, category name, note text and
 * up to three extra label/value rows. The constructor builds reverse maps from value strings to
 * display names for categories and types, and records this class's package name for resource
 * lookups. bindView reads the "date", "zone", "type" and "vars" columns; vars holds JSON whose
 * "vars.inline" object fills %key% placeholders in the type text and whose "vars.rows" array
 * supplies the extra rows. Because list items are recycled, bindView hides and clears the margins
 * of every optional block before showing the ones the current row needs.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.database.Cursor;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsAdapter extends CursorAdapter
{
    /**
     * Value string to display name, the reverse of the activity's map, so getColumnGroup can turn
     * a stored group number such as 3 into its label through String.valueOf.
     */
    private HashMap<String, String> hashmapCategories = null;
    /**
     * Value string to the type's text, which getColumnNote uses as the note template.
     */
    private HashMap<String, String> hashmapTypes = null;
    private Context context;
    /**
     * Package passed to getIdentifier when resolving the string resource named by each extra row's
     * key.
     */
    private String strPackage;

    public LogsAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        this.context = context;

        int nIdx;

        // Loading category and type names
        String[] arrCategoriesStrings = context.getResources().getStringArray(R.array.log_group_filter_strings);
        String[] arrCategoriesValues = context.getResources().getStringArray(R.array.log_group_filter_values);

        hashmapCategories = new HashMap<>();
        for(nIdx = 0; nIdx < arrCategoriesStrings.length; ++nIdx)
            hashmapCategories.put(arrCategoriesValues[nIdx], arrCategoriesStrings[nIdx]);

        String[] arrTypesStrings = context.getResources().getStringArray(R.array.log_type_strings);
        String[] arrTypesValues = context.getResources().getStringArray(R.array.log_type_values);

        hashmapTypes = new HashMap<>();
        for(nIdx = 0; nIdx < arrTypesStrings.length; ++nIdx)
            hashmapTypes.put(arrTypesValues[nIdx], arrTypesStrings[nIdx]);

        Class<?> cls = this.getClass();
        Package pkg = cls.getPackage();
        strPackage = pkg.getName();
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        ArrayList<AdditionalRowInfo> additionalRowsInfo = new ArrayList<>();
        if(view == null)
            return;

        TextView tvDate, tvZone, tvNote;
        LinearLayout adRow1, adRow2, adRow3;

        tvDate = (TextView)view.findViewById(R.id.logs_row_general_date_value);
        tvZone = (TextView)view.findViewById(R.id.logs_row_general_zone_value);
        tvNote = (TextView)view.findViewById(R.id.logs_row_general_note_value);

        adRow1 = (LinearLayout)view.findViewById(R.id.logs_row_general_adrow1_layout);
        adRow2 = (LinearLayout)view.findViewById(R.id.logs_row_general_adrow2_layout);
        adRow3 = (LinearLayout)view.findViewById(R.id.logs_row_general_adrow3_layout);

        if(tvDate != null)
            tvDate.setText(getColumnDate(cursor));
        if(tvZone != null)
            tvZone.setText(getColumnGroup(cursor));
        if(tvNote != null)
        {
            tvNote.setText(getColumnNote(cursor));
            Linkify.addLinks(tvNote, Linkify.ALL);
        }

        // Fills the list in JSON array order; rows past the third are parsed but never shown.
        getColumnVars(cursor, additionalRowsInfo);

        // A recycled view keeps the visibility set by an earlier bind, so all three extra rows
        // start hidden.
        adRow1.setVisibility(View.GONE);
        adRow2.setVisibility(View.GONE);
        adRow3.setVisibility(View.GONE);
        // Likewise the bottom margin an earlier bind gave to a block that is no longer the last.
        for(int nId : new int[] { R.id.logs_row_general_note_layout, R.id.logs_row_general_adrow1_layout, R.id.logs_row_general_adrow2_layout })
            ((LinearLayout.LayoutParams)view.findViewById(nId).getLayoutParams()).bottomMargin = 0;

        // The last visible block gets the bottom margin; e.g. with two extra rows, adrow1 and
        // adrow2 show, adrow3 stays hidden, and the margin goes on adrow2; with none it goes on
        // the note block.
        if(additionalRowsInfo.size() >= 1)
        {
            adRow1.setVisibility(View.VISIBLE);
            TextView tvLabel = (TextView)view.findViewById(R.id.logs_row_general_adrow1_label);
            if(tvLabel != null)
                tvLabel.setText(additionalRowsInfo.get(0).strLabel);

            TextView tvValue = (TextView)view.findViewById(R.id.logs_row_general_adrow1_value);
            if(tvValue != null)
            {
                tvValue.setText(additionalRowsInfo.get(0).strValue);
                if(additionalRowsInfo.get(0).bLinkify)
                    Linkify.addLinks(tvValue, Linkify.ALL);
            }
        }
        else
            setBottomMargin(view, R.id.logs_row_general_note_layout);

        if(additionalRowsInfo.size() >= 2)
        {
            adRow2.setVisibility(View.VISIBLE);
            TextView tvLabel = (TextView)view.findViewById(R.id.logs_row_general_adrow2_label);
            if(tvLabel != null)
                tvLabel.setText(additionalRowsInfo.get(1).strLabel);

            TextView tvValue = (TextView)view.findViewById(R.id.logs_row_general_adrow2_value);
            if(tvValue != null)
            {
                tvValue.setText(additionalRowsInfo.get(1).strValue);
                if(additionalRowsInfo.get(1).bLinkify)
                    Linkify.addLinks(tvValue, Linkify.ALL);
            }
        }
        else
            setBottomMargin(view, R.id.logs_row_general_adrow1_layout);

        if(additionalRowsInfo.size() >= 3)
        {
            adRow3.setVisibility(View.VISIBLE);
            TextView tvLabel = (TextView)view.findViewById(R.id.logs_row_general_adrow3_label);
            if(tvLabel != null)
                tvLabel.setText(additionalRowsInfo.get(2).strLabel);

            TextView tvValue = (TextView)view.findViewById(R.id.logs_row_general_adrow3_value);
            if(tvValue != null)
            {
                tvValue.setText(additionalRowsInfo.get(2).strValue);
                if(additionalRowsInfo.get(2).bLinkify)
                    Linkify.addLinks(tvValue, Linkify.ALL);
            }

            // With three rows shown, the third is the last block and takes the margin.
            setBottomMargin(view, R.id.logs_row_general_adrow3_layout);
        }
        else
            setBottomMargin(view, R.id.logs_row_general_adrow2_layout);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, because the ListView adds the returned view itself.
        View v = inflater.inflate(R.layout.logs_row_general, parent, false);

        bindView(v, context, cursor);

        return v;
    }

    /**
     * Applies a 5 dp bottom margin converted to pixels by screen density; the cast truncates, so
     * density 1.5 gives 7.5, stored as 7 px, and density 2.0 gives 10 px.
     */
    private void setBottomMargin(View view, int nViewId)
    {
        if(view == null)
            return;

        LinearLayout linearLayout = (LinearLayout)view.findViewById(nViewId);
        if(linearLayout == null)
            return;

        float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();

        layoutParams.bottomMargin = (int)(5 * scale);
        linearLayout.setLayoutParams(layoutParams);
    }

    private String getColumnDate(Cursor cursor)
    {
        // The date column holds milliseconds since the epoch, formatted with a long date and
        // medium time in the default locale.
        long lDate = cursor.getLong(cursor.getColumnIndex("date"));

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        Date date = new Date(lDate);

        return dateFormat.format(date);
    }

    private String getColumnGroup(Cursor cursor)
    {
        int nZone = cursor.getInt(cursor.getColumnIndex("zone"));

        String strCategoryName = "";
        // The NONE group, a number absent from the map, or an empty name all fall back to the
        // unknown-category string.
        if(hashmapCategories != null && nZone != LogsInfo.ENUM_LOGS_INFO_GROUP.NONE.getValue())
            strCategoryName = hashmapCategories.get(String.valueOf(nZone));

        if(strCategoryName == null || strCategoryName.length() == 0)
            strCategoryName = context.getString(R.string.logs_category_unknown);

        return strCategoryName;
    }

    /**
     * Expects vars shaped as {"vars":{"rows":[{"key":..,"value":..,"linkify":..}]}}; any missing
     * level leaves the list as it is.
     */
    private void getColumnVars(Cursor cursor, ArrayList<AdditionalRowInfo> arrAdditionalRowsInfo)
    {
        if(cursor == null || arrAdditionalRowsInfo== null)
            return;

        String strVars = cursor.getString(cursor.getColumnIndex("vars"));
        if(strVars == null || strVars.length() == 0)
            return;

        try
        {
            JSONObject jsonObject = new JSONObject(strVars);
            if (!jsonObject.has("vars"))
                return;

            JSONObject jsonSubObject = jsonObject.getJSONObject("vars");
            if (!jsonSubObject.has("rows"))
                return;

            JSONArray jsonArrayRows = jsonSubObject.getJSONArray("rows");
            if (jsonArrayRows == null)
                return;

            int nIdx;
            JSONObject jsonObjectRow;
            for(nIdx = 0; nIdx < jsonArrayRows.length(); ++ nIdx)
            {
                jsonObjectRow = jsonArrayRows.getJSONObject(nIdx);
                if(jsonObjectRow == null)
                    continue;

                // Rows lacking any of the three fields are skipped, as are rows whose key names no
                // string resource, for which getIdentifier returns 0.
                if(!jsonObjectRow.has("key") || !jsonObjectRow.has("value") || !jsonObjectRow.has("linkify"))
                    continue;

                AdditionalRowInfo row = new AdditionalRowInfo();

                String strKeyName = jsonObjectRow.getString("key");
                int nResId = context.getResources().getIdentifier(strKeyName, "string", strPackage);
                if(nResId == 0)
                    continue;

                row.strLabel = context.getString(nResId);
                row.strValue = jsonObjectRow.getString("value");
                row.bLinkify = jsonObjectRow.getBoolean("linkify");

                arrAdditionalRowsInfo.add(row);
            }
        }
        catch(JSONException jsone)
        {
            // A malformed value stops parsing, but rows added before the error are kept and shown.
            jsone.printStackTrace();
        }
    }

    /**
     * Builds the note from the type's text by replacing placeholders; e.g. a text such as "Blocked
     * %num%" with inline {"num":"42"} yields "Blocked 42". Unknown or NONE types use the
     * unknown-note string, and empty vars return the text unchanged.
     */
    private String getColumnNote(Cursor cursor)
    {
        int nType = cursor.getInt(cursor.getColumnIndex("type"));

        String strTypeName = "";
        if(hashmapTypes != null && nType != LogsInfo.ENUM_LOGS_INFO_TYPE.NONE.getValue())
            strTypeName = hashmapTypes.get(String.valueOf(nType));

        if(strTypeName == null || strTypeName.length() == 0)
            strTypeName = context.getString(R.string.logs_note_unknown);

        String strVars = cursor.getString(cursor.getColumnIndex("vars"));
        if(strVars == null || strVars.length() == 0)
            return strTypeName;

        try
        {
            JSONObject jsonObject = new JSONObject(strVars);
            if(!jsonObject.has("vars"))
                return strTypeName;

            JSONObject jsonSubObject = jsonObject.getJSONObject("vars");
            if(!jsonSubObject.has("inline"))
                return strTypeName;

            JSONObject jsonSubSubObject = jsonSubObject.getJSONObject("inline");
            if(jsonSubSubObject == null)
                return strTypeName;

            // Replace %key% placeholders with the inline values
            Iterator<String> iterator = jsonSubSubObject.keys();
            while (iterator.hasNext())
            {
                String currentDynamicKey = iterator.next();
                String currentDynamicValue = jsonSubSubObject.getString(currentDynamicKey);

                String strSearchKey = "%" + currentDynamicKey + "%";
                // Replaces every occurrence; a key absent from the text changes nothing, and a
                // placeholder with no inline value stays literal.
                strTypeName = strTypeName.replace(strSearchKey, currentDynamicValue);
            }
        }
        catch(JSONException jsone)
        {
            // On a JSON error the text is returned with whatever replacements were already made.
            jsone.printStackTrace();
        }

        return strTypeName;
    }

    /**
     * One extra row: the label comes from a string resource, the value is shown as stored, and
     * bLinkify turns on link detection.
     */
    static class AdditionalRowInfo
    {
        public String strLabel;
        public String strValue;
        public boolean bLinkify;
    }
}
