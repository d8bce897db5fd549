/*
 * Runs on a pool thread and performs the request once. It keeps the body only for a status from
 * 200 to 299. An exception, any other status or an answer with no entity leads to failure instead.
 * A handler that reports itself cancelled gets neither callback.
 */
package com.network.http.client;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * One GET: the body's bytes on a 2xx answer, otherwise failure, go to the handler.
 */
public final class RequestTask implements Runnable {

	private final HttpClient client;
	private final HttpUriRequest request;
	private final ResponseHandler handler;

	RequestTask(HttpClient client, HttpUriRequest request, ResponseHandler handler) {
		this.client = client;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		byte[] body = null;
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			byte[] bytes = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
			if (status >= 200 && status < 300) {
				body = bytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checked after the request has finished, so a cancel made while it was running still
		// suppresses the callback.
		if (handler.isCancelled()) {
			return;
		}
		if (body != null) {
			handler.sendSuccess(body);
		} else {
			handler.sendFailure();
		}
	}
}
