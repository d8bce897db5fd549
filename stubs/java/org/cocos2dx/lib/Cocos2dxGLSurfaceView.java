/*
 * Stand-in for the Cocos2d-x engine's GL surface view (the engine is not rebuilt here): no GL.
 * Queued events run in order on one "GL" thread. The first resume after a renderer is set plays
 * the surface's creation: the renderer's onSurfaceCreated and onSurfaceChanged run on that thread.
 * Leaving a window loses the surface, so the first resume after that plays its creation again.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends SurfaceView {

	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	private Cocos2dxRenderer mRenderer;
	private boolean mSurfaceCreated;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in holds no GL state to release. */
	public static void relaese() {
	}

	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mRenderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
	}

	public void setIsHandleOnKeyDownEventListener(boolean handle) {
	}

	public void queueEvent(Runnable event) {
		GL_THREAD.execute(event);
	}

	public void onResume() {
		if (mRenderer != null && !mSurfaceCreated) {
			mSurfaceCreated = true;
			final Cocos2dxRenderer renderer = mRenderer;
			final int width = getWidth();
			final int height = getHeight();
			queueEvent(() -> {
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, width, height);
			});
		}
	}

	public void onPause() {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mSurfaceCreated = false;
	}
}
