package co.jaldera.extension;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxLayerView;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxLayerView extends Cocos2dxLayerView {

	public LDCocos2dxLayerView(Context context) {
		super(context);
	}
	
	/**
	 * Made on first use, because the base constructor asks for it before this class's field
	 * initializers run; having no initializer, the field keeps what that first call made.
	 */
	private IResourceLoader resourceLoader;
	
	@Override
	protected IResourceLoader getResourceLoader() {
		if (resourceLoader == null) {
			resourceLoader = new LDResLoader();
		}
		return resourceLoader;
	}
}
