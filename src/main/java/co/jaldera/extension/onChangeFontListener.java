/*
 * Receives two strings when a font change succeeds; NULL ignores the callback.
 */
package co.jaldera.extension;

public interface onChangeFontListener {

	static final onChangeFontListener NULL = new onChangeFontListener() {
		@Override
		public final void onChangeFontSuess(String arg0, String arg1) {
		}
	};

	void onChangeFontSuess(String arg0, String arg1);
}
