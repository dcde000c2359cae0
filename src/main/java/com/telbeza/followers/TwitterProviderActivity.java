/*
 * Completes a browser sign-in. When launched with a matching callback URI, a worker thread
 * exchanges the oauth_verifier for an access token, reads the account id from the
 * verify_credentials endpoint, stores the token, and adds the user to track_users. The token is
 * saved under null first and then again under the fetched id. Whatever the outcome, it then opens
 * FollowersActivity and finishes, and any failure posts message 0 to the error-toast handler.
 */
package com.telbeza.followers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONObject;

public class TwitterProviderActivity extends Activity implements Runnable {

	ProgressDialog progressDialog;

	public static String TAG = "TwitterProviderActivity";

	TwitterDataSync accounts;

	Thread worker;

	Handler handler = new ErrorToastHandler(this);

	@Override
	public void onPause() {
		super.onPause();
		progressDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shown on each resume and dismissed in onPause, so it appears again after every return.
		progressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.adding_account), true, true);
		progressDialog.show();

		// The verifier is single-use, so the sign-in runs once, not again on each resume
		if (worker == null) {
			accounts = new TwitterDataSync(this);

			worker = new Thread(this);
			worker.start();
		}
	}

	@Override
	public void run() {
		// Stays null if the credentials call returns null, and that null id is then saved and
		// inserted as it is.
		Long tracking_user_id = null;
		Uri uri = getIntent().getData();

		// Any other URI, or none at all, goes straight to opening the main screen.
		if (uri != null && uri.toString().startsWith(TwitterDataSync.callbackUrl)) {

			String data = uri.getQueryParameter("oauth_verifier");

			try {
				// Exchange the verifier for an access token and register the authenticated account
				accounts.oauthConsumer.setTokenWithSecret(accounts.getToken(0L), accounts.getTokenSecret(0L));
				accounts.oauthProvider.retrieveAccessToken(accounts.oauthConsumer, data);
				accounts.saveToken(null, accounts.oauthConsumer.getToken(), accounts.oauthConsumer.getTokenSecret());
				String result = accounts.httpGet(null, "https://api.twitter.com/1.1/account/verify_credentials.json");
				if (result != null) {
					tracking_user_id = new JSONObject(result).getLong("id");
				}
				accounts.saveToken(tracking_user_id, accounts.oauthConsumer.getToken(), accounts.oauthConsumer.getTokenSecret());

				// The release sits in finally, so a failed insert or fetch still releases before
				// the outer catch posts its message.
				SQLiteDatabase db = DatabaseManager.acquireDatabase(this);
				try {
					ContentValues values = new ContentValues();
					values.put("user_id", tracking_user_id);
					db.insert("track_users", null, values);
					accounts.fetchUserData(db, tracking_user_id, String.valueOf(tracking_user_id));
				} finally {
					DatabaseManager.releaseDatabase();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}

		// Reached after success, failure and a non-matching URI alike.
		startActivity(new Intent(getApplicationContext(), FollowersActivity.class));
		finish();
	}
}
