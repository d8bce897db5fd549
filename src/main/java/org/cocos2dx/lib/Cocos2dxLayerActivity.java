/*
 * Activity whose surface view and optional edit text come from its own XML layout; init configures
 * key handling, EGL settings, the renderer and the edit text, and handleOnExit forwards to the
 * renderer.
 */
package org.cocos2dx.lib;

import android.os.Bundle;

public abstract class Cocos2dxLayerActivity extends Cocos2dxBaseActivity {

  private Cocos2dxRenderer _renderer;

  @Override
  protected final void onStartCreateView(Bundle savedInstanceState) {
    super.onStartCreateView(savedInstanceState);
    // Sets the content view first so that the findViewById lookups below find the layout's views.
    setContentView(getLayoutId());
  }

  protected abstract int getLayoutId();

  protected abstract int getCocos2dxEditTextId();

  protected abstract int getCocos2dxGLSurfaceViewId();

  @Override
  protected Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView() {
    return (Cocos2dxGLSurfaceView) findViewById(getCocos2dxGLSurfaceViewId());
  }

  private Cocos2dxEditText getCocos2dxEditText() {
    int viewId = getCocos2dxEditTextId();
    // An id of zero or below means the layout has no edit text, and null is returned.
    return viewId <= 0 ? null : (Cocos2dxEditText) this.findViewById(viewId);
  }

  @Override
  protected final void init(Cocos2dxGLSurfaceView view) {
    view.setIsHandleOnKeyDownEventListener(false);

    if (isAndroidEmulator()) {
      // 8 bits for each RGBA channel, a 16-bit depth buffer and no stencil buffer.
      view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }

    _renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
    view.setCocos2dxRenderer(_renderer);

    if (getCocos2dxEditText() != null) {
      view.setCocos2dxEditText(getCocos2dxEditText());
    }
  }

  @Override
  protected final void handleOnExit() {
    // Null until init has run.
    if (_renderer != null) {
      _renderer.handleOnExit();
    }
  }
}
