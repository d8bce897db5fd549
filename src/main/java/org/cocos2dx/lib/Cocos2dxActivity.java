/*
 * Sets up an activity's engine view. On an emulator it asks for 8-bit red, green, blue and alpha,
 * a 16-bit depth buffer and no stencil. Then it gives the view a new renderer and makes the view
 * the activity's content.
 */
package org.cocos2dx.lib;

/**
 * Activity host whose whole screen is the engine's view.
 */
public abstract class Cocos2dxActivity extends Cocos2dxBaseActivity {
  private Cocos2dxRenderer _renderer;

  @Override
  protected final void init(Cocos2dxGLSurfaceView view) {
    if (isAndroidEmulator()) {
      view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
    _renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
    view.setCocos2dxRenderer(_renderer);
    setContentView(view);
  }

  @Override
  protected final void handleOnExit() {
    if (_renderer != null) {
      _renderer.handleOnExit();
    }
  }
}
