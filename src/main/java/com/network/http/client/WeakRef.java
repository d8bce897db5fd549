/*
 * Holds a RequestTask only weakly, so this holder alone does not keep it from being garbage
 * collected.
 */
package com.network.http.client;

import java.lang.ref.WeakReference;

public final class WeakRef {
	final WeakReference ref;

	public WeakRef(RequestTask target) {
		this.ref = new WeakReference(target);
	}
}
