package co.jaldera.foundation.common.util;

/**
 * 标记接口
 */
public interface Marker {
}
