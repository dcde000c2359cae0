package com.telbeza.followers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Twitter accounts: their OAuth tokens, signed requests to the API, sign-in, and the sync
 * of followers and friends into the database. Its context is the activity that creates it.
 */
public final class TwitterDataSync {
	/**
	 * The address that the sign-in page returns to; TwitterProviderActivity's intent filter takes
	 * its scheme.
	 */
	public static String callbackUrl = "telbeza-followers://callback";

	static final String TWITTER_API = "https://api.twitter.com";

	static final String TAG = "TwitterDataSync";

	final Context context;
	final SharedPreferences preferences;
	DefaultOAuthConsumer oauthConsumer;
	DefaultOAuthProvider oauthProvider;

	public TwitterDataSync(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
		oauthConsumer = newConsumer();
		oauthProvider = new DefaultOAuthProvider(api() + "/oauth/request_token", api() + "/oauth/access_token", api() + "/oauth/authorize");
		// A provider made after the request token was issued never saw its answer, so OAuth 1.0a is
		// set here, or the verifier would not be sent.
		oauthProvider.setOAuth10a(true);
	}

	/**
	 * The API address: the system property twitter.api, or Twitter's own.
	 */
	static String api() {
		return System.getProperty("twitter.api", TWITTER_API);
	}

	private DefaultOAuthConsumer newConsumer() {
		return new DefaultOAuthConsumer(context.getString(R.string.consumer_key), context.getString(R.string.consumer_secret));
	}

	public String getToken(long accountId) {
		return preferences.getString("token_" + accountId, "");
	}

	public String getTokenSecret(long accountId) {
		return preferences.getString("secret_" + accountId, "");
	}

	/**
	 * A null id is a key of its own: the token that requests of accounts without one use.
	 */
	public void saveToken(Long accountId, String token, String tokenSecret) {
		preferences.edit().putString("token_" + accountId, token).putString("secret_" + accountId, tokenSecret).commit();
	}

	/**
	 * Returns the body, or null on an error or a non-2xx answer.
	 */
	public String httpGet(Long accountId, String url) {
		return request("GET", accountId, url);
	}

	String httpPost(Long accountId, String url) {
		return request("POST", accountId, url);
	}

