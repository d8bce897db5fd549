/*
 * Receives the engine-ready, scene-reload and command callbacks that NativeCallbackCenter
 * forwards; LDCocos2dxWallpaperService implements it.
 */
package co.jaldera.extension;

public interface OnNativeCallbackListener {
	
	void onEngineInitialized();
	
	void onReloadSceneByResDir(String resDir, boolean release, OnReplaceSenceListener onReplaceSenceListener);
	
	void onSendCommandEvent(String command, String[] parmas, OnCommandEventListener listener);
}
