/*
 * Runs cocos2d-x rendering inside live wallpaper engines and passes resource loading and command
 * calls on to a private LDResLoader. onCreateEngine registers the service as the
 * NativeCallbackCenter listener and returns a Cocos2dxEngine. When that center reports the engine
 * is ready, the service loads the directory that subclasses name through three abstract getters.
 * Engines share _runningEngineList: a new engine pauses every older one, and a destroyed engine
 * unpauses the rest and hands Cocos2dxHelper to the newest survivor. Each engine draws through a
 * GL view bound to its wallpaper SurfaceHolder, and it drops frames and GL work while it is paused
 * or finished.
 */
package co.jaldera.extension;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxHelper.Cocos2dxHelperListener;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxWallpaperService extends WallpaperService
		implements OnNativeCallbackListener, IResourceLoader {

	private IResourceLoader _loader = new LDResLoader();

	/**
	 * Holds the live engines, oldest first. The constructor appends and onDestroy removes, so the
	 * last element is always the newest engine.
	 */
	List _runningEngineList = new LinkedList();

	@Override
	public void addSpritesByResDir(String xmlKey, String absolutePath,
			boolean releaseMemory) {

		_loader.addSpritesByResDir(xmlKey, absolutePath, releaseMemory);
	}

	@Override
	public void addSpritesByResZip(String xmlKey, String absolutePath,
			boolean releaseMemory) {
		_loader.addSpritesByResZip(xmlKey, absolutePath, releaseMemory);
	}

	protected abstract OnReplaceSenceListener getWallpaperOnReplaceSenceListener();

	protected abstract boolean getWallpaperRelease();

	protected abstract String getWallpaperResDirPath();

	@Override
	public void loadResDirAysc(String resDir, boolean release,
			OnReplaceSenceListener listener) {
		// Loader errors are printed, not thrown, so onEngineInitialized and other callers never
		// see a failure.
		try {
			_loader.loadResDirAysc(resDir, release, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void loadResZipAysc(String absolutePath) {
		try {
			_loader.loadResZipAysc(absolutePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final Engine onCreateEngine() {
		// Each new engine registers this service again as the single static callback listener. The
		// method is final, so no subclass can skip that step.
		NativeCallbackCenter.setListener(this);
		return new Cocos2dxEngine(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static listener makes NativeCallbackCenter drop later callbacks instead of
		// sending them to a destroyed service.
		NativeCallbackCenter.release();
	}

	@Override
	public final void onEngineInitialized() {
		try {
			// This goes through the overridable loadResDirAysc, so a subclass override applies
			// here. It does not apply to onReloadSceneByResDir, which calls _loader directly.
			loadResDirAysc(getWallpaperResDirPath(), getWallpaperRelease(),
					getWallpaperOnReplaceSenceListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook, called after a hidden engine has paused the helper and its view; subclasses may
	 * override it.
	 */
	protected void onPause() {

	}

	@Override
	public final void onReloadSceneByResDir(String resDir, boolean release,
			OnReplaceSenceListener onReplaceSenceListener) {
		try {
			_loader.loadResDirAysc(resDir, release, onReplaceSenceListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook, called after a visible engine has resumed the helper and its view and cleared
	 * its pause flag.
	 */
	protected void onResume() {

	}

	@Override
	public void onSendCommandEvent(String command, String[] params,
			OnCommandEventListener listener) {
		try {
			// Native command requests take the same overridable path as Java callers do.
			sendCommandEvent(command, params, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendCommandEvent(String command, String[] parmas,
			OnCommandEventListener listener) {
		try {
			_loader.sendCommandEvent(command, parmas, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class Cocos2dxEngine extends Engine implements Cocos2dxHelperListener {

		boolean _isFinished = false;
		boolean _isPause = false;

		private MyRenderer _renderer;
		private MySurfaceView _surfaceView;

		public Cocos2dxEngine(LDCocos2dxWallpaperService service) {
			// Every engine already running is paused before this one joins the list. Only the
			// newest engine then draws or accepts GL work.
			Iterator it = service._runningEngineList.iterator();
			while (it.hasNext()) {
				Cocos2dxEngine s = (Cocos2dxEngine) it.next();
				s._isPause = true;
			}
			if (!service._runningEngineList.contains(this))
				service._runningEngineList.add(this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			try {
				_renderer = new MyRenderer(this);
				_surfaceView = new MySurfaceView(this,
						LDCocos2dxWallpaperService.this);
				// Asks for 8-bit red, green, blue and alpha, a 16-bit depth buffer and no stencil
				// buffer.
				_surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				_surfaceView.setCocos2dxRenderer(_renderer);
				// Makes this engine the helper's listener, so later runOnGLThread requests come to
				// the newest engine.
				Cocos2dxHelper.init(LDCocos2dxWallpaperService.this, this);
				// Without this, onTouchEvent would never be called for the wallpaper.
				setTouchEventsEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDestroy() {
			// The engine is marked finished and removed before teardown, so its runOnGLThread and
			// onDrawFrame stop at once.
			_isFinished = true;
			_runningEngineList.remove(this);
			super.onDestroy();
			_renderer.onDestory();
			_surfaceView.onDestory();

			// Unpauses every remaining engine, not only the newest one.
			Iterator it = _runningEngineList.iterator();
			while (it.hasNext()) {
				Cocos2dxEngine e = (Cocos2dxEngine) it.next();
				e._isPause = false;
			}
			// The helper moves to the newest engine left, so GL work still reaches one.
			if (!_runningEngineList.isEmpty())
				Cocos2dxHelper.init(LDCocos2dxWallpaperService.this,
						(Cocos2dxEngine) _runningEngineList.get(_runningEngineList.size() - 1));
		}

		@Override
		public void onTouchEvent(MotionEvent e) {
			super.onTouchEvent(e);
			_surfaceView.onTouchEvent(e);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Visibility drives pausing. Becoming visible resumes the helper, the view and
			// drawing, then calls the onResume hook; becoming hidden does the reverse in the same
			// order.
			if (visible) {
				Cocos2dxHelper.onResume();
				_surfaceView.onResume();
				_isPause = false;
				LDCocos2dxWallpaperService.this.onResume();
			} else {
				Cocos2dxHelper.onPause();
				_surfaceView.onPause();
				_isPause = true;
				LDCocos2dxWallpaperService.this.onPause();
			}
		}

		@Override
		public void runOnGLThread(Runnable runable) {
			// Work sent while the engine is paused or finished is dropped, not queued for later.
			if (!_isFinished && !_isPause)
				_surfaceView.queueEvent(runable);
		}

		/**
		 * Dialog requests from the helper are dropped without effect.
		 */
		public void showDialog(final String pTitle, final String pMessage) {
		}

		public void showEditTextDialog(final String pTitle,
				final String pContent, final int pInputMode,
				final int pInputFlag, final int pReturnType,
				final int pMaxLength) {
		}

		/**
		 * Starts the base scene setup from onSurfaceChanged instead of onSurfaceCreated. This way
		 * the screen size is set first, and each size change runs the setup again.
		 */
		class MyRenderer extends Cocos2dxRenderer {

			public MyRenderer(Cocos2dxEngine engine) {
				super(false);
			}

			public void onDestory() {

			}

			@Override
			public void onDrawFrame(GL10 gl) {
				// Hidden, replaced or destroyed engines draw no frames.
				if (!_isFinished && !_isPause)
					super.onDrawFrame(gl);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int w, int h) {
				setScreenWidthAndHeight(w, h);
				// The base setup receives null for the EGL config.
				super.onSurfaceCreated(gl, null);
			}

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {

			}
		}

		/**
		 * Binds the GL view to the engine's wallpaper surface: getHolder returns the engine's
		 * SurfaceHolder rather than one from a window.
		 */
		class MySurfaceView extends Cocos2dxGLSurfaceView {

			public MySurfaceView(Cocos2dxEngine engine, Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return Cocos2dxEngine.this.getSurfaceHolder();
			}

			public void onDestory() {
				// The view is never added to a window here, so the detach call that GLSurfaceView
				// uses to stop its GL thread is made by hand.
				super.onDetachedFromWindow();
			}

		}

	}

	static {
		// Process-wide: any uncaught exception on any thread goes on to the handler that was in
		// place, which reports the crash; with none, its stack trace is printed.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public final void uncaughtException(Thread thread, Throwable error) {
				if (previous != null) {
					previous.uncaughtException(thread, error);
				} else {
					error.printStackTrace();
				}
			}
		});
	}
}
