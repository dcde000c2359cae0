/*
 * Loads the URL passed in the url extra into a WebView that has JavaScript and cookies enabled and
 * password and form saving disabled, with a loading dialog on top. Progress and navigation go to
 * ProgressChromeClient and CallbackWebViewClient, both of which are given this activity. The back
 * action and the error dialog's only button both close the activity.
 */
package com.telbeza.followers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewActivity extends Activity implements DialogInterface.OnClickListener {

	WebView webView;
	ProgressDialog loadingDialog;
	AlertDialog errorDialog;

	public void onBackAction(View view) {
		finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Being cancelable lets back dismiss the dialog without calling onClick, so the activity
		// stays open.
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.dialog_yes, this);
		builder.setTitle(R.string.webview_error_title);
		builder.setMessage(R.string.webview_error_message);
		errorDialog = builder.create();

		setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.WebView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		CookieManager.getInstance().setAcceptCookie(true);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new CallbackWebViewClient(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shown on each resume before the page load starts.
		loadingDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true, true);
		loadingDialog.show();

		// Without a url extra there is nothing to load, so the activity closes at once.
		if (!getIntent().getExtras().containsKey("url")) {
			finish();
		} else {
			webView.loadUrl((String) getIntent().getExtras().get("url"));
		}
	}
}
