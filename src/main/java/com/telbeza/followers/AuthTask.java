package com.telbeza.followers;

import android.os.AsyncTask;

/**
 * Runs the sign-in's first step, TwitterDataSync.authorize, in the background.
 */
final class AuthTask extends AsyncTask {
	final TwitterDataSync accounts;

	private AuthTask(TwitterDataSync accounts) {
		super();
		this.accounts = accounts;
	}

	AuthTask(TwitterDataSync accounts, byte unused) {
		this(accounts);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		accounts.authorize();
		return null;
	}
}
