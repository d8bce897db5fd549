/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here): with no engine
 * behind it, there is nothing to set up, pause or release.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

	public static void init(Context context, Cocos2dxHelperListener listener) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void release() {
	}

	public interface Cocos2dxHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode, int inputFlag,
				int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}
}
