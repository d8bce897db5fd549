/*
 * Sets up the engine view as a child of this view group. On an emulator it requests 8-bit colour
 * channels, 16-bit depth and no stencil, and it keeps the renderer so exit can reach it.
 */
package org.cocos2dx.lib;

import android.content.Context;

/**
 * View host: the engine's view is its child.
 */
public abstract class Cocos2dxLayerView extends Cocos2dxBaseView {
  private Cocos2dxRenderer _renderer;

  public Cocos2dxLayerView(Context context) {
    super(context);
  }

  @Override
  protected final void init(Cocos2dxGLSurfaceView view) {
    if (isAndroidEmulator()) {
      view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
    _renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
    view.setCocos2dxRenderer(_renderer);
    addView(view);
  }

  @Override
  protected final void handleOnExit() {
    if (_renderer != null) {
      _renderer.handleOnExit();
    }
  }
}
