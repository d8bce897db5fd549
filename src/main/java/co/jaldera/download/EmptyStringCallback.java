/*
 * No-op StringCallback used as StringCallback.EMPTY when callers pass none.
 */
package co.jaldera.download;

final class EmptyStringCallback extends StringCallback {
    @Override
    public final void onSuccess(String value) {
    }

    @Override
    public final void onFailure() {
    }
}
