/*
 * Global static slot for the application Context, read by utility classes.
 */
package co.jaldera.foundation.common.util;

import android.content.Context;

public final class AppContextHolder {
	
	public static Context appContext;

}
