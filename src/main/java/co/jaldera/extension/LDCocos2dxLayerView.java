package co.jaldera.extension;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxLayerView;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxLayerView extends Cocos2dxLayerView {

	public LDCocos2dxLayerView(Context context) {
		super(context);
	}
	
	/**
	 * Initialized only after super(context) returns, so getResourceLoader() yields null if the
	 * base constructor calls it.
	 */
	private IResourceLoader resourceLoader = new LDResLoader();
	
	@Override
	protected IResourceLoader getResourceLoader() {
		return resourceLoader;
	}
}
