/*
 * Reports when a command event starts and ends. NULL is a do-nothing instance for callers that
 * want no notice.
 */
package co.jaldera.extension;

public interface OnCommandEventListener {
	static final OnCommandEventListener NULL = new OnCommandEventListener() {

		@Override
		public final void onCommandEnd() {
		}

		@Override
		public final void onCommandStart() {
		}
	};

	void onCommandEnd();

	void onCommandStart();
}
