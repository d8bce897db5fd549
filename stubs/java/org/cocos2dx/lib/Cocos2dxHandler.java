/*
 * Stand-in for the Cocos2d-x engine's dialog handler (the engine is not rebuilt here): it takes
 * the hosts' dialog messages on the main thread and shows nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHandler extends Handler {

	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	public Cocos2dxHandler(Context context) {
		super(Looper.getMainLooper());
	}

	public static class DialogMessage {
		public final String title;
		public final String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public final String title;
		public final String content;
		public final int inputMode;
		public final int inputFlag;
		public final int returnType;
		public final int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag,
				int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
