/*
 * Forwards each message that reaches this Handler on its Looper's thread to the owning
 * ResponseHandler's handleMessage.
 */
package com.network.http.client;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	private final ResponseHandler owner;

	MessageHandler(ResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.owner.handleMessage(msg);
	}
}
