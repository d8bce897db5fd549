/*
 * Subclass of loopj's RequestParams that adds no members of its own.
 */
package co.jaldera.foundation.common.util;

public final class SharedBase extends com.loopj.android.http.RequestParams {
}
