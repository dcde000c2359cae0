package com.telbeza.followers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's progress in the window's progress bar, and dismisses the loading dialog once the
 * page is complete.
 */
final class ProgressChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	ProgressChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// The window's scale runs to 10000
		activity.setProgress(progress * 100);
		if (progress == 100) {
			activity.loadingDialog.dismiss();
		}
	}
}
