package co.jaldera.download;

/**
 * Every callback does nothing, so events reported to it are dropped.
 */
final class EmptyDownloadListener implements DownloadListener {

    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress() {
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onPause() {
    }
}
