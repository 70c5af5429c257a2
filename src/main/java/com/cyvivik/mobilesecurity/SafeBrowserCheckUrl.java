/*
 * Decides in the background whether an address may be loaded, then passes the verdict, the
 * address, a message and an error code to the listener on the UI thread. onPreExecute opens
 * SafeBrowserFiltersDataSource and reads every filter row. doInBackground compares the raw address
 * against those rows first; a whitelist or blacklist match returns at once. Otherwise it asks a
 * remote lookup service using a CRC32 and a SHA-1 of a normalised host and path. The database is
 * closed in onPostExecute or in onCancelled.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeBrowserCheckUrl extends
        AsyncTask<String, Boolean, SafeBrowserCheckUrlDataObject> {

    // SAFEBROWSER CRC TASK
    private String TpCheckUrl = "https://portal.vendor.example/phishdb/phishdb.php";

    private Context mContext = null;

    private AsyncTaskCompleteListenerSafeBrowser mCallback = null;

    /**
     * Set from the first argument and passed back to the listener, so SafeBrowser loads exactly
     * the address that was checked.
     */
    private String mUrl = "";

    private String mCrc = "";

    private String mSha1 = "";

    private String mMessage = "";

    /**
     * Stays 0 unless the lookup fails: 10 for a malformed lookup URL, 20 for a read or JSON
     * failure.
     */
    private int mErrCode = 0;

    // DATABASE

    private SafeBrowserFiltersDataSource database;
    /**
     * Filled on the UI thread in onPreExecute and only read in doInBackground, which runs after
     * it.
     */
    private List<SafeBrowserFilterItem> filterItems;

    public SafeBrowserCheckUrl(Context c, AsyncTaskCompleteListenerSafeBrowser mCallback) {
        mContext = c;
        this.mCallback = mCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        database = new SafeBrowserFiltersDataSource(mContext);
        database.open();
        filterItems = database.getAllFilterItems();
    }

    @Override
    protected SafeBrowserCheckUrlDataObject doInBackground(String... urls) {
        SafeBrowserCheckUrlDataObject rc = null;

        mUrl = urls[0];

        // url filtering
        String urlParse = urlParse(mUrl);

        // get checks from parsed url
        mCrc = getUrlCrc32(urlParse);
        mSha1 = getUrlSha1(urlParse);

        for (SafeBrowserFilterItem item : filterItems) {
            Log.d("ITEM", item.getUrl());
            Log.d("M_URL", mUrl);
            // A plain substring test on the raw address, query included, so a row "ads" matches
            // any address containing those letters. The first matching row in list order decides.
            if (mUrl.contains(item.getUrl())) {
                Log.d("MATCHING_ITEM", Integer.toString(item.getDirection().directionNumber));
                if (item.getDirection() == SafeBrowserFilterItem.DIRECTION.WHITELIST) {
                    rc = new SafeBrowserCheckUrlDataObject(false, null);
                    return rc;
                }
                if (item.getDirection() == SafeBrowserFilterItem.DIRECTION.BLACKLIST) {
                    rc = new SafeBrowserCheckUrlDataObject(true,
                            SafeBrowserCheckUrlDataObject.SAFE_BROWSER_RESULT_TYPE.PARENTAL);
                    return rc;
                }
            }
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            URL phish_url;
            // With parental control on, the request carries an extra "plock" flag.
            boolean parental_control = settings.getBoolean("parental_safe_browsing_enabled", false);
            if (parental_control) {
                phish_url = new URL(TpCheckUrl + "?c=" + mCrc + "&s=" + mSha1 + "&plock");
            } else {
                phish_url = new URL(TpCheckUrl + "?c=" + mCrc + "&s=" + mSha1);
            }
            // Reads the whole response line by line and joins the lines without newlines before
            // parsing.
            BufferedReader in = new BufferedReader(new InputStreamReader(phish_url.openStream()));
            String inputLine;
            String json_string = "";
            try {
                while ((inputLine = in.readLine()) != null) {
                    json_string = json_string + inputLine;
                }
            } finally {
                in.close();
            }
            JSONObject json = new JSONObject(json_string);
            // A true "result" means the address is clean. Otherwise the category decides: a
            // PARENTAL block needs parental control on and the category in the chosen set.
            // Category 0 is PHISHING and, being checked second, overrides that. For example,
            // category 3 with parental control on and set {"3","5"} is blocked; with parental
            // control off it falls through to allowed.
            if (json.getBoolean("result") != true) {
                int category = json.getInt("category");
                Set<String> parental_categories = settings.getStringSet(
                        "parental_safe_browsing_categories", null);
                if (parental_categories != null && (parental_control)
                        && parental_categories.contains(String.valueOf(category))) {
                    rc = new SafeBrowserCheckUrlDataObject(true,
                            SafeBrowserCheckUrlDataObject.SAFE_BROWSER_RESULT_TYPE.PARENTAL);
                }
                if (category == 0) {
                    rc = new SafeBrowserCheckUrlDataObject(true,
                            SafeBrowserCheckUrlDataObject.SAFE_BROWSER_RESULT_TYPE.PHISHING);
                }
            } else {
                rc = new SafeBrowserCheckUrlDataObject(false, null);
            }
            Log.d("SERVER_DATA", json.toString());
            Log.d("URL", phish_url.toString());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            mMessage = e1.getMessage();
            mErrCode = 10;
            return new SafeBrowserCheckUrlDataObject(true, null);
        } catch (IOException e1) {
            e1.printStackTrace();
            mMessage = e1.getMessage();
            mErrCode = 20;
            return new SafeBrowserCheckUrlDataObject(true, null);
        } catch (JSONException e) {
            e.printStackTrace();
            mErrCode = 20;
            mMessage = e.getMessage();
            return new SafeBrowserCheckUrlDataObject(true, null);
        }
        // Reached when the server flagged the address but no rule above applied, in which case the
        // address is allowed.
        if (rc == null) {
            rc = new SafeBrowserCheckUrlDataObject(false, null);
        }
        return rc;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // a cancelled check reports nothing: its address stays unchecked and is not loaded
        database.close();
    }

    @Override
    protected void onPostExecute(SafeBrowserCheckUrlDataObject result) {
        super.onPostExecute(result);
        // The listener runs before the database is closed.
        mCallback.onTaskComplete(result, mUrl, mMessage, mErrCode);
        database.close();
    }

    /**
     * Returns a hex SHA-1, or an empty string if the algorithm or encoding is unavailable.
     */
    private String getUrlSha1(String aText) {

        AeSimpleSHA1 result = new AeSimpleSHA1();
        try {
            return result.SHA1(aText);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";

    }

    private String getUrlCrc32(String aText) {

        CRC32 algorithm = new CRC32();
        algorithm.update(aText.getBytes());
        // Zero-pads to eight lowercase hex digits, so a value of 0x1a2b becomes "00001a2b".
        // getBytes uses the platform default charset.
        String result = String.format("%08x", algorithm.getValue());
        Log.d("URL_PARSE CRC32", result);
        return result;

    }

    private String urlParse(String url) {

        String crawlerUrl = "";
        String parseHost = "";
        String parsePath = "";

        Uri u = Uri.parse(url);
        if (u.getScheme() == null) {
            url = "http://" + url;
        }
        u = Uri.parse(url);

        if (u.getHost() != null) {
            parseHost = u.getHost();
        }
        if (u.getPath() != null) {
            parsePath = u.getPath();
        }

        crawlerUrl = parseHost.toLowerCase();

        // removing www if needed
        String pattern = "^(www\\.)+";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(crawlerUrl);
        if (m.find()) {
            crawlerUrl = crawlerUrl.replaceFirst(m.group(0), "");
        }

        // delete url if equal to only forward slash
        if (parsePath.equals("/")) {
            parsePath = "";
        }

        crawlerUrl = crawlerUrl + parsePath;
        crawlerUrl = crawlerUrl.toLowerCase();

        return crawlerUrl;
    }

    public class AeSimpleSHA1 {
        /**
         * Writes each byte as two lowercase hex digits, high nibble first; the do-while runs
         * exactly twice per byte, so 0x3f becomes "3f".
         */
        private String convertToHex(byte[] data) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9)) {
                        buf.append((char) ('0' + halfbyte));
                    } else {
                        buf.append((char) ('a' + (halfbyte - 10)));
                    }
                    halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
            }
            return buf.toString();
        }

        public String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash;
            // ISO-8859-1 has one byte per char, so text.length() equals the byte count; chars
            // outside that charset are encoded as '?'.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            sha1hash = md.digest();
            return convertToHex(sha1hash);
        }
    }
}
