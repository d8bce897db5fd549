/*
 * Abstract Service that hosts a Cocos2dx GL surface and serves native, helper and resource-loader
 * callbacks. onCreate records the static context, builds the handler and creates one static
 * Cocos2dxGLSurfaceView shared by all instances. It then passes that view to the subclass init and
 * registers with Cocos2dxHelper. Dialog requests become handler messages. Most resource calls go
 * straight to _resLoader on the caller's thread, while onReloadSceneByResDir and
 * onSendCommandEvent are queued on the GL thread and use getResourceLoader().
 */
package org.cocos2dx.lib;

import android.app.Service;
import android.content.Context;
import android.os.Message;

import co.jaldera.extension.OnCommandEventListener;
import co.jaldera.extension.OnNativeCallbackListener;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;

abstract class BaseUnlockService extends Service implements
		OnNativeCallbackListener, Cocos2dxHelper.Cocos2dxHelperListener, IResourceLoader {
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	private static Context sContext = null;

	/**
	 * Holds the most recently created instance, and is null until onCreate runs.
	 */
	public static Context getContext() {
		return sContext;
	}

	/**
	 * Created in onCreate, so showDialog and showEditTextDialog need onCreate to have run first.
	 */
	Cocos2dxHandler mHandler;
	/**
	 * Static, so it outlives this service instance and is built only once from the application
	 * context.
	 */
	private static Cocos2dxGLSurfaceView sGLSurfaceView;

	// ===========================================================
	// Methods
	// ===========================================================

	protected static final boolean isAndroidEmulator() {
		return true;
	}

	private void pauseEngineIfNeededWhenCreated() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}).start();
	}

	protected void onStartCreateView() {
	}

	protected void onFinishedCreateView() {
	}

	private IResourceLoader _resLoader = null;

	/**
	 * Null falls back to IResourceLoader.NULL, so after onCreate the delegating methods call
	 * _resLoader with no null check.
	 */
	private void setupResLoader(IResourceLoader loader) {
		if (loader == null) {
			_resLoader = IResourceLoader.NULL;
		} else {
			_resLoader = loader;
		}
	}

	
	/**
	 * Subclasses override this. It is read once in onCreate for _resLoader and again on every
	 * GL-thread request.
	 */
	protected IResourceLoader getResourceLoader() {
		return IResourceLoader.NULL;
	}
	protected abstract void init(final Cocos2dxGLSurfaceView gLSurfaceView);

	/**
	 * setupResLoader runs before init, so delegating calls made from init already reach the chosen
	 * loader. mHandler also exists before Cocos2dxHelper.init registers this service as its
	 * listener.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.onStartCreateView();
		this.setupResLoader(this.getResourceLoader());
		BaseUnlockService.sContext = this;
		this.mHandler = new Cocos2dxHandler(this);
		if (sGLSurfaceView == null) {
			sGLSurfaceView = new Cocos2dxGLSurfaceView(
					this.getApplicationContext());
		}
		this.init(sGLSurfaceView);
		Cocos2dxHelper.init(this, this);
		this.onFinishedCreateView();
		pauseEngineIfNeededWhenCreated();
	}

	protected boolean isMakeBackgroundTransparent() {
		return false;
	}

	protected abstract void handleOnExit();

	private boolean mIsVisable = false;


	/**
	 * Service has no pause callback, so this runs only when invoked directly. It pauses the helper
	 * and the shared view.
	 */
	protected void onPause() {
		mIsVisable = false;
		Cocos2dxHelper.onPause();
		sGLSurfaceView.onPause();
	}

	protected void onResume() {
		mIsVisable = true;
		Cocos2dxHelper.onResume();
		sGLSurfaceView.onResume();
	}

	@Override
	public final void runOnGLThread(final Runnable runnable) {
		// Every instance queues onto the same static view's GL thread.
		sGLSurfaceView.queueEvent(runnable);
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
		// Runs later on the GL thread and asks getResourceLoader() again instead of using
		// _resLoader.
		sGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				getResourceLoader().loadResDirAysc(dir, exit, listener);
			}
		});
	}

	@Override
	public final void loadResZipAysc(final String zipPath) {
		// Like the other forwarders, this runs on the caller's thread.
		_resLoader.loadResZipAysc(zipPath);
	}

	@Override
	public final void loadUnlockResDirAysc(final String dir, final boolean exit,
			final int number) {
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

	@Override
	public void sendCommandEvent(String command, String[] parameter,
			OnCommandEventListener callback) {
		_resLoader.sendCommandEvent(command, parameter, callback);
	}

	@Override
	public final void onSendCommandEvent(final String command, final String[] parameter,
			final OnCommandEventListener callback) {
		sGLSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				getResourceLoader().sendCommandEvent(command, parameter,
						callback);
			}

		});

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
