/*
 * Runs a method named by string with string arguments, with one variant for each result type. NULL
 * ignores every call and returns false, 0 or null; LDMethodHelper falls back on it when no
 * listener is set.
 */
package co.jaldera.extension;

public interface OnMethodRunningListener {

	static final OnMethodRunningListener NULL = new OnMethodRunningListener() {

		@Override
		public final boolean runMethodGetBoolean(String m, String[] params) {
			return false;
		}

		@Override
		public final int runMethodGetInt(String m, String[] params) {
			return 0;
		}

		@Override
		public final String runMethodGetString(String m, String[] params) {
			return null;
		}

		@Override
		public final void runMethodGetVoid(String m, String[] params) {
		}
	};

	boolean runMethodGetBoolean(String m, String[] params);
	int runMethodGetInt(String m, String[] params);
	String runMethodGetString(String m, String[] params);
	void runMethodGetVoid(String m, String[] params);
}
