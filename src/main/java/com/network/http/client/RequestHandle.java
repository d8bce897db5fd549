package com.network.http.client;

/**
 * Handle of a submitted request; it does not keep the request alive.
 */
public final class RequestHandle {

	private final WeakRef task;

	RequestHandle(RequestTask task) {
		this.task = new WeakRef(task);
	}
}
