/*
 * Implements IResourceLoader by passing each call's arguments to a matching native method, so all
 * loading, sprite, font, screenshot and command work happens in native code. The class keeps no
 * state of its own, so every instance behaves the same. As with any JNI native method, the library
 * that provides these methods has to be loaded before the first call.
 */
package co.jaldera.extension;

import android.util.Log;

import org.cocos2dx.lib.IResourceLoader;

public final class LDResLoader implements IResourceLoader {

	private native void nativeAddSpritesByResDir(String xmlKey, String absolutePath);
	
	private native void nativeAddSpritesByResZip(String xmlKey, String absolutePath);
	
	private native void nativeChangeFontInfo(String fontName, String fontFile,
			String fontAD, String fontBC, String fontKey, String fontCB,
			String fontDC, OnScreenShootListener listener);
	
	private native void nativeCommandEvent(String command, String[] parmas, OnCommandEventListener listener);
	
	private native void nativeLoadResDirAsyc(String absolutePath, String releaseMemory,
			OnReplaceSenceListener listener);
	
	private native void nativeLoadResDirAsycToUnLock(String absolutePath, String releaseMemory,
			int unLockCount);
	
	private native void nativeLoadResZipAsyc(String absolutePath);

	private native void nativeRemoveSprites(String xmlKey);
	
	private native void nativeScreenShoot(String[] strings,
			OnScreenShootListener listener);
	
	@Override
	public final void addSpritesByResDir(String xmlKey, String absolutePath,
			boolean releaseMemory) {
		// With releaseMemory set, removal under the same xmlKey runs before the add, so the old
		// sprites for that key are released first.
		if(releaseMemory)
			nativeRemoveSprites(xmlKey);
		nativeAddSpritesByResDir(xmlKey, absolutePath);
	}

	@Override
	public final void addSpritesByResZip(String xmlKey, String absolutePath,
			boolean releaseMemory) {
		if(releaseMemory)
			nativeRemoveSprites(xmlKey);
		nativeAddSpritesByResZip(xmlKey, absolutePath);
	}

	@Override
	public final void changeFontInfo(String fontName, String fontFile,
			String fontAD, String fontBC, String fontKey, String fontCB,
			String fontDC, OnScreenShootListener listener) {
		// The font arguments pass through unchanged, with an OnScreenShootListener as the
		// callback.
		nativeChangeFontInfo(fontName, fontFile, fontAD, fontBC, fontKey, fontCB, fontDC, listener);
	}

	@Override
	public final void loadResDirAysc(final String absolutePath,
			final boolean releaseMemory, final OnReplaceSenceListener listener) {
		// The native side takes the flag as the text "true" or "false", not as a boolean.
		nativeLoadResDirAsyc(absolutePath, releaseMemory ? "true" : "false", listener);
	}

	@Override
	public final void loadResZipAysc(String absolutePath) {
		nativeLoadResZipAsyc(absolutePath);
	}

	@Override
	public final void loadUnlockResDirAysc(String absolutePath,
			boolean releaseMemory, int unLockCount) {
		// Takes the flag as "true" or "false" text like the plain directory load, plus the unlock
		// count unchanged.
		nativeLoadResDirAsycToUnLock(absolutePath, releaseMemory ? "true" : "false", unLockCount);
	}

	@Override
	public final void screenShoot(String[] pNames, OnScreenShootListener listener) {
		nativeScreenShoot(pNames, listener);
	}

	@Override
	public final void sendCommandEvent(String command, String[] parmas, OnCommandEventListener listener) {
		// Logs each command name at info level before sending it to native code.
		Log.i("jdoe", "getNative:" + command);
		nativeCommandEvent(command, parmas, listener);
	}
}
