package app.download.store;

/**
 * 监听器
 */
public interface ResultCallback {

    /**
     * Receives the result of a database operation.
     *
     * @param result operation result
     */
    void onResult(Object result);

}
