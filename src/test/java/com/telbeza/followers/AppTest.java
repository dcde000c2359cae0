/*
 * Base class for the Robolectric tests. Before each test it resets DatabaseManager's static handle
 * and copies the example data to a temp file. It then starts a Python API server on a free port
 * and sets the twitter.api property that TwitterDataSync.api reads, so every request goes to that
 * server. After each test it kills the process and deletes the copy. The UI helpers end by idling
 * the main looper.
 */
package com.telbeza.followers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the stand-in API server (stubs/twitter_api.py) on a free port, with a copy
 * of its example data; the app's AsyncTasks run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Process server;
	File data;
	ActivityController<FollowersActivity> controller;
	FollowersActivity activity;

	@Before
	public void startServer() throws Exception {
		// These statics outlive a test within one JVM, so the shared handle and its count are
		// cleared.
		DatabaseManager.database = null;
		DatabaseManager.refCount = 0;
		data = File.createTempFile("twitter", ".json");
		// Working on a copy keeps setList's writes away from the checked-in data file.
		Files.copy(new File("stubs/twitter_data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		int port;
		// Port 0 lets the system choose a free port. The socket is closed so the server can bind
		// it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder("python3", "stubs/twitter_api.py", data.getPath(), String.valueOf(port))
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Blocks until the server prints its first line, so requests start only once it has
		// written output.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// request() swaps the TWITTER_API prefix for this address, so even full API URLs reach the
		// local server.
		System.setProperty("twitter.api", "http://127.0.0.1:" + port);
		// The background part of each AsyncTask runs in the calling thread. onPostExecute is still
		// posted to the main looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.destroy();
		data.delete();
	}

	FollowersActivity start() {
		controller = Robolectric.buildActivity(FollowersActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	static void idle() {
		// Runs every task queued on the main looper, including posted results and handler
		// messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Tracks a user through the sidebar's new-user dialog. */
	void track(String screenName) {
		// Sidebar position 0 opens the new-user dialog.
		sidebarClick(0);
		((EditText) activity.newUserDialog.findViewById(R.id.ScreenName)).setText(screenName);
		activity.newUserDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	void sidebarClick(int position) {
		ListView sidebar = (ListView) activity.findViewById(R.id.Sidebar).findViewById(android.R.id.list);
		// performItemClick needs a row view, so a fresh one is taken from the adapter.
		sidebar.performItemClick(sidebar.getAdapter().getView(position, null, sidebar), position, position);
		idle();
	}

	/** The first column of the query's first row. */
	long query(String sql, String... args) {
		// Expects at least one row, which a count(*) query always returns.
		Cursor cursor = activity.database.rawQuery(sql, args);
		cursor.moveToFirst();
		long value = cursor.getLong(0);
		cursor.close();
		return value;
	}

	ListView list() {
		return (ListView) activity.findViewById(android.R.id.primary).findViewById(android.R.id.list);
	}

	/** The rows of the open list, laid out. */
	List<View> rows() {
		ListView list = list();
		// A detached ListView has no size, so measuring and laying it out at 480 by 4000 makes it
		// create its child rows. Only rows that fit are returned.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int index = 0; index < list.getChildCount(); index++) {
			rows.add(list.getChildAt(index));
		}
		return rows;
	}

	View row(int position) {
		return rows().get(position);
	}

	/** Taps a row of the open list. */
	void tap(int position) {
		list().performItemClick(row(position), position, position);
		idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Sets a list ("followers" or "friends") of a user in the server's data. */
	void setList(long userId, String list, long... ids) throws Exception {
		JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
		JSONArray users = json.getJSONArray("users");
		for (int index = 0; index < users.length(); index++) {
			if (users.getJSONObject(index).getLong("id") == userId) {
				JSONArray values = new JSONArray();
				for (long id : ids) {
					values.put(id);
				}
				users.getJSONObject(index).put(list, values);
			}
		}
		Files.write(data.toPath(), json.toString().getBytes("UTF-8"));
	}

	JSONObject user(long userId) throws Exception {
		JSONArray users = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8")).getJSONArray("users");
		// Loops until the id matches. An absent id ends with getJSONObject throwing JSONException
		// past the array's end.
		for (int index = 0; ; index++) {
			if (users.getJSONObject(index).getLong("id") == userId) {
				return users.getJSONObject(index);
			}
		}
	}
}
