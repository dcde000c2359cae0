package oauth.signpost.basic;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

/**
 * Thin subclass of signpost's DefaultOAuthProvider under the shrunk names that the app calls:
 * a(consumer, callbackUrl) gets a request token and returns the sign-in address, b(consumer,
 * verifier) exchanges it for the access token.
 */
public class ShortOAuthProvider extends DefaultOAuthProvider {

	public ShortOAuthProvider(String requestTokenUrl, String accessTokenUrl, String authorizationUrl) {
		super(requestTokenUrl, accessTokenUrl, authorizationUrl);
	}

	public String a(OAuthConsumer consumer, String callbackUrl) throws OAuthException {
		return retrieveRequestToken(consumer, callbackUrl);
	}

	public void b(OAuthConsumer consumer, String verifier) throws OAuthException {
		retrieveAccessToken(consumer, verifier);
	}
}
