package com.cyvivik.mobilesecurity.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExtStorages {
	public class ExtStorageItem {
		private String path;
		private File file;
		private boolean initial;

		public ExtStorageItem(String p, File f, boolean first) {
			SetPath(p);
			SetFile(f);
			SetInitial(first);
		}

		public String GetPath() {
			return path;
		}

		public File GetFile() {
			return file;
		}

		public boolean GetInitial() {
			return initial;
		}

		public void SetPath(String p) {
			path = p;
		}

		public void SetFile(File f) {
			file = f;
		}

		public void SetInitial(boolean f) {
			initial = f;
		}
	}

	/**
	 * Method for return list of all storage paths
	 * 
	 * @return List of {@link ExtStorageItem} object of all availible storages
	 *         for current device
	 */
	public List<ExtStorageItem> Get() {
		List<ExtStorageItem> list = new ArrayList<ExtStorages.ExtStorageItem>();

		addInitial(list);
		addOther(list);

		return list;
	}

	/**
	 * Method for add the "initial" external storage source. External storage is
	 * not same as internal storage. This method use standard android function
	 * "Environment.getExternalStorageDirectory();"
	 * 
	 * @param list
	 *            List where to add new item
	 */
	private void addInitial(List<ExtStorageItem> list) {
		if (list == null)
			return;

		File f = Environment.getExternalStorageDirectory();
		if (f == null)
			return;

		String fp = f.getAbsolutePath();
		if (fp == null || fp.length() <= 0)
			return;

		if (!f.canRead())
			return;

		ExtStorageItem i = new ExtStorageItem(fp, f, true);

		list.add(i);
	}

	/**
	 * Check if item is already in list!
	 * 
	 * @param list
	 *            List to check
	 * @param path
	 *            Path of item to find
	 * @return true if is already in list, else false
	 */
	private boolean isAlreadyInList(List<ExtStorageItem> list, String path) {
		if (list == null)
			return false;

		if (path == null || path.length() <= 0)
			return false;

		for (ExtStorageItem eti : list) {
			if (eti.GetPath().equals(path))
				return true;
		}

		return false;
	}

	/**
	 * Method for add all external storages from vold.fstab file from
	 * /system/etc/ dir. If file don't exist or can't be read, does nothing.
	 * 
	 * @param list
	 *            List where to add new item
	 */
	private void addOther(List<ExtStorageItem> list) {
		File vold = new File("/system/etc/vold.fstab");
		if (list == null)
			return;

		FileReader fr = null;
		try {
			fr = new FileReader(vold);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		BufferedReader br = null;

		if (fr != null) {
			try {
				br = new BufferedReader(fr);

				String line = br.readLine();

				while (line != null) {
					if (line.startsWith("dev_mount")) {
						String[] separated = line.split("\\s"); //$NON-NLS-1$

						if (separated != null) {
							String path = separated[2];

							if (path != null && path.length() > 0) {
								File f = new File(path);
								if (f.canRead() && !isAlreadyInList(list, path)) {
									ExtStorageItem ei = new ExtStorageItem(
											path, f, false);

									list.add(ei);
								}
							}
						}
					}

					line = br.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fr.close();

					if (br != null)
						br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
