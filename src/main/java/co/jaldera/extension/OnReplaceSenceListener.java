/*
 * Reports when a scene replacement starts and ends. NULL ignores both events, for callers that
 * need no notice.
 */
package co.jaldera.extension;

public interface OnReplaceSenceListener {
	
	static final OnReplaceSenceListener NULL = new OnReplaceSenceListener() {
		
		@Override
		public final void onReplaceStart() {}
		
		@Override
		public final void onReplaceEnd() {}
	};
	
	void onReplaceStart();
	void onReplaceEnd();
}
