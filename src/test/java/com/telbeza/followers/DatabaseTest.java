/*
 * Checks DatabaseHelper's schema and its upgrade, and DatabaseManager's shared handle. The first
 * test opens a fresh database at version 7 and rolls it back by hand to the version-6 shape
 * without the count tables. It then reopens it and expects the tables back with their rows kept.
 * The second test makes two threads acquire together, twenty times, and expects one shared handle
 * that closes after both release.
 */
package com.telbeza.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	/**
	 * Every table of version 7. The deletion test in AccountScreensTest iterates it as well.
	 */
	static final String[] TABLES = { "track_users", "users", "followers", "friends", "followers_delta", "friends_delta", "followers_count", "friends_count" };

	@Test
	public void newDatabaseHasEveryTableAndVersionSixIsUpgradedKeepingRows() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase database = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(7, database.getVersion());
		for (String table : TABLES) {
			// The query throws when the table is missing, so closing the cursor unread is enough.
			database.rawQuery("SELECT * FROM " + table, null).close();
		}
		// Back to version 6, which had no count tables
		database.execSQL("DROP TABLE followers_count");
		database.execSQL("DROP TABLE friends_count");
		database.execSQL("INSERT INTO track_users (user_id, followers_count, friends_count) VALUES (?, ?, ?)", new Object[] { 7, 3, 2 });
		database.execSQL("INSERT INTO followers_delta VALUES (?, ?, ?, ?)", new Object[] { 7, 8, 1, 1000 });
		// Version 6 makes the next DatabaseHelper run its upgrade to 7.
		database.setVersion(6);
		database.close();

		database = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(7, database.getVersion());
		for (String table : TABLES) {
			database.rawQuery("SELECT * FROM " + table, null).close();
		}
		// A cross join filtered on user 7. It gives one row because each table holds a single row.
		Cursor cursor = database.rawQuery("SELECT t.followers_count, d.follower_id FROM track_users t, followers_delta d WHERE t.user_id=?", new String[] { "7" });
		cursor.moveToFirst();
		assertEquals(3, cursor.getInt(0));
		assertEquals(8, cursor.getInt(1));
		cursor.close();
		database.close();
	}

	@Test
	public void twoThreadsAcquiringAtOnceShareOneHandleThatTheLastReleaseCloses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager.database = null;
		DatabaseManager.refCount = 0;
		for (int round = 0; round < 20; round++) {
			SQLiteDatabase[] handles = new SQLiteDatabase[2];
			// The first await releases both threads together. The second keeps each holding its
			// handle until both have acquired, so no release closes it early.
			CyclicBarrier barrier = new CyclicBarrier(2);
			Thread[] threads = new Thread[2];
			for (int index = 0; index < 2; index++) {
				int thread = index;
				threads[index] = new Thread(() -> {
					try {
						barrier.await();
						handles[thread] = DatabaseManager.acquireDatabase(context);
						barrier.await(5, TimeUnit.SECONDS);
						DatabaseManager.releaseDatabase();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
				threads[index].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
			assertSame(handles[0], handles[1]);
			// Closed only once both releases brought the count back to zero.
			assertFalse(handles[0].isOpen());
		}
	}
}
