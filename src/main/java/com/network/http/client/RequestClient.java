package com.network.http.client;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client: GET requests run on a pool, their results reach a ResponseHandler.
 */
public final class RequestClient {

	private DefaultHttpClient httpClient;
	private ExecutorService threadPool;

	/**
	 * Builds the client: preemptive credentials, and routes from the JVM's proxy selector.
	 */
	public void init() {
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		httpClient.addRequestInterceptor(new CredentialsInterceptor(this), 0);
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		threadPool = Executors.newCachedThreadPool();
	}

	public RequestHandle get(String url, ResponseHandler handler) {
		RequestTask task = new RequestTask(httpClient, new HttpGet(url), handler);
		threadPool.execute(task);
		return new RequestHandle(task);
	}
}