	// Signed with the account's token, or with the one saved under null when it has none
	private String request(String method, Long accountId, String url) {
		try {
			String key = preferences.contains("token_" + accountId) ? String.valueOf(accountId) : "null";
			DefaultOAuthConsumer consumer = newConsumer();
			consumer.setTokenWithSecret(preferences.getString("token_" + key, ""), preferences.getString("secret_" + key, ""));
			HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(TWITTER_API, api())).openConnection();
			connection.setRequestMethod(method);
			consumer.sign(connection);
			if (connection.getResponseCode() / 100 != 2) {
				Log.w(TAG, method + " " + url + ": " + connection.getResponseCode());
				return null;
			}
			return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			Log.e(TAG, method + " " + url, e);
			return null;
		}
	}

	/**
	 * Gets a request token, keeps it under account 0 for TwitterProviderActivity, and opens the
	 * sign-in page. A failure is reported as -1 to FollowersActivity's handler.
	 */
	public void authorize() {
		try {
			String url = oauthProvider.retrieveRequestToken(oauthConsumer, callbackUrl);
			saveToken(0L, oauthConsumer.getToken(), oauthConsumer.getTokenSecret());
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "authorize", e);
			((FollowersActivity) context).handler.sendEmptyMessage(-1);
		}
	}

	public static void saveUser(SQLiteDatabase db, long userId, String screenName, String name, String imageUrl) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("screen_name", screenName);
		values.put("name", name);
		values.put("image_url", imageUrl);
		db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getScreenName(SQLiteDatabase db, long userId) {
		Cursor cursor = db.rawQuery("SELECT screen_name FROM users WHERE user_id=?", new String[] { String.valueOf(userId) });
		String screenName = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return screenName;
	}

	/**
	 * Looks up the comma-separated ids and saves each user; false when the lookup fails.
	 */
	public boolean fetchUserData(SQLiteDatabase db, Long accountId, String userIds) throws JSONException {
		String result = httpGet(accountId, api() + "/1.1/users/lookup.json?user_id=" + userIds);
		if (result == null) {
			return false;
		}
		JSONArray users = new JSONArray(result);
		for (int index = 0; index < users.length(); index++) {
			JSONObject user = users.getJSONObject(index);
			saveUser(db, user.getLong("id"), user.getString("screen_name"), user.getString("name"), user.getString("profile_image_url"));
		}
		return true;
	}

	/**
	 * Stores the account's current followers and friends with the changes since the last sync, its
	 * counts, and the profiles not stored yet. Returns false when a request fails.
	 */
	public boolean syncUser(Long userId) {
		SQLiteDatabase db = DatabaseManager.acquireDatabase(context);
		try {
			List<Long> followers = fetchIds(userId, "followers");
			List<Long> friends = fetchIds(userId, "friends");
			if (followers == null || friends == null) {
				return false;
			}
			String[] account = { String.valueOf(userId) };
			Cursor cursor = db.rawQuery("SELECT followers_count FROM track_users WHERE user_id=?", account);
			// Counts still NULL mean the first sync: the lists are stored without changes
			boolean firstSync = !cursor.moveToFirst() || cursor.isNull(0);
			cursor.close();
			long now = System.currentTimeMillis();

			db.beginTransaction();
			try {
				storeList(db, userId, "follower", followers, firstSync, now);
				storeList(db, userId, "friend", friends, firstSync, now);
				ContentValues counts = new ContentValues();
				counts.put("followers_count", followers.size());
				counts.put("friends_count", friends.size());
				db.update("track_users", counts, "user_id=?", account);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			// The account's own profile, and every listed user without one, 100 a lookup
			Set<Long> listed = new LinkedHashSet<Long>(followers);
			listed.addAll(friends);
			List<Long> lookup = new ArrayList<Long>();
			lookup.add(userId);
			for (Long id : listed) {
				if (!id.equals(userId) && getScreenName(db, id) == null) {
					lookup.add(id);
				}
			}
			boolean fetched = true;
			for (int start = 0; start < lookup.size(); start += 100) {
				fetched &= fetchUserData(db, userId, TextUtils.join(",", lookup.subList(start, Math.min(start + 100, lookup.size()))));
			}
			return fetched;
		} catch (Exception e) {
			Log.e(TAG, "syncUser " + userId, e);
			return false;
		} finally {
			DatabaseManager.releaseDatabase();
		}
	}

	// All pages of followers/ids.json or friends/ids.json, or null when a request fails
	private List<Long> fetchIds(Long userId, String kind) throws JSONException {
		List<Long> ids = new ArrayList<Long>();
		long page = -1;
		while (page != 0) {
			String result = httpGet(userId, api() + "/1.1/" + kind + "/ids.json?user_id=" + userId + "&cursor=" + page);
			if (result == null) {
				return null;
			}
			JSONObject json = new JSONObject(result);
			JSONArray pageIds = json.getJSONArray("ids");
			for (int index = 0; index < pageIds.length(); index++) {
				ids.add(pageIds.getLong(index));
			}
			page = json.getLong("next_cursor");
		}
		return ids;
	}

	// kind is "follower" or "friend": writes a delta row for each id gained (1) or lost (-1), then
	// the new list and a count row
	private static void storeList(SQLiteDatabase db, Long userId, String kind, List<Long> ids, boolean firstSync, long now) {
		String[] account = { String.valueOf(userId) };
		Set<Long> lost = new HashSet<Long>();
		Cursor cursor = db.rawQuery("SELECT " + kind + "_id FROM " + kind + "s WHERE user_id=?", account);
		while (cursor.moveToNext()) {
			lost.add(cursor.getLong(0));
		}
		cursor.close();
		db.delete(kind + "s", "user_id=?", account);

		for (Long id : ids) {
			if (!lost.remove(id) && !firstSync) {
				insert(db, kind + "s_delta", userId, kind + "_id", id, "delta_type", 1, "delta_date", now);
			}
			insert(db, kind + "s", userId, kind + "_id", id);
		}
		if (!firstSync) {
			for (Long id : lost) {
				insert(db, kind + "s_delta", userId, kind + "_id", id, "delta_type", -1, "delta_date", now);
			}
		}
		insert(db, kind + "s_count", userId, kind + "s_count", ids.size(), "count_date", now);
	}

	// A row of the account's: user_id, then column and value pairs
	private static void insert(SQLiteDatabase db, String table, Long userId, Object... columnValues) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		for (int index = 0; index < columnValues.length; index += 2) {
			values.put((String) columnValues[index], ((Number) columnValues[index + 1]).longValue());
		}
		db.insert(table, null, values);
	}
}
