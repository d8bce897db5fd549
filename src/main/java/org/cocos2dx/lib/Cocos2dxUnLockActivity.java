package org.cocos2dx.lib;

import co.jaldera.extension.OnScreenShootListener;

/**
 * Unlock-screen activity host whose whole screen is the shared engine view.
 */
public abstract class Cocos2dxUnLockActivity extends Cocos2dxBaseUnlockActivity {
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
  public final void changeFontInfo(String fontName, String fontFile, String fontAD, String fontBC,
      String fontKey, String fontCB, String fontDC, OnScreenShootListener listener) {
    getResourceLoader().changeFontInfo(fontName, fontFile, fontAD, fontBC, fontKey, fontCB, fontDC, listener);
  }

  @Override
  protected final void handleOnExit() {
    if (_renderer != null) {
      _renderer.handleOnExit();
    }
  }
}
