package com.telbeza.followers;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the sign-in callback address to TwitterProviderActivity and closes the web screen; other
 * addresses load in the WebView, and a load error shows the error dialog.
 */
final class CallbackWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	CallbackWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(TwitterDataSync.callbackUrl)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url), activity, TwitterProviderActivity.class));
			activity.finish();
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.errorDialog.show();
	}
}
