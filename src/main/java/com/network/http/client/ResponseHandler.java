package com.network.http.client;

import android.os.Looper;
import android.os.Message;

/**
 * Receives a request's result on the looper of the thread that created it; on a thread without
 * a looper, on the request's own thread.
 */
public abstract class ResponseHandler {

	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;

	private final MessageHandler handler;

	public ResponseHandler() {
		handler = Looper.myLooper() != null ? new MessageHandler(this) : null;
	}

	public abstract void onSuccess(byte[] binaryData);

	public abstract void onFailure();

	public abstract boolean isCancelled();

	final void sendSuccess(byte[] binaryData) {
		send(SUCCESS, binaryData);
	}

	final void sendFailure() {
		send(FAILURE, null);
	}

	private void send(int what, Object obj) {
		Message msg = Message.obtain(handler, what, obj);
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	final void handleMessage(Message msg) {
		if (msg.what == SUCCESS) {
			onSuccess((byte[]) msg.obj);
		} else {
			onFailure();
		}
	}
}
