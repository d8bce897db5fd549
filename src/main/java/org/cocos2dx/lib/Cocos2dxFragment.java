/*
 * Hosts the engine inside a support-library fragment and spreads the setup across the fragment
 * lifecycle. onCreate runs the first hook, fixes the resource loader and keeps the host activity.
 * onCreateView inflates getLayoutId(), creates the handler and surface view, runs init and starts
 * Cocos2dxHelper, and onViewCreated then runs the finishing hook. onResume and onPause drive the
 * helper and the surface view; onDestroy clears the context, view, handler and surface-view fields
 * and calls the static release methods. Resource, command, font and screenshot calls go to
 * _resLoader, or to the GL thread for reload and command events.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.jaldera.extension.OnCommandEventListener;
import co.jaldera.extension.OnNativeCallbackListener;
import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;

public abstract class Cocos2dxFragment extends Fragment implements OnNativeCallbackListener,
		Cocos2dxHelper.Cocos2dxHelperListener, IResourceLoader {

	/**
	 * Set in onCreate and never null after that; the delegating methods rely on this.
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
	
	/**
	 * Inflated without attaching to the container; the fragment framework adds the view that
	 * onCreateView returns.
	 */
	protected View _rootView;

	// ===========================================================
	// Fragment Methods  
	// ===========================================================
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onStartCreateView(savedInstanceState);
		setupResLoader(getResourceLoader());
		// The host activity is kept, so its dialogs have a window; it is cleared again in onDestroy.
		sContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		_rootView = (View)inflater.inflate(getLayoutId(),
                container, false);
		// sContext is the activity stored in onCreate, which the lifecycle runs before
		// onCreateView, so the handler and helper receive the host activity.
		mHandler = new Cocos2dxHandler(sContext);

		// Created on each onCreateView, so a fragment whose view is rebuilt gets a new surface
		// view and another init call.
		mGLSurfaceView = getCocos2dxGlSurfaceView();
		init(mGLSurfaceView);

		// The helper starts only after init has configured the surface view.
		Cocos2dxHelper.init(sContext, this);
		
		return _rootView;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
    public Context getContext() {
		return sContext;
	}
    
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// handleOnExit runs here and again at the end of onDestroy, so a normal teardown calls it
		// twice and an implementation sees the repeated call.
		handleOnExit();
	}

	protected void onStartCreateView(Bundle savedInstanceState) {
	}

	protected void onFinishedCreateView(Bundle savedInstanceState) {
	}

	protected abstract int getLayoutId();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once these fields are null, showDialog, runOnGLThread, onResume and onPause would throw
		// a NullPointerException, so none of them may be called after onDestroy.
		sContext = null;
		_rootView = null;
		mHandler = null;
		mGLSurfaceView = null;
		// Both static release calls come before handleOnExit runs.
		Cocos2dxGLSurfaceView.relaese();
		
		Cocos2dxHelper.release();
		
		handleOnExit();
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The finishing hook waits until the inflated view exists, whereas onStartCreateView runs
		// in onCreate before any view.
		onFinishedCreateView(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
		// mGLSurfaceView comes from onCreateView, which the lifecycle runs before onResume.
		mGLSurfaceView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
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
		// mHandler builds the dialog from the HANDLER_SHOW_DIALOG code and the DialogMessage; this
		// method only queues the request.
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
		// pRunnable runs later on the GL thread of this fragment's surface view.
		this.mGLSurfaceView.queueEvent(pRunnable);
	}

	protected IResourceLoader getResourceLoader() {
		return IResourceLoader.NULL;
	}

	protected boolean isMakeBackgroundTransparent() {
		return false;
	}

	protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
		// Builds a new surface view from the host activity; a subclass can override this to return
		// one from its own layout.
		return new Cocos2dxGLSurfaceView(sContext);
	}

	protected abstract void init(Cocos2dxGLSurfaceView view);

	protected abstract void handleOnExit();

	@Override
	public final void screenShoot(String[] pFilePath, OnScreenShootListener listener) {
		_resLoader.screenShoot(pFilePath, listener);
	}

	private void setupResLoader(IResourceLoader resLoader) {
		// A null loader falls back to IResourceLoader.NULL.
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
		// Queued to the GL thread, where getResourceLoader() is called again instead of using
		// _resLoader.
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
	public void sendCommandEvent(final String comandEvent, String[] param, OnCommandEventListener listener) {
		_resLoader.sendCommandEvent(comandEvent, param, listener);
	}

	@Override
	public final void onSendCommandEvent(final String comandEvent,
			final String[] param, final OnCommandEventListener listener) {
		// Same queuing as onReloadSceneByResDir, applied to command events.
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
		// All font settings and the listener pass to the loader unchanged.
		_resLoader.changeFontInfo(fontPath, fontType, fontName, vStyle, vSize, rgb, filter, listener);
	}
}
