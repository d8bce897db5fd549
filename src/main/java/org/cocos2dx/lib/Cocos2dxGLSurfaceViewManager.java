/*
 * Lazily creates one Cocos2dxGLSurfaceView and returns that same view on every later call, keeping
 * only the first caller's context.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxGLSurfaceViewManager
{
	private static Cocos2dxGLSurfaceView _view;
	
	public static Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView(Context context)
	{
		if(_view == null)
			_view = new Cocos2dxGLSurfaceView(context);
		return _view;
	}
}
