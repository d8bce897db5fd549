/*
 * Hosts the engine in an activity. onCreate runs the subclass hooks, fixes the resource loader,
 * passes a process-wide surface view to init, and then starts Cocos2dxHelper with this activity as
 * listener. The surface view sits in a static field built from the application context, so later
 * instances of the activity reuse it and call init on it again. onResume and onPause drive the
 * helper and the view and keep mIsVisable up to date; a delayed check pauses the view if the
 * activity was never shown. Resource, command and screenshot calls go to _resLoader, and dialogs
 * travel as messages through mHandler.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import co.jaldera.extension.OnCommandEventListener;
import co.jaldera.extension.OnNativeCallbackListener;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;

abstract class Cocos2dxBaseUnlockActivity extends Activity implements
		OnNativeCallbackListener, Cocos2dxHelper.Cocos2dxHelperListener, IResourceLoader {

	/**
	 * Set once in onCreate through setupResLoader and never null after that, so the forwarding
	 * methods below call it without checks; before onCreate it is null.
	 */
	private IResourceLoader _resLoader;
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private static Context sContext = null;
	/**
	 * Static, so it outlives one activity; it is created only while still null, so the first
	 * activity's application context is the one it keeps.
	 */
	static Cocos2dxGLSurfaceView sGLSurfaceView;
	Cocos2dxHandler mHandler;

	/**
	 * True from onResume until onPause; the delayed check started in onCreate reads it to decide
	 * whether to pause a view that was never shown.
	 */
	boolean mIsVisable = false;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxBaseUnlockActivity() {
		_resLoader = null;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static Context getContext() {
		return sContext;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		super.onCreate(savedInstanceState);
		// Runs before the loader is chosen, so a subclass can prepare whatever its
		// getResourceLoader override returns.
		onStartCreateView(savedInstanceState);
		setupResLoader(getResourceLoader());
		// Set before Cocos2dxHelper.init, so getContext already returns this activity while the
		// helper starts.
		sContext = this;
		mHandler = new Cocos2dxHandler(this);

		if (sGLSurfaceView == null)
			sGLSurfaceView = new Cocos2dxGLSurfaceView(this.getApplicationContext());
		// init runs on every onCreate, even when the static view was reused from an earlier
		// instance.
		init(sGLSurfaceView);

		Cocos2dxHelper.init(this, this);

		onFinishedCreateView(savedInstanceState);
		pauseEngineIfNeededWhenCreated();
	}

	protected void onStartCreateView(Bundle savedInstanceState) {
	}

	protected void onFinishedCreateView(Bundle savedInstanceState) {
	}

	// Cocos Engine 初始化完成以后回来暂停
	private void pauseEngineIfNeededWhenCreated() {
		// Sleeps 3000 ms on a separate thread so onCreate returns at once; if onResume arrives
		// within that time, mIsVisable is true and nothing is paused.
		Thread mthread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The catch is empty, so an interrupt only ends the wait early and the check still
				// runs.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {

				}
				// The check is handed to mHandler instead of touching the view from the sleeping
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A finishing activity is skipped; otherwise the view is paused only when
						// onResume never ran or onPause ran after it.
						if (!isFinishing()) {
							if (!mIsVisable) {
								sGLSurfaceView.onPause();
							}
						}
					}
				});
			}
		});
		mthread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mIsVisable = true;
		Cocos2dxHelper.onResume();
		sGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsVisable = false;
		Cocos2dxHelper.onPause();
		sGLSurfaceView.onPause();
	}

	protected static final boolean isAndroidEmulator() {
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public final void showDialog(final String pTitle, final String pMessage) {
		// Nothing is shown here; the title and message ride in msg.obj, and mHandler acts on the
		// HANDLER_SHOW_DIALOG code.
		final Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public final void showEditTextDialog(final String pTitle,
			final String pContent, final int pInputMode,
			final int pInputFlag, final int pReturnType,
			final int pMaxLength) {
		final Message msg = new Message();
		// Same message path as showDialog, with every edit-box setting carried in one
		// EditBoxMessage.
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle,
				pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public final void runOnGLThread(final Runnable pRunnable) {
		// pRunnable runs later on the GL thread of the shared view, not on the caller's thread.
		sGLSurfaceView.queueEvent(pRunnable);
	}

	protected IResourceLoader getResourceLoader() {
		// Default when a subclass does not override it; setupResLoader also falls back to
		// IResourceLoader.NULL when this returns null.
		return IResourceLoader.NULL;
	}

	protected boolean isMakeBackgroundTransparent() {
		return false;
	}

	protected abstract void init(Cocos2dxGLSurfaceView view);

	protected abstract void handleOnExit();

	@Override
	public final void screenShoot(String[] pFilePath, OnScreenShootListener listener) {
		_resLoader.screenShoot(pFilePath, listener);
	}

	private void setupResLoader(IResourceLoader resLoader) {
		// A null loader is replaced by IResourceLoader.NULL, which keeps every delegating call
		// below free of null checks.
		_resLoader = resLoader != null ? resLoader
				: IResourceLoader.NULL;
	}

	// ===========================================================
	// Resources
	// ===========================================================

	@Override
	public void addSpritesByResDir(final String dir, final String sceneName, final boolean bRes) {
		_resLoader.addSpritesByResDir(dir, sceneName, bRes);
	}

	@Override
	public void addSpritesByResZip(final String zipFileName, final String sceneName, final boolean bRes) {
		_resLoader.addSpritesByResZip(zipFileName, sceneName, bRes);
	}

	public final void loadResDirAysc(String dir, boolean bRes, OnReplaceSenceListener listener) {
		_resLoader.loadResDirAysc(dir, bRes, listener);
	}

	@Override
	public final void loadResZipAysc(String zipFileName) {
		_resLoader.loadResZipAysc(zipFileName);
	}

	public final void loadUnlockResDirAysc(String dir, boolean bRes, int id) {
		_resLoader.loadUnlockResDirAysc(dir, bRes, id);
	}

	@Override
	public final void onReloadSceneByResDir(final String dir, final boolean bRes, final OnReplaceSenceListener listener) {
		// Queued to the GL thread, where getResourceLoader() is called again instead of reading
		// _resLoader, so the loader that runs is whatever the override returns at that moment.
		sGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				getResourceLoader().loadResDirAysc(dir, bRes, listener);
			}
		});
	}

	// ===========================================================
	// CommandEvent
	// ===========================================================

	@Override
	public void sendCommandEvent(final String comandEvent, String[] param, OnCommandEventListener listener) {
		_resLoader.sendCommandEvent(comandEvent, param, listener);
	}

	@Override
	public final void onSendCommandEvent(final String comandEvent,
			final String[] param, final OnCommandEventListener listener) {
		// Same pattern as onReloadSceneByResDir: queued to the GL thread and routed through a
		// fresh getResourceLoader() call.
		sGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				getResourceLoader().sendCommandEvent(comandEvent, param, listener);
			}
		});
	}

	@Override
	public void finish() {
		// The activity is finished first, and then handleOnExit lets the subclass shut the engine
		// down.
		super.finish();
		handleOnExit();
	}

}
