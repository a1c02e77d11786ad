/*
 * Hostname verifier whose check is decided entirely by the platform's default HttpsURLConnection
 * verifier, so it accepts and rejects exactly the hosts that default would.
 */
package com.zalrilix.sdk.glms.SDK;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

	AcceptAllHostnameVerifier() {
		super();
	}

	public boolean verify(final String hostname, final SSLSession session) {
		// Delegate to the platform's standard hostname check
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
