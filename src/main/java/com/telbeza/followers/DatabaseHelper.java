/*
 * Opens and migrates the "followers.db" SQLite file at schema version 7. On creation it runs the
 * initdb.sql asset; on upgrade from version 6 or lower it runs from_6_to_7.sql. executeScript
 * reads an asset and executes it one line at a time.
 */
package com.telbeza.followers;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {
	Context context;
	
	public DatabaseHelper(Context context) {
		// Version 7: opening a file with a lower stored version calls onUpgrade before the
		// database is returned.
		super(context, "followers.db", null, 7);
		this.context = context;
	}
	
	/**
	 * Each line of the script must hold exactly one complete SQL statement. An IOException is
	 * printed and swallowed, but SQL errors from execSQL propagate.
	 */
	private void executeScript(SQLiteDatabase db, String scriptName) {
		try {
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open(scriptName);
			// A 16 KiB buffer for reading the asset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 16 * 1024);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					db.execSQL(line);
				}
			} finally {
				// Closing the reader also closes the asset stream.
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("DbHelper", "Creating database...");
		executeScript(db, "initdb.sql");
		Log.d("DbHelper", "Database created...");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DbHelper", String.format("onUpgrade from %s to %s", oldVersion, newVersion));

		// Any stored version up to 6 goes straight to 7 with the one script.
		if (oldVersion <= 6) {
			executeScript(db, "from_6_to_7.sql");
		}
	}
}
