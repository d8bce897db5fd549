/*
 * Sets up the engine view inside a fragment's own layout. The view is configured like the activity
 * host's, but it is not moved, because the layout already places it.
 */
package org.cocos2dx.lib;

/**
 * Fragment host whose engine view is found in its own layout.
 */
public abstract class Cocos2dxLayerFragment extends Cocos2dxFragment {
  private Cocos2dxRenderer _renderer;

  protected abstract int getCocos2dxGLSurfaceViewId();

  @Override
  protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
    // _rootView must already be inflated, and the view with this id must be a
    // Cocos2dxGLSurfaceView, or the cast throws.
    return (Cocos2dxGLSurfaceView) _rootView.findViewById(getCocos2dxGLSurfaceViewId());
  }

  @Override
  protected final void init(Cocos2dxGLSurfaceView view) {
    // The view is told not to handle key-down events itself.
    view.setIsHandleOnKeyDownEventListener(false);
    if (isAndroidEmulator()) {
      view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
    _renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
    view.setCocos2dxRenderer(_renderer);
  }

  @Override
  protected final void handleOnExit() {
    if (_renderer != null) {
      _renderer.handleOnExit();
    }
  }
}
