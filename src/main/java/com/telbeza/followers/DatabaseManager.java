/*
 * Shares one SQLiteDatabase across callers with a reference count, synchronized on the class.
 * Example: two holders acquire (count 2); the first release leaves it open (1); the second closes
 * it (0), and the next acquire reopens it through a new DatabaseHelper.
 */
package com.telbeza.followers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager {
	/**
	 * Null whenever no holder is active.
	 */
	static SQLiteDatabase database;
	/**
	 * Number of acquires not yet matched by a release.
	 */
	static int refCount = 0;
	
	public static synchronized SQLiteDatabase acquireDatabase(Context context) {
		refCount++;
		
		if (database == null) {
			DatabaseHelper helper = new DatabaseHelper(context);
			database = helper.getWritableDatabase();
		}
		return database;
	}
	
	public static synchronized void releaseDatabase() {
		refCount--;
		// Without an open handle, a release only lowers the count.
		if (database != null) {
			if (refCount == 0) {
				database.close();
				database = null;
			}
		}
	}
}
