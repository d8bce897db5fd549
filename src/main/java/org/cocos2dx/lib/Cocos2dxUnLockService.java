/*
 * Shows the engine view in a system-alert window owned by the service instead of in an activity.
 * Each init adds the view to the window manager. Destroying the service ends the renderer's run
 * and takes the view out of that window.
 */
package org.cocos2dx.lib;

import co.jaldera.extension.OnScreenShootListener;

import android.view.WindowManager;

/**
 * Unlock-screen service host: the shared engine view is shown in a window of its own. The view
 * takes its one renderer at its first start.
 */
public abstract class Cocos2dxUnLockService extends BaseUnlockService {
  /**
   * Static, so every instance of the service shares one renderer. The first init creates it, and
   * it stays after destroy.
   */
  private static Cocos2dxRenderer _renderer;
  /**
   * Set only while the view is in the window.
   */
  private Cocos2dxGLSurfaceView _view;

  @Override
  protected final void init(Cocos2dxGLSurfaceView view) {
    if (_renderer == null) {
      if (isAndroidEmulator()) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      }
      _renderer = new Cocos2dxRenderer(isMakeBackgroundTransparent());
      view.setCocos2dxRenderer(_renderer);
    }
    _view = view;
    getWindowManager().addView(view, new WindowManager.LayoutParams(
        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
  }

  private WindowManager getWindowManager() {
    return (WindowManager) getSystemService(WINDOW_SERVICE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    handleOnExit();
  }

  @Override
  public final void changeFontInfo(String fontName, String fontFile, String fontAD, String fontBC,
      String fontKey, String fontCB, String fontDC, OnScreenShootListener listener) {
    getResourceLoader().changeFontInfo(fontName, fontFile, fontAD, fontBC, fontKey, fontCB, fontDC, listener);
  }

  @Override
  protected final void handleOnExit() {
    // A null _view means the view was never added or is already removed, so a second exit call
    // does nothing.
    if (_view != null) {
      _renderer.handleOnExit();
      getWindowManager().removeView(_view);
      _view = null;
    }
  }
}
