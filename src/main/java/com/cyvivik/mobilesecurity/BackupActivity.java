/*
 * Lists, creates and restores encrypted contact backups kept in a folder on external storage. A
 * backup starts in a name dialog that runs TpContactsExport in the background. When it finishes,
 * onTaskComplete gzips the vCard text into a cache file, and encryptBackup asks for a password and
 * has TpCrypt encrypt that file into the backup folder. A restore starts from a list tap: the file
 * is decrypted into the cache and decompressed to a .vcf. Contacts may first be deleted through
 * TpContactsDelete, whose completion callback then continues the restore. runImport hands the .vcf
 * to another app through a FileProvider URI. Instance fields such as exportFilename,
 * outputVcfFile, backupPasswordEt and importVcfFile carry values between these dialogs and
 * callbacks, while the storage flags are static.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.core.TpCrypt;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * List screen of backup files; it receives row clicks itself and the completion callbacks of both
 * the export task and the contact delete task.
 */
public class BackupActivity extends BaseListActivity implements 
									AdapterView.OnItemClickListener, 
									AsyncTaskCompleteListenerTpContactsExport, 
									AsyncTaskCompleteListenerTpContactsDelete {

	// keys of the backup list items
	private String DEF_BACKUP_FILE_LIST_FILENAME = "filename";
	/**
	 * Key for the absolute path of a backup file, which delete and restore use to locate the file.
	 */
	private String DEF_BACKUP_FILE_LIST_FILEFULLPATH = "filefullpath";
	/**
	 * Key for a fixed-width yyyyMMddHHmmss stamp of the last-modified time; because every stamp
	 * has the same width, comparing them as text orders them by time.
	 */
	private String DEF_BACKUP_FILE_LIST_FILEDATESORT = "filedatesort";
	/**
	 * Key for the locale-formatted date shown in the second row line; it is display-only because
	 * its text order need not follow time order.
	 */
	private String DEF_BACKUP_FILE_LIST_FILEDATE = "filedate";
	
	
	/**
	 * Rows behind the adapter, rebuilt by each loadBackupData call; list positions from clicks and
	 * the context menu index straight into it.
	 */
	private ArrayList<Map<String, String>> backupFileList = null;
	/**
	 * Row picked for the context menu, kept so the delete confirmation callback, which gets no
	 * position, knows which file to remove.
	 */
	private Map<String, String> contentMenuSelItem = null;
	
	private ListView backup_list_view = null;
	/**
	 * SimpleAdapter source keys; each one maps by index to the view id at the same index in
	 * backup_list_to.
	 */
	private String[] backup_list_from = null;
	/**
	 * Target views of android.R.layout.simple_list_item_2: the file name goes to text1 and the
	 * date to text2.
	 */
	private int[] backup_list_to = null;
	/**
	 * Activity reference used by the anonymous listeners, where a bare this would refer to the
	 * listener.
	 */
	private final Context context = this;
	
	/**
	 * Export task started from the name dialog; its result comes back through onTaskComplete.
	 */
	private TpContactsExport exportTask = null;
	/**
	 * Password field shared by the encryption dialog and the restore dialog; each dialog reassigns
	 * it when shown, so it points at whichever dialog was opened last.
	 */
	private EditText backupPasswordEt = null;
	
	/**
	 * Root folder for backups: a default under external storage, which the
	 * backup_contacts_location preference can replace in onCreate.
	 */
	private String backupStoragePath = null;
	/**
	 * Holds only the subfolder name until onCreate replaces it with the full backup directory
	 * path.
	 */
	private String backupDir = "contacts";
	/**
	 * File object for backupDir; onResume creates the folder if needed, and the listing scans it.
	 */
	private File backupDirO = null;
	/**
	 * Extension that marks a file as a backup in getBackups; restore also uses its length to strip
	 * it from the name.
	 */
	private String encDefExt = ".enc";
	private EditText backupName = null;	
	/**
	 * Name typed by the user, reused to name both the temporary cache file and the final encrypted
	 * file.
	 */
	private String exportFilename = null; 
	/**
	 * Gzipped export in the cache directory; it keeps a .vcf extension even though its content is
	 * compressed.
	 */
	private String outputVcfFile = null;
	/**
	 * Encrypted result path, built as backupDir/exportFilename.enc.
	 */
	private String outputEncFile = null;
	
	private CheckBox chckboxDeleteOldCont = null;
	/**
	 * Decompressed vCard file produced by a restore; runImport reads it now or, after contacts are
	 * deleted, from onDeleteTaskComplete.
	 */
	private String importVcfFile = null;

	/**
	 * Static flags written only by checkExternalStorage; call that method before reading them
	 * through the accessors.
	 */
	private static boolean mExternalStorageAvailable = false;
	private static boolean mExternalStorageWriteable = false;

	///////////////////////////////////////////////////////////////////////////////////////////////////////

	/*  (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setSubtitle(getString(R.string.button_main_backup));

		// Default root is the external storage directory plus a mobilesecurity folder, so with no
		// preference set the backups live in .../mobilesecurity/contacts.
		backupStoragePath = Environment.getExternalStorageDirectory().toString() + File.separator + "mobilesecurity";
		backupStoragePath = sharedPrefs.getString("backup_contacts_location", backupStoragePath);
		backupDir = backupStoragePath + File.separator + backupDir;
		backup_list_from = new String[] {DEF_BACKUP_FILE_LIST_FILENAME, DEF_BACKUP_FILE_LIST_FILEDATE};
		backup_list_to = new int[] {android.R.id.text1, android.R.id.text2};
		// The directory may not exist yet; onResume creates it, and until then getBackups returns
		// an empty list.
		backupDirO = new File(backupDir);
		
		backup_list_view = this.getListView();
		backup_list_view.setBackgroundResource(R.drawable.background2);
		backup_list_view.setClickable(true);
		backup_list_view.setOnItemClickListener(this);
		
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(backup_list_view);
		
		// Removes plain .vcf files left at the top level of both folders before listing, because
		// temporary exports are only deleted once the password dialog closes.
		cleanBackupDirectory(backupDirO);
		cleanBackupDirectory(getCacheDir());
		loadBackupData();
	}

	/*  (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume because the storage state can change while the screen is paused;
		// if storage is missing or read-only, the screen closes.
		checkExternalStorage();
		if (!ismExternalStorageAvailable()) {
        	Toast.makeText(context, getText(R.string.backup_storage_not_available), Toast.LENGTH_LONG).show();
 			finish();
        	return;
        }
        if (!ismExternalStorageWriteable()) {
         	Toast.makeText(context, getText(R.string.backup_storage_not_writable), Toast.LENGTH_LONG).show();

         	finish();
        	return;        	
        }
		
		// Create backup directory if not already exists
        if (backupDirO.exists() && backupDirO.isDirectory()) {
        	// directory already exists
        }
        else if (backupDirO.exists() && !backupDirO.isDirectory()) {
         	// The path exists but is a regular file, so backups cannot be stored there and the
         	// screen closes.
         	Toast.makeText(this.getApplicationContext(), getText(R.string.backup_storage_path_not_dir), Toast.LENGTH_LONG).show();
           	finish();
        	return;	
        }
        else if (!backupDirO.exists()) {
        	// mkdirs also creates missing parent folders; if it returns false the screen closes.
        	if (!backupDirO.mkdirs()) {
        		Toast.makeText(this.getApplicationContext(), getText(R.string.backup_storage_mkdir_error), Toast.LENGTH_LONG).show();
            	finish();
                return;
        	}
        }
	}
	
	/*  (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handles the up button, the add-backup item, and help, which opens HelpActivity with the
	 * backup help text id.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent helpI = null;
		
		switch (item.getItemId()) {
        case android.R.id.home:
        	
            // app icon in action bar clicked; go home
            finish();
            break;

        case R.id.backup_add:
        	openNewBackupDialog();
        	break;
        	
        case R.id.menu_backup_help:
        	helpI = new Intent(this, HelpActivity.class);
        	helpI.putExtra("string_help_id", R.string.help_backup_contacts);
        	startActivity(helpI);
        	break;
		}
		return false;
	}
	
	
	/*  (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter was built from backupFileList, so the row position selects the same entry.
		restoreBackup(backupFileList.get(position));
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.backup_activity, menu);
		return true;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Context menu methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		Map<String, String> selItem = null;
		
		try {			
			// Only list rows supply AdapterContextMenuInfo; for any other menu info no menu is
			// built.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;			
		} catch (ClassCastException e) {
			return;
		}
				
		selItem = backupFileList.get(info.position);
		menu.setHeaderTitle(selItem.get(DEF_BACKUP_FILE_LIST_FILENAME));
		// Saved for the delete dialog because menu callbacks do not pass the row along.
		contentMenuSelItem = selItem;
		
		android.view.MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.backup_context, menu);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.menu_delete: 
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				alertDialog.setTitle(R.string.delete_title)
					.setMessage(R.string.delete_query)
					.setCancelable(false)
					.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					
						// Deletes the remembered file; on success the directory is rescanned so
						// the row disappears, and on failure an alert appears and the list stays
						// unchanged.
						public void onClick(DialogInterface dialog, int id) {
				        
							// delete backup
							if (deleteBackupFile(contentMenuSelItem.get(DEF_BACKUP_FILE_LIST_FILEFULLPATH)))
								loadBackupData(); // reload backup list
							else				 
								MobileSecurityApp.showAlertMessage(getBaseContext(),R.string.delete_title,R.string.delete_error); 
						}			
					})
					.setNegativeButton(R.string.button_no,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

				alertDialog.create().show();
				
				break;
		}
				
		// Reports every context item as handled, including ids other than delete.
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Custom methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private ArrayList<Map<String, String>> getBackups(File backupDir) {
		// Scans the directory and returns one map per .enc file, carrying the name, full path,
		// sort stamp and display date, sorted newest first.
		ArrayList<Map<String, String>> backupFiles = new ArrayList<Map<String, String>>();
	    Map<String, String> backupItem = null;
				
        if(backupDir.exists()){
            // listFiles returns null if the folder cannot be read, which the loop condition guards
            // against.
            File[] files = backupDir.listFiles();
            SimpleDateFormat	sdf = new SimpleDateFormat("yyyyMMddHHmmss");
  
            //list file.
            for(int i=0; files != null && i < files.length;i++){
                File file = files[i];
                String filename = null;
                
                if (!file.isDirectory()) {
                
                	filename = file.toString();
                	
                	if (filename.endsWith(encDefExt)) {
                		// Strips the folder prefix so only the bare name is shown; for example
                		// .../contacts/TBC_x.enc becomes TBC_x.enc.
                		filename = filename.replace(backupDir.toString() + File.separator, ""); 
            		
                		File backup = new File(file.toString());
                		// Checks existence again so a file removed after the listing is skipped
                		// instead of showing a zero modification time.
                		if (backup.exists()) {
                			long lastModified = backup.lastModified();
                			Date lastModDate = new Date(lastModified);
                			

                			String theDate = DateFormat.getDateTimeInstance().format(lastModDate);                				
               			
            				backupItem = new HashMap<String, String>();
    	                	backupItem.put(DEF_BACKUP_FILE_LIST_FILENAME, filename);
    	                	backupItem.put(DEF_BACKUP_FILE_LIST_FILEFULLPATH, file.toString());
    	                	backupItem.put(DEF_BACKUP_FILE_LIST_FILEDATESORT, sdf.format(lastModDate));
    		              	backupItem.put(DEF_BACKUP_FILE_LIST_FILEDATE, theDate);              	
    	                	backupFiles.add(backupItem);
                		}
                	} else if (filename.endsWith(".vcf")) {
                		// leftover unencrypted export, remove it
                		file.delete();
                	}
                }
            }
        }
        
        // Sorts in descending order on the stamp key, so the newest backup comes first.
        LocaleComparator(backupFiles, DEF_BACKUP_FILE_LIST_FILEDATESORT, true);        
		return backupFiles;
	}
	
	/**
	 * Non-recursive sweep that deletes only top-level files ending in .vcf and ignores whether
	 * each delete succeeds.
	 */
	private void cleanBackupDirectory(File backupDir) { 
		String filename = null;
		
		if(backupDir.exists()){
            File[] files = backupDir.listFiles();
  
            //list file.
            for(int i=0; files != null && i < files.length;i++){
                File file = files[i];
               
                if (!file.isDirectory()) {        	
                	filename = file.toString();                	
                	if (filename.endsWith(".vcf")){                		
                		file.delete();
                	}                	
                }
                
            }
		}
	}
	
	/**
	 * Sorts the given list in place by one map key with a locale Collator and returns the same
	 * list; desc swaps the two arguments, which reverses the order.
	 */
	public ArrayList<Map<String, String>> LocaleComparator(ArrayList<Map<String, String>> listItems, 
							final String sortBy, final boolean desc) {

		class LocaleComparator implements Comparator<Map<String, String>> {
			public int compare(Map<String, String> lhs, Map<String, String> rhs) {
				// A new Collator is fetched on every comparison, using the current default locale.
				Collator collator = Collator.getInstance(Locale.getDefault());
				
				if (lhs == null || rhs == null) {
					return -1;
				}
				else
					if (desc)
						return collator.compare(rhs.get(sortBy), lhs.get(sortBy));
					else
						return collator.compare(lhs.get(sortBy), rhs.get(sortBy));						
			}
		}

		Collections.sort(listItems, new LocaleComparator());
		return listItems;
	}
 	 
	/**
	 * Rescans the disk and installs a new adapter, so the list always reflects the folder's
	 * current contents.
	 */
	private void loadBackupData() {

		backupFileList = getBackups(backupDirO);
		SimpleAdapter adapter = new SimpleAdapter(this, backupFileList, android.R.layout.simple_list_item_2,
				backup_list_from, backup_list_to);
		backup_list_view.setAdapter(adapter);
	}
	
	/**
	 * Export callback: on success it reads the vCard text that TpContactsExport holds statically,
	 * and on failure it reads that class's error text.
	 */
	@Override
	public void onTaskComplete(Boolean complete) {
		
		String exportError = "";
		String vCards = "";
		
		if (complete) {
			vCards = TpContactsExport.getvCardsString();			
			// An empty export means no contacts, so no file is written and no password dialog
			// opens.
			if (vCards.length() == 0) {
				MobileSecurityApp.showAlertMessage(this,R.string.backup_title,R.string.backup_no_contact);
			} else {				
				try {
					// Writes gzip-compressed vCard text; restore reverses this with readGZipFile
					// after decrypting.
					MobileSecurityApp.writeGZipFile(outputVcfFile, vCards);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, getText(R.string.backup_write_file_error), Toast.LENGTH_SHORT).show();							
					// Returns before encryptBackup, so a write error never leads to the password
					// prompt.
					return;
				}							
				
				encryptBackup(); 														
			}
			Log.d("EXPORT FILENAME",outputVcfFile);
		} else {
			exportError = TpContactsExport.getErrorMessage();
		}
		
		// exportError stays empty on success, so this alert appears only when the task reported
		// NoContactsFound.
		if (exportError.equals("NoContactsFound")) {
			// no contacts notify
			MobileSecurityApp.showAlertMessage(this,R.string.backup_title,R.string.backup_no_contact);
		}
		
		Log.e("BACKUP COMPLETE", "FALSE");
	}

	/**
	 * The import waits until all contacts have been deleted; importVcfFile was set earlier by the
	 * restore dialog.
	 */
	@Override
	public void onDeleteTaskComplete(Boolean complete) {
		
		if (complete) {
			runImport(this.importVcfFile);
		} else {
         	Toast.makeText(context, getText(R.string.restore_interupted), Toast.LENGTH_LONG).show();		
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Backup methods
	///////////////////////////////////////////////////////////////////////////////////////////////////////	
	private void openNewBackupDialog() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.backup_new_dialog, null);
	
		// Refreshes the storage flags; unlike onResume, a failure here only shows a toast and
		// leaves the screen open.
		checkExternalStorage();
		if (!ismExternalStorageAvailable()) {
        	Toast.makeText(context, getText(R.string.backup_storage_not_available), Toast.LENGTH_LONG).show();
        	return;
        }
        if (!ismExternalStorageWriteable()) {
         	Toast.makeText(context, getText(R.string.backup_storage_not_writable), Toast.LENGTH_LONG).show();
        	return;        	
        }

		// The Create button gets a null listener here and its real one in onShow, so an invalid
		// name can be rejected without the dialog closing on its own.
		final AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.backup_enter_name)
							.setView(view)
							.setPositiveButton(R.string.button_create, null)
							.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {									
									dialog.dismiss();									
								}
							})
							.create();
		

		// Dialog buttons and views exist only once the dialog is shown, so they are wired up in
		// onShow.
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				backupName = ((EditText) dlg.findViewById(R.id.backup_filename));

				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				Date curDate = new Date();
				String theDate = timeStampFormat.format(curDate);	
				// Suggests TBC_ followed by a yyyyMMdd_HHmmss timestamp, and selects it so typing
				// replaces it.
				backupName.setText("TBC_" + theDate);
				backupName.selectAll();
				// focus & show keyboard
				backupName.postDelayed(new Runnable() {
					public void run() {
						// Runs 100 ms after showing; it hides and then re-requests the soft
						// keyboard for the name field.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);						
						imm.hideSoftInputFromWindow(backupName.getApplicationWindowToken(), 0);
						imm.showSoftInput(backupName, 0);
					}
				}, 100);
				
				// default password constraints
				final int minLength = 4;

				String hint = String.format(getText(R.string.backup_passwd_min_length).toString(), minLength);

				backupName.setHint(hint);
                
                final Button buttonCreate = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonCreate.setEnabled(false);
                // The default name is 19 characters long (4 + 15), which meets the 4-character
                // minimum, so Create starts enabled.
                buttonCreate.setEnabled(backupName.length() >= minLength);
                buttonCreate.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View view) {

                   	   // Read when Create is clicked, so later edits in the dialog do not matter.
                   	   exportFilename = backupName.getText().toString();
                   	   
                	   //If file is weird character, don't allow
                      if(!MobileSecurityApp.checkReservedChars(exportFilename,false)) {
                    	  // An invalid name shows an alert and keeps this dialog open for
                    	  // correction.
                    	  MobileSecurityApp.showAlertMessage(BackupActivity.this,R.string.error_title,R.string.backup_invalid_filename);
                     	  return;
                      }
                      
                      // temporary VCF file in the cache directory
                      outputVcfFile = getCacheDir().toString() + File.separator + exportFilename + ".vcf";
                      
                      // start export proccess 
                      exportTask = new TpContactsExport(context, outputVcfFile);
                      // Export runs in the background; processing continues in onTaskComplete.
                      exportTask.execute();
                      
                      // notifier
                      notifyBar.setText(getString(R.string.backup_creating_backup));
                      notifyBar.setTicker(getString(R.string.backup_backup_started));
                      notifyBar.apply();                      
                      
                      // Dismissed by hand because the custom click listener replaces the dialog's
                      // automatic dismissal.
                      dlg.dismiss();
                   }
                });
                
                backupName.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    	// Re-evaluated after each edit; for example, three characters disable
                    	// Create and a fourth enables it again.
                    	buttonCreate.setEnabled(backupName.length() >= minLength);
                    	
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                     
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                });				
			}
		});
		dlg.show();
	}
	
	/**
	 * Removes the cache export and clears the static vCard text in TpContactsExport; it returns
	 * only the file deletion result.
	 */
	private boolean deleteVcfFile() {
		File outputVcf = new File(outputVcfFile);
		TpContactsExport.cleanvCardsString();
		return outputVcf.delete();
	}	

	/**
	 * Password dialog for a finished export; it cannot be cancelled by back or an outside touch,
	 * and both OK and Cancel end by deleting the temporary vCard file.
	 */
	private void encryptBackup() {

		View view = LayoutInflater.from(this).inflate(R.layout.backup_new_password, null);

		notifyBar.setText(getString(R.string.backup_enter_password));
		notifyBar.setTicker(getString(R.string.backup_enter_password));
		notifyBar.apply();
		
		final AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.backup_enter_passwd_enc)
							.setView(view)
							.setCancelable(false)
							.setPositiveButton(R.string.button_ok, 
									new DialogInterface.OnClickListener() {
		
						public void onClick(DialogInterface dialog, int which) {
																			
							String backupPass = backupPasswordEt.getText().toString();							
							
			            	// Uses the same .enc extension that getBackups filters on, so the new
			            	// file shows up after the reload.
			            	outputEncFile = backupDir + File.separator + exportFilename + ".enc";

			            	TpCrypt crypt = new TpCrypt();

							crypt.tpcryptInit(false, null);			            	
							
							// Encrypts the gzipped cache file into the backup folder; 0 means
							// success, and any other code is shown in the failure alert.
							long resCode = crypt.tpcryptEncryptFile(backupPass, outputVcfFile, outputEncFile);
							

							if (resCode == 0) {
					        	
					        	Toast.makeText(context, getText(R.string.backup_created), Toast.LENGTH_LONG).show();

					        	LogsVars logsVars = new LogsVars();
					        	// Records the encrypted file path in the log entry.
					        	logsVars.addRow("backup_filename", outputEncFile, false);
					        	
								notifyBar.setText(context.getString(R.string.status_notification_generic));							
								notifyBar.setTicker(getString(R.string.backup_ticker_backup_completed));
								notifyBar.apply();							

				            	MobileSecurityApp.logMessage(BackupActivity.this,
				            			LogsInfo.ENUM_LOGS_INFO_GROUP.BACKUP_CONTACT,
										LogsInfo.ENUM_LOGS_INFO_TYPE.BACKUP_CONTACT_DEFAULT, 
										logsVars);
				            	
				            	// Rescans the folder so the new backup appears at the top.
				            	loadBackupData();
							} else {
								MobileSecurityApp.showAlertMessage(BackupActivity.this,getText(R.string.error_title).toString(),
									String.format(getText(R.string.backup_enc_failed).toString(), resCode));
							}
							
							// Runs whatever the result, so the temporary export is removed after
							// both success and failure.
							deleteVcfFile();
						}			
					}).setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() {
								
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.dismiss();
									deleteVcfFile();
								}
							}).create();
					
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// Assigned to the field so the OK handler, built before the dialog was shown, can
				// read the typed password.
				backupPasswordEt = ((EditText) dlg.findViewById(R.id.backup_password));
				final CheckBox checkShowPass = ((CheckBox) dlg.findViewById(R.id.backup_password_show_password));
				final Button buttonCreate = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
				
				int minLength = 4;
				
				String hint = String.format(getText(R.string.backup_passwd_min_length).toString(), minLength);
				backupPasswordEt.setHint(hint);
				// OK stays disabled until the password has at least 4 characters.
				buttonCreate.setEnabled(false);
								
				// focus & show keyboard
				backupPasswordEt.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);						
						imm.hideSoftInputFromWindow(backupPasswordEt.getApplicationWindowToken(), 0);
						imm.showSoftInput(backupPasswordEt, 0);
					}
				}, 100);
				
                backupPasswordEt.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    	buttonCreate.setEnabled(backupPasswordEt.length() >= minLength);
                    	
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                     
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                });	                				            
				
				checkShowPass.setOnClickListener(new View.OnClickListener() {							
							
							@Override
							public void onClick(View v) {
								if (checkShowPass.isChecked()) {
									// Switching to a visible-password type shows the characters;
									// unchecking switches back to a masked type.
									backupPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								}
								else {
									backupPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								}
								
								// Moves the cursor to the end after the input type changes.
								backupPasswordEt.setSelection(backupPasswordEt.length());
							}
						});						
			}
		});
		
		// check if activity is running before show dialog
		if (!isFinishing())
		dlg.show();
	}
	
	/**
	 * Deletes the given path and returns whether it succeeded; used for listed backups and for the
	 * decrypted .gz temp file.
	 */
	private boolean deleteBackupFile(String filename) {
		File file = new File(filename);
		return file.delete();
	}

	/**
	 * Maps the storage state to the two flags: mounted sets both true, read-only sets only
	 * available, and any other state sets both false.
	 */
	public static void checkExternalStorage() {
		// Get the external storage state
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write to the media
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read from the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of
			// many other states, but all we need to know
			// is we can neither read nor write
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
	}
	
	public static boolean ismExternalStorageAvailable() {
		return mExternalStorageAvailable;
	}

	public static boolean ismExternalStorageWriteable() {
		return mExternalStorageWriteable;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Restore functions
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	private void restoreBackup(final Map<String, String> restoreBackupItem) {

		// The full path is the decryption source, and the bare name is used to derive the
		// temporary file names.
		final String restoreBackupFullPath = restoreBackupItem.get(DEF_BACKUP_FILE_LIST_FILEFULLPATH);
		final String restoreBackupFilename = restoreBackupItem.get(DEF_BACKUP_FILE_LIST_FILENAME);
		
		View view = LayoutInflater.from(this).inflate(R.layout.restore_backup_password, null);

		// OK gets its listener in onShow, so a wrong password can clear the field while the dialog
		// stays open.
		final AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.restore_title)
							.setView(view)
							.setPositiveButton(R.string.button_ok, null)
							.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {									
									dialog.dismiss();									
								}
							})
							.create();
		
		dlg.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				
				final Button button = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
				
				// Reassigns the shared password field to this dialog's input.
				backupPasswordEt = ((EditText) dlg.findViewById(R.id.restore_password));			
				chckboxDeleteOldCont = ((CheckBox) dlg.findViewById(R.id.restore_delete_old_contact));
				
				// focus & show keyboard
				backupPasswordEt.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);						
						imm.hideSoftInputFromWindow(backupPasswordEt.getApplicationWindowToken(), 0);
						imm.showSoftInput(backupPasswordEt, 0);
					}
				}, 100);
				
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
				
					
					final String backupPass = backupPasswordEt.getText().toString();
					final boolean deleteContactsOnRestore = chckboxDeleteOldCont.isChecked();			
									
				   	// Decrypted output goes to the cache as <name>.enc.gz, which is still gzip
				   	// data.
				   	String decFile = getCacheDir() + File.separator + restoreBackupFilename + ".gz";				   		            
					// Replaces the .enc suffix with .vcf; for example, TBC_x.enc has 9 characters,
					// minus 4 gives TBC_x, giving cache/TBC_x.vcf.
					importVcfFile = getCacheDir() + File.separator + restoreBackupFilename.substring(0, restoreBackupFilename.length() - encDefExt.length()) + ".vcf";
					
            		long resCode = 0;		 
					TpCrypt crypt = new TpCrypt();                	

					crypt.tpcryptInit(false,null);
        	
					Log.d("FILE_FULLPATH", restoreBackupFullPath);
					// Decrypts with the typed password; 0 means success, and any other code goes
					// to the error alert.
					resCode = crypt.tpcryptDecryptFile(backupPass, restoreBackupFullPath, decFile);

					if (resCode == 0) {
						// Closes only on successful decryption, so a failed attempt leaves the
						// dialog open for another try.
						dlg.dismiss();

						try {
							// Decompresses the whole file into memory as a String, then writes its
							// bytes out as the .vcf used for import.
							String decGz = MobileSecurityApp.readGZipFile(decFile);
							MobileSecurityApp.writeFile(
									decGz.getBytes(),
									importVcfFile);
						} catch (IOException e) {
							e.printStackTrace();
							// Code 1 marks a failure in decompressing or writing, as opposed to a
							// decryption code.
							Toast.makeText(context, String.format(getText(R.string.restore_dec_failed).toString(), 1), Toast.LENGTH_LONG).show();
							return;
						}
						// Delete gz file after decrypt & decompress
						deleteBackupFile(decFile);

						// check for delete contacts flag
						if (deleteContactsOnRestore) {
							// delete contacts first, import runs in onDeleteTaskComplete
							new TpContactsDelete(context).execute();
						} else {
							// restore, delete contact was not selected
							runImport(importVcfFile);
						}								
					} else {						
						// Shows the decryption result code in the failure alert.
						MobileSecurityApp.showAlertMessage(
							BackupActivity.this,
							getText(R.string.error_title).toString(), String.format(
							getText(R.string.restore_dec_failed).toString(),
							resCode));
						
						// Clears the wrong password so the user can type it again.
						backupPasswordEt.setText("");
					}
				}
			});
		}
	});
		dlg.show();		
	}
	
	/**
	 * Logs the restore with the file path, then hands the .vcf to an activity that can view
	 * vCards.
	 */
	private void runImport(final String vcfFile) {
		
		LogsVars logsVars = new LogsVars();
		
		logsVars.addRow("backup_filename",vcfFile, false);
		
    	MobileSecurityApp.logMessage(BackupActivity.this,
    			LogsInfo.ENUM_LOGS_INFO_GROUP.BACKUP_CONTACT,
				LogsInfo.ENUM_LOGS_INFO_TYPE.BACKUP_CONTACT_RUN_RESTORE,
				logsVars);		
		
		File file = new File(vcfFile);
		
		// the contacts app reads the private file through this app's provider
		Uri path = FileProvider.getUriForFile(this, getPackageName() + ".files", file);
		
		// The file-path URI given here is replaced by setDataAndType below with the FileProvider
		// content URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vcfFile));
		
		intent.setDataAndType(path, "text/x-vcard");
		// Lets the receiving app read the content URI, which it could not do for a file in this
		// app's cache.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);			
	}
	
	
}
