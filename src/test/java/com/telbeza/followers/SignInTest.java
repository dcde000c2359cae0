/*
 * Runs sign-in end to end against the local server. The first account row leads to authorize and
 * WebViewActivity. The link in the sign-in page goes to CallbackWebViewClient, and
 * TwitterProviderActivity exchanges the token and returns to FollowersActivity. A callback with an
 * unknown token must show the error toast and track nothing. The last test drives
 * WebViewActivity's loading and error dialogs and its back control.
 */
package com.telbeza.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	/** Opens the sign-in callback, with a dialog over it and a rotation while it works. */
	TwitterProviderActivity callback(Intent intent) throws Exception {
		ActivityController<TwitterProviderActivity> provider = Robolectric.buildActivity(TwitterProviderActivity.class, intent).setup();
		// The first instance's worker is taken before the rotation. After configurationChange the
		// controller holds a new instance with its own worker, and both are joined.
		Thread worker = provider.get().worker;
		RuntimeEnvironment.setQualifiers("+land");
		provider.pause().resume().configurationChange();
		worker.join();
		provider.get().worker.join();
		idle();
		return provider.get();
	}

	@Test
	public void signingInTracksTheAccountWithItsTokenAndProfile() throws Exception {
		start();
		// On a fresh start, row 0 leads to authorize, which starts WebViewActivity with the page
		// address.
		row(0).performClick();
		Intent web = nextStarted(activity);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("url");
		// authorize builds the address from api(), so it points at the local server.
		assertTrue(url, url.startsWith(System.getProperty("twitter.api") + "/oauth/authorize?oauth_token="));

		WebViewActivity webActivity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		WebView webView = webActivity.webView;
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// What the sign-in page links back to
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(new URL(url).openStream()).useDelimiter("\\A").next());
		assertTrue(link.find());
		// Returns true: the client handled the callback itself, started TwitterProviderActivity
		// and finished the web screen. The href is HTML-escaped, so &amp; is turned back into &.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&")));
		assertTrue(webActivity.isFinishing());

		TwitterProviderActivity provider = callback(nextStarted(webActivity));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The exchanged access token is saved under the signed-in account's id.
		assertEquals("access-101", provider.accounts.getToken(101));
		Intent main = nextStarted(provider);
		assertEquals(FollowersActivity.class.getName(), main.getComponent().getClassName());
		activity = Robolectric.buildActivity(FollowersActivity.class, main).setup().get();
		idle();
		assertEquals(1, query("SELECT count(*) FROM track_users WHERE user_id=?", "101"));
		assertEquals("Alice Example", ((TextView) row(0).findViewById(R.id.Name)).getText().toString());
	}

	@Test
	public void failedTokenExchangeShowsErrorAndTracksNothing() throws Exception {
		start();
		// A request token and verifier that the server does not know, so the exchange fails.
		TwitterProviderActivity provider = callback(new Intent(Intent.ACTION_VIEW, Uri.parse(TwitterDataSync.callbackUrl + "?oauth_token=forged&oauth_verifier=wrong")));
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(FollowersActivity.class.getName(), nextStarted(provider).getComponent().getClassName());
		assertEquals(0, query("SELECT count(*) FROM track_users"));
	}

	@Test
	public void webScreenShowsProgressAndErrorDialogAndClosesByBack() {
		// The test fires the progress and error callbacks itself instead of loading a page.
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/page");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Progress 100 dismisses the loading dialog.
		shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 100);
		assertFalse(web.loadingDialog.isShowing());
		shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "unreachable", "http://127.0.0.1:1/page");
		assertTrue(web.errorDialog.isShowing());
		web.errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(web.isFinishing());

		// The first child of the WebView's parent is clicked, and the screen must close.
		web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		((ViewGroup) web.webView.getParent()).getChildAt(0).performClick();
		assertTrue(web.isFinishing());
	}
}
