package com.cyvivik.mobilesecurity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the scanned apps and the permissions each one requests. open() must be called before
 * any other method, because db is null until then. With reset set, open() empties both tables so
 * a new scan starts from nothing.
 */
public class AppInfo {
	// The index (key) column name for use in where clauses.
	public static final String KEY_ROWID = "_id";

	// The name of each column in the database.
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_LABEL = "label";
	public static final String KEY_SYSTEM = "is_system";
	public static final String KEY_PERM = "perm";
	public static final String KEY_LEVEL = "level";

	private static final String DEF_APPINFO_DATABASE_NAME = "appinfo.db";
	private static final String DEF_APPINFO_TABLE_PACKAGES = "packages";
	private static final String DEF_APPINFO_TABLE_PERMS = "perms";
	private static final int DEF_APPINFO_DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE_PACKAGES =
			"CREATE TABLE if not exists " + DEF_APPINFO_TABLE_PACKAGES + " (" +
					KEY_ROWID + " integer PRIMARY KEY autoincrement, " +
					KEY_PACKAGE + " text not null unique, " +
					KEY_LABEL + " text null, " +
					KEY_SYSTEM + " integer not null" +
					");";

	/**
	 * One row per package and permission. A permission listed twice by the same package is
	 * stored once.
	 */
	private static final String DATABASE_CREATE_PERMS =
			"CREATE TABLE if not exists " + DEF_APPINFO_TABLE_PERMS + " (" +
					KEY_ROWID + " integer PRIMARY KEY autoincrement, " +
					KEY_PACKAGE + " text not null, " +
					KEY_PERM + " text not null, " +
					KEY_LEVEL + " integer not null, " +
					"unique (" + KEY_PACKAGE + ", " + KEY_PERM + ")" +
					");";

	private final Context context;
	private final boolean reset;

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public AppInfo(Context ctx, boolean reset)
	{
		this.context = ctx;
		this.reset = reset;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DEF_APPINFO_DATABASE_NAME, null, DEF_APPINFO_DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE_PACKAGES);
			db.execSQL(DATABASE_CREATE_PERMS);
		}

		/**
		 * The tables only cache a scan, so a version change simply drops them.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + DEF_APPINFO_TABLE_PACKAGES);
			db.execSQL("DROP TABLE IF EXISTS " + DEF_APPINFO_TABLE_PERMS);
			onCreate(db);
		}
	}

	//---opens the database---
	public AppInfo open() throws SQLException
	{
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		if (reset) {
			db.beginTransaction();
			try {
				db.delete(DEF_APPINFO_TABLE_PERMS, null, null);
				db.delete(DEF_APPINFO_TABLE_PACKAGES, null, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		return this;
	}

	//---closes the database---
	public void close()
	{
		if(dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Storing a package again replaces its label and flag. Returns the row id, or -1 on failure.
	 */
	public long insertPackage(String packageName, String label, int isSystem)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGE, packageName);
		values.put(KEY_LABEL, label);
		values.put(KEY_SYSTEM, isSystem);

		return db.insertWithOnConflict(DEF_APPINFO_TABLE_PACKAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Only the base protection level is kept (0 normal, 1 dangerous, 2 signature, 3 signature or
	 * system), because the lists colour by it and flag bits would push a dangerous permission
	 * into the red.
	 */
	public long insertPerms(String packageName, String perm, int level)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGE, packageName);
		values.put(KEY_PERM, perm);
		values.put(KEY_LEVEL, level & PermissionInfo.PROTECTION_MASK_BASE);

		return db.insertWithOnConflict(DEF_APPINFO_TABLE_PERMS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Apps sorted by label, each with the number of permissions it requests. A non-null filter
	 * keeps only the apps requesting that permission. The returned list may be changed by the
	 * caller.
	 */
	public List<AppInfoItem> getAppInfoList(Context ctx, String permFilter)
	{
		String sql = "SELECT p." + KEY_PACKAGE + ", p." + KEY_LABEL + ", COUNT(r." + KEY_PERM + ")" +
				" FROM " + DEF_APPINFO_TABLE_PACKAGES + " p LEFT JOIN " + DEF_APPINFO_TABLE_PERMS + " r" +
				" ON r." + KEY_PACKAGE + " = p." + KEY_PACKAGE;
		String[] args = null;
		if (permFilter != null) {
			sql += " WHERE p." + KEY_PACKAGE + " IN (SELECT " + KEY_PACKAGE + " FROM " + DEF_APPINFO_TABLE_PERMS +
					" WHERE " + KEY_PERM + " = ?)";
			args = new String[] { permFilter };
		}
		sql += " GROUP BY p." + KEY_PACKAGE + " ORDER BY p." + KEY_LABEL + " COLLATE NOCASE, p." + KEY_PACKAGE;

		PackageManager pm = ctx.getPackageManager();
		List<AppInfoItem> items = new ArrayList<AppInfoItem>();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			String packageName = cursor.getString(0);
			String label = cursor.getString(1);
			if (label == null)
				label = packageName;

			Drawable icon = null;
			try {
				icon = pm.getApplicationIcon(packageName);
			} catch (NameNotFoundException e) { }

			items.add(new AppInfoItem(label, packageName, cursor.getInt(2), icon));
		}
		cursor.close();

		return items;
	}

	/**
	 * Every stored permission with the number of apps requesting it, the most dangerous first.
	 */
	public List<AppInfoPerms> getAppInfoPermsList(Context ctx)
	{
		String sql = "SELECT " + KEY_PERM + ", MAX(" + KEY_LEVEL + "), COUNT(" + KEY_PACKAGE + ")" +
				" FROM " + DEF_APPINFO_TABLE_PERMS +
				" GROUP BY " + KEY_PERM + " ORDER BY 2 DESC, 3 DESC, " + KEY_PERM;

		PackageManager pm = ctx.getPackageManager();
		List<AppInfoPerms> items = new ArrayList<AppInfoPerms>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AppInfoPerms perms = new AppInfoPerms();
			perms.setPermsName(cursor.getString(0));
			perms.setPermsLevel(cursor.getInt(1));
			perms.setAppCount(cursor.getInt(2));
			describe(ctx, pm, perms);

			items.add(perms);
		}
		cursor.close();

		return items;
	}

	/**
	 * Title and description come from the system; a permission it does not define gets the
	 * unknown title and no description. Returns the system's entry, or null.
	 */
	static PermissionInfo describe(Context ctx, PackageManager pm, AppInfoPerms perms)
	{
		try {
			PermissionInfo permissionInfo = pm.getPermissionInfo(perms.getPermsName(), 0);
			perms.setPermsTitle(permissionInfo.loadLabel(pm).toString());
			CharSequence desc = permissionInfo.loadDescription(pm);
			if (desc != null)
				perms.setPermsDesc(desc.toString());
			return permissionInfo;
		} catch (NameNotFoundException e) {
			perms.setPermsTitle(ctx.getString(R.string.app_info_unknown));
			return null;
		}
	}
}
