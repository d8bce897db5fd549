/*
 * Stand-in for the Cocos2d-x engine's renderer (the engine is not rebuilt here): draws nothing.
 * Its onSurfaceCreated plays the native engine's part of reporting that the engine is
 * initialized, through NativeCallbackCenter.onEngineInitialized().
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import co.jaldera.extension.NativeCallbackCenter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	public Cocos2dxRenderer(boolean transparent) {
	}

	public void setScreenWidthAndHeight(int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		NativeCallbackCenter.onEngineInitialized();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	public void handleOnExit() {
	}
}
