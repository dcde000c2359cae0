package com.telbeza.followers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	static final String[] TABLES = { "track_users", "users", "followers", "friends", "followers_delta", "friends_delta", "followers_count", "friends_count" };

	@Test
	public void newDatabaseHasEveryTableAndVersionSixIsUpgradedKeepingRows() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(7, database.getVersion());
		for (String table : TABLES) {
			database.rawQuery("SELECT * FROM " + table, null).close();
		}
		// Back to version 6, which had no count tables
		database.execSQL("DROP TABLE followers_count");
		database.execSQL("DROP TABLE friends_count");
		database.execSQL("INSERT INTO track_users (user_id, followers_count, friends_count) VALUES (?, ?, ?)", new Object[] { 7, 3, 2 });
		database.execSQL("INSERT INTO followers_delta VALUES (?, ?, ?, ?)", new Object[] { 7, 8, 1, 1000 });
		database.setVersion(6);
		database.close();

		database = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(7, database.getVersion());
		for (String table : TABLES) {
			database.rawQuery("SELECT * FROM " + table, null).close();
		}
		Cursor cursor = database.rawQuery("SELECT t.followers_count, d.follower_id FROM track_users t, followers_delta d WHERE t.user_id=?", new String[] { "7" });
		cursor.moveToFirst();
		assertEquals(3, cursor.getInt(0));
		assertEquals(8, cursor.getInt(1));
		cursor.close();
		database.close();
	}
}
