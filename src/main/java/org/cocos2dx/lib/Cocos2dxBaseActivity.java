/*
 * Abstract FragmentActivity that hosts a Cocos2dx GL surface and serves native, helper and
 * resource-loader callbacks. The final onCreate fixes the setup order: pre-create hook, loader
 * selection, static context, handler, surface view from an overridable factory, subclass init,
 * Cocos2dxHelper registration, then post-create hook. Pause and resume are forwarded to the helper
 * and the view. Finishing the activity triggers handleOnExit. Resource calls either pass straight
 * to _resLoader or, for the two on-prefixed methods, are queued on the GL thread through
 * getResourceLoader().
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import co.jaldera.extension.OnCommandEventListener;
import co.jaldera.extension.OnNativeCallbackListener;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;

abstract class Cocos2dxBaseActivity extends FragmentActivity implements
		OnNativeCallbackListener, Cocos2dxHelper.Cocos2dxHelperListener, IResourceLoader {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	private static Context sContext = null;

	/**
	 * Holds the most recently created activity; it is never cleared here and stays null until the
	 * first onCreate.
	 */
	public static Context getContext() {
		return sContext;
	}

	/**
	 * Both fields are assigned in onCreate, so every lifecycle and dialog method relies on
	 * onCreate having run.
	 */
	private Cocos2dxHandler mHandler;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	// ===========================================================
	// Methods
	// ===========================================================

	protected static final boolean isAndroidEmulator() {
		return true;
	}

	protected void onStartCreateView(final Bundle bundle) {
	}

	public void onFinishedCreateView(final Bundle bundle) {
	}


	private IResourceLoader _resLoader = null;

	/**
	 * Null falls back to IResourceLoader.NULL, so the forwarding methods below can call _resLoader
	 * directly.
	 */
	private void setupResLoader(IResourceLoader loader) {
		if (loader == null) {
			_resLoader = IResourceLoader.NULL;
		} else {
			_resLoader = loader;
		}
	}

	
	/**
	 * Subclasses override this. onCreate reads it once, and it is read again on each GL-thread
	 * request.
	 */
	protected IResourceLoader getResourceLoader() {
		return IResourceLoader.NULL;
	}

	/**
	 * Called once per onCreate, so each activity gets a new view unless a subclass returns a
	 * shared one.
	 */
	protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	protected abstract void init(final Cocos2dxGLSurfaceView gLSurfaceView);

	/**
	 * Final so the order cannot change: the loader exists before init, and the handler exists
	 * before Cocos2dxHelper.init registers this activity as its listener. Subclasses customise
	 * through the two hooks and init.
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.onStartCreateView(savedInstanceState);
		this.setupResLoader(this.getResourceLoader());
		Cocos2dxBaseActivity.sContext = this;
		this.mHandler = new Cocos2dxHandler(this);
		this.mGLSurfaceView = getCocos2dxGlSurfaceView();
		this.init(mGLSurfaceView);
		Cocos2dxHelper.init(this, this);
		this.onFinishedCreateView(savedInstanceState);
	}

	protected boolean isMakeBackgroundTransparent() {
		return false;
	}

	protected abstract void handleOnExit();

	@Override
	public void finish() {
		// super.finish only requests finishing, so handleOnExit runs while the activity is still
		// alive.
		super.finish();
		handleOnExit();
	}

	@Override
	public void onPause() {
		// The activity is paused first, then the helper, then the GL view.
		super.onPause();
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
		mGLSurfaceView.onResume();
	}


	@Override
	public final void runOnGLThread(final Runnable runnable) {
		// queueEvent runs the runnable later on the view's GL thread.
		mGLSurfaceView.queueEvent(runnable);
	}

	@Override
	public final void showDialog(final String title, final String message) {
		final Message msg = new Message();
		// Code 1 carries a DialogMessage, while code 2 in showEditTextDialog carries an
		// EditBoxMessage.
		msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		msg.obj = new Cocos2dxHandler.DialogMessage(title, message);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public final void showEditTextDialog(final String title, 
			final String message,
			final int inputMode, final int inputFlag, final int returnType,
			final int maxLength) {
		final Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(title, message,
				inputMode, inputFlag, returnType, maxLength);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public final void onReloadSceneByResDir(final String dir, final boolean exit,
			final OnReplaceSenceListener listener) {
		// The lookup goes through getResourceLoader() at run time on the GL thread, not through
		// _resLoader.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				getResourceLoader().loadResDirAysc(dir, exit, listener);
			}
		});
	}

	@Override
	public final void loadResZipAysc(final String zipPath) {
		_resLoader.loadResZipAysc(zipPath);
	}

	@Override
	public final void loadUnlockResDirAysc(String dir, boolean exit, int number) {
		_resLoader.loadUnlockResDirAysc(dir, exit, number);
	}

	@Override
	public final void screenShoot(final String[] fileNames,
			final OnScreenShootListener listener) {
		_resLoader.screenShoot(fileNames, listener);
	}

	@Override
	public final void loadResDirAysc(final String dir, final boolean exit,
			final OnReplaceSenceListener listener) {
		_resLoader.loadResDirAysc(dir, exit, listener);
	}

	/**
	 * This override is final here, unlike its counterpart in the service.
	 */
	@Override
	public final void sendCommandEvent(final String command, final String[] parameter,
			final OnCommandEventListener callback) {
		_resLoader.sendCommandEvent(command, parameter, callback);
	}

	@Override
	public final void onSendCommandEvent(final String command, final String[] parameter,
			final OnCommandEventListener callback) {
		// The loader is resolved again on the GL thread, so an override of getResourceLoader takes
		// effect here.
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				getResourceLoader().sendCommandEvent(command, parameter,
						callback);
			}

		});

	}

	@Override
	public final void changeFontInfo(String fontFile,String fontFaceName, String topLeftLabel,
			String topRIghtLabel, String topLeftLightLabel, String topRIghtLightLabel, String beforeBattleNameListTitle, OnScreenShootListener listener) {
		// Passes all seven strings and the listener unchanged on the caller's thread.
		_resLoader.changeFontInfo(fontFile, fontFaceName, topLeftLabel, topRIghtLabel, topLeftLightLabel, topRIghtLightLabel, beforeBattleNameListTitle, listener);
	}

	@Override
	public void addSpritesByResDir(String dir, String key, boolean removeExists) {
		_resLoader.addSpritesByResDir(dir, key, removeExists);
	}

	@Override
	public void addSpritesByResZip(String zipPath, String key, boolean removeExists) {
		_resLoader.addSpritesByResZip(zipPath, key, removeExists);
	}
	
}
