package oauth.signpost.basic;

/**
 * Thin subclass of signpost's DefaultOAuthConsumer under the shrunk names that the app calls:
 * a(token, secret) sets the token, a() and b() read the token and its secret.
 */
public class ShortOAuthConsumer extends DefaultOAuthConsumer {

	public ShortOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	public void a(String token, String tokenSecret) {
		setTokenWithSecret(token, tokenSecret);
	}

	public String a() {
		return getToken();
	}

	public String b() {
		return getTokenSecret();
	}
}
