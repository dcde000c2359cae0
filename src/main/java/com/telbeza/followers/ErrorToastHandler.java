/*
 * Handler for TwitterProviderActivity that shows the short error toast, through the application
 * context, when a message's what is 0. It ignores every other message.
 */
package com.telbeza.followers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows TwitterProviderActivity's error toast on message 0.
 */
final class ErrorToastHandler extends Handler {
	final TwitterProviderActivity activity;

	ErrorToastHandler(TwitterProviderActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity.getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
		}
	}
}
