package co.jaldera.download;

/**
 * 字符串响应回调类
 */
public abstract class StringCallback {
    /**
     * Shared no-op callback used wherever a caller passes null.
     */
    public static final StringCallback EMPTY = new EmptyStringCallback();

    /**
     * 下载成功时调用
     *
     * @param value 字符串结果值
     */
    public abstract void onSuccess(String value);

    /**
     * 下载失败时调用
     * <p/>
     * 包含以下几种情况：
     * <ol>
     * <li>请求地址为空</li>
     * <li>返回数据为空</li>
     * <li>请求失败</li>
     * </ol>
     */
    public abstract void onFailure();
}
