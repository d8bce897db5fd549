package org.cocos2dx.lib;

import co.jaldera.extension.OnScreenShootListener;

import android.view.ViewGroup;

/**
 * Unlock-screen activity host whose whole screen is the shared engine view. The view takes its
 * one renderer at its first start; later starts move it out of the previous activity's layout.
 */
public abstract class Cocos2dxUnLockActivity extends Cocos2dxBaseUnlockActivity {
  private static Cocos2dxRenderer _renderer;

  @Override
  protected final void init(Cocos2dxGLSurfaceView view) {
    if (_renderer == null) {
      if (isAndroidEmulator()) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      }
      _renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
      view.setCocos2dxRenderer(_renderer);
    }
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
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
