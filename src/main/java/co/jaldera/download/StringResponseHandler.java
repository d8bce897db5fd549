/*
 * Adapts the HTTP client's byte-array callbacks to a StringCallback. Non-empty bodies are decoded
 * to text, while an empty or null body and a request failure both become onFailure.
 */
package co.jaldera.download;

import com.network.http.client.ResponseHandler;

/**
 * 字符串响应处理器
 */
final class StringResponseHandler extends ResponseHandler {
    private final StringCallback callback;

    public StringResponseHandler(StringCallback callback) {
        if (callback == null) {
            callback = StringCallback.EMPTY;
        }
        this.callback = callback;
    }

    @Override
    public final void onSuccess(byte[] binaryData) {
        if (binaryData != null
                && binaryData.length > 0) {
            // new String(byte[]) decodes with the platform's default charset.
            callback.onSuccess(new String(binaryData));
        } else {
            callback.onFailure();
        }
    }

    @Override
    public final boolean isCancelled() {
        // Always false, so the client never treats the request as cancelled.
        return false;
    }

    @Override
    public final void onFailure() {
        callback.onFailure();
    }
}
