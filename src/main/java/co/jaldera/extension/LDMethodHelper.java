/*
 * Sends method calls named by string to one replaceable static OnMethodRunningListener. Until
 * setMethodRunListener is called, and again after relase, the NULL listener answers false, 0 or
 * null and otherwise does nothing.
 */
package co.jaldera.extension;

public class LDMethodHelper {
	
	private static OnMethodRunningListener mListener = OnMethodRunningListener.NULL;

	public static void relase() {
		mListener = OnMethodRunningListener.NULL;
	}

	public static boolean runMethodGetBoolean(String methodName, String[] params) {
		return mListener.runMethodGetBoolean(methodName, params);
	}

	public static int runMethodGetInt(String methodName, String[] params) {
		return mListener.runMethodGetInt(methodName, params);
	}

	public static String runMethodGetString(String methodName, String[] params) {
		return mListener.runMethodGetString(methodName, params);
	}

	public static void runMethodGetVoid(String methodName, String[] params) {
		mListener.runMethodGetVoid(methodName, params);
	}

	public static void setMethodRunListener(OnMethodRunningListener listener) {
		mListener = listener;
	}

}
