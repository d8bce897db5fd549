/*
 * Makes requests use basic authentication preemptively. Before each request, if the target has no
 * auth scheme yet, it looks up credentials for the target host and port in the provider held by
 * the context. When credentials are found, it installs a BasicScheme with them, so they can go out
 * on the first request without waiting for a challenge.
 */
package com.network.http.client;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class CredentialsInterceptor implements HttpRequestInterceptor {

	final RequestClient client;

	CredentialsInterceptor(RequestClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		// The auth state, credentials provider and target host are read from the execution
		// context. The client fills these before interceptors run, and process assumes all three
		// are present.
		AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);

		CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
		HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

		// If no auth scheme has been initialized yet
		if (authState.getAuthScheme() == null) {
			// The scope is built from this request's host name and port, so only credentials
			// matching that host and port are returned.
			AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
			// Obtain credentials matching the target host
			Credentials creds = credsProvider.getCredentials(authScope);
			// If found, generate BasicScheme preemptively
			if (creds != null) {
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(creds);
			}
		}
	}
}
