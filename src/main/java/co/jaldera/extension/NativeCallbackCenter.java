/*
 * Passes callbacks on to the one registered OnNativeCallbackListener. The wallpaper service sets
 * that listener when it creates an engine and clears it on destroy. Each forwarding method logs
 * the listener's class name first. While no listener is set, each one returns without effect, so
 * calls made before registration or after release are dropped.
 */
package co.jaldera.extension;

import android.util.Log;

public final class NativeCallbackCenter {
	
	public static final String COMMAND_CLEAR = "Command_Clear";

	private static OnNativeCallbackListener _listener;
	
	private NativeCallbackCenter(){}
	
	public static OnNativeCallbackListener getListener() {
		return _listener;
	}

	public static void onCommandSend(String command, String[] params, OnCommandEventListener listener){
		if(_listener == null)
			return;
		Log.d("cocos2dx", _listener.getClass().getName());
		_listener.onSendCommandEvent(command, params, listener);
	}
	
	public static void onEngineInitialized(){
		if(_listener == null)
			return;
		Log.d("cocos2dx", _listener.getClass().getName());
		_listener.onEngineInitialized();
	}
	
	public static void onReloadSceneByResDir(String resDir, boolean release,
			OnReplaceSenceListener onReplaceSenceListener){
		if(_listener == null)
			return;
		Log.d("cocos2dx", _listener.getClass().getName());
		_listener.onReloadSceneByResDir(resDir, release, onReplaceSenceListener);
	}
	
	public static void release(){
		_listener = null;
	}
	
	public static void setListener(OnNativeCallbackListener listener) {
		_listener = listener;
	}
}
