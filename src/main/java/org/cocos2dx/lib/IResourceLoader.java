/*
 * Lists the resource calls that the engine hosts accept. Each host type implements it, and the
 * unlock hosts pass calls on to their own loader. NULL lets a caller without a loader make every
 * call safely as a no-op.
 */
package org.cocos2dx.lib;

import co.jaldera.extension.OnCommandEventListener;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;

/**
 * The engine's resource calls that a host hands to its loader.
 */
public interface IResourceLoader {

	/**
	 * Loader that does nothing, for hosts that have none.
	 */
	static final IResourceLoader NULL = new IResourceLoader() {
		@Override
		public void addSpritesByResDir(String xmlKey, String absolutePath, boolean releaseMemory) {
		}

		@Override
		public void addSpritesByResZip(String xmlKey, String absolutePath, boolean releaseMemory) {
		}

		@Override
		public void changeFontInfo(String fontName, String fontFile, String fontAD, String fontBC,
				String fontKey, String fontCB, String fontDC, OnScreenShootListener listener) {
		}

		@Override
		public void loadResDirAysc(String absolutePath, boolean releaseMemory, OnReplaceSenceListener listener) {
		}

		@Override
		public void loadResZipAysc(String absolutePath) {
		}

		@Override
		public void loadUnlockResDirAysc(String absolutePath, boolean releaseMemory, int unLockCount) {
		}

		@Override
		public void screenShoot(String[] names, OnScreenShootListener listener) {
		}

		@Override
		public void sendCommandEvent(String command, String[] parmas, OnCommandEventListener listener) {
		}
	};

	/**
	 * With releaseMemory true, the app's loader first removes the sprites under xmlKey and then
	 * adds them from the folder. With false it only adds them.
	 */
	void addSpritesByResDir(String xmlKey, String absolutePath, boolean releaseMemory);

	void addSpritesByResZip(String xmlKey, String absolutePath, boolean releaseMemory);

	void changeFontInfo(String fontName, String fontFile, String fontAD, String fontBC,
			String fontKey, String fontCB, String fontDC, OnScreenShootListener listener);

	void loadResDirAysc(String absolutePath, boolean releaseMemory, OnReplaceSenceListener listener);

	void loadResZipAysc(String absolutePath);

	/**
	 * The app's loader passes releaseMemory on as text, together with the unlock count.
	 */
	void loadUnlockResDirAysc(String absolutePath, boolean releaseMemory, int unLockCount);

	void screenShoot(String[] names, OnScreenShootListener listener);

	/**
	 * The command and its params reach the engine, which reports start and end through the
	 * listener.
	 */
	void sendCommandEvent(String command, String[] parmas, OnCommandEventListener listener);
}
