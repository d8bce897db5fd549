/*
 * Reports when a screenshot starts and whether it succeeded or failed. LDResLoader hands it to
 * native screenshot and font calls, and NULL ignores all three events.
 */
package co.jaldera.extension;

public interface OnScreenShootListener {
	
	static final OnScreenShootListener NULL = new OnScreenShootListener() {
		
		@Override
		public final void onStartScreenShoot() {
			
		}
		
		@Override
		public final void onScreenShootSuccess() {}
		
		@Override
		public final void onScreenShootFail() {
			
		}
	};
	
	void onStartScreenShoot();
	void onScreenShootSuccess();
	void onScreenShootFail();
}
