/*
 * Provides the same engine hosting as a FrameLayout, so it can sit inside any layout instead of
 * filling a whole activity. The constructor runs onCreate at once: hooks, resource loader,
 * handler, a surface view from getCocos2dxGlSurfaceView passed to init, and then
 * Cocos2dxHelper.init with this view as listener. Changes in the view's own visibility resume or
 * pause the helper and the surface view. Each instance keeps its own context, handler and surface
 * view. Resource and command calls go to _resLoader, or to the GL thread for reload and command
 * events.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import co.jaldera.extension.OnCommandEventListener;
import co.jaldera.extension.OnNativeCallbackListener;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;

abstract class Cocos2dxBaseView extends FrameLayout implements OnNativeCallbackListener, Cocos2dxHelper.Cocos2dxHelperListener, IResourceLoader {

	/**
	 * Null until the constructor's onCreate runs setupResLoader; never null after that.
	 */
	private IResourceLoader _resLoader;

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private Context sContext;
	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private Cocos2dxHandler mHandler;


	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxBaseView(Context context) {
		super(context);
		sContext = null;
		_resLoader = null;
		
		// The whole setup runs inside the constructor, so overridden hooks such as
		// onStartCreateView, getResourceLoader and init execute before a subclass's own field
		// initializers and cannot rely on them.
		onCreate(context);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	protected final void onCreate(Context context) {
		onStartCreateView(context);
		setupResLoader(getResourceLoader());
		// Stored before getCocos2dxGlSurfaceView is called, because its default builds the surface
		// view from sContext; with this line moved lower, that default would receive null.
		sContext = context;
		mHandler = new Cocos2dxHandler(context);

		mGLSurfaceView = getCocos2dxGlSurfaceView();
		init(mGLSurfaceView);

		// The helper starts only after init has configured the surface view.
		Cocos2dxHelper.init(context, this);

		onFinishedCreateView(context);
	}

	protected void onStartCreateView(Context context) {
	}

	protected void onFinishedCreateView(Context context) {
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// VISIBLE resumes; GONE and INVISIBLE both pause, so hiding the view either way pauses the
		// helper and the surface view.
		if (visibility == VISIBLE)
			onResume();
		else if (visibility == GONE)
			onPause();
		else if (visibility == INVISIBLE)
			onPause();
	}

	protected void onResume() {
		Cocos2dxHelper.onResume();
		// The helper is resumed before the surface view, and onPause keeps the same order.
		mGLSurfaceView.onResume();
	}

	protected void onPause() {
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}

	protected static final boolean isAndroidEmulator() {
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public final void showDialog(final String pTitle, final String pMessage) {
		final Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		// The message code tells mHandler which dialog to build; this method only fills in the
		// title and message.
		this.mHandler.sendMessage(msg);
	}

	@Override
	public final void showEditTextDialog(final String pTitle,
			final String pContent, final int pInputMode,
			final int pInputFlag, final int pReturnType,
			final int pMaxLength) {
		final Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle,
				pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public final void runOnGLThread(final Runnable pRunnable) {
		// pRunnable runs later on the GL thread of this instance's own surface view.
		this.mGLSurfaceView.queueEvent(pRunnable);
	}

	protected IResourceLoader getResourceLoader() {
		return IResourceLoader.NULL;
	}

	protected boolean isMakeBackgroundTransparent() {
		return false;
	}

	protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
		// The default creates a fresh surface view for each instance; a subclass can override this
		// to return another one.
		return new Cocos2dxGLSurfaceView(sContext);
	}

	protected abstract void init(Cocos2dxGLSurfaceView view);

	protected abstract void handleOnExit();

	@Override
	public final void screenShoot(String[] pFilePath, OnScreenShootListener listener) {
		_resLoader.screenShoot(pFilePath, listener);
	}

	private void setupResLoader(IResourceLoader resLoader) {
		// A null from getResourceLoader is replaced by IResourceLoader.NULL, so forwarding never
		// dereferences null.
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
		// Routed through runOnGLThread, where getResourceLoader() is asked again instead of
		// reading _resLoader.
		runOnGLThread(new Runnable() {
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
	public final void sendCommandEvent(final String comandEvent, String[] param, OnCommandEventListener listener) {
		_resLoader.sendCommandEvent(comandEvent, param, listener);
	}

	@Override
	public final void onSendCommandEvent(final String comandEvent,
			final String[] param, final OnCommandEventListener listener) {
		// Same as onReloadSceneByResDir, applied to command events.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				getResourceLoader().sendCommandEvent(comandEvent, param, listener);
			}
		});
	}

	@Override
	public final void changeFontInfo(String fontPath, String fontType, String fontName,
			String vStyle, String vSize, String rgb, String filter, OnScreenShootListener listener) {
		// All seven font strings and the listener go to the loader unchanged.
		_resLoader.changeFontInfo(fontPath, fontType, fontName, vStyle, vSize, rgb, filter, listener);
	}

	public void finish() {
		// No activity is finished here; only handleOnExit runs, and only when some caller invokes
		// this method.
		handleOnExit();
	}
}
