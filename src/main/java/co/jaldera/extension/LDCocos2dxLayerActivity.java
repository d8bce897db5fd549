/*
 * Overrides getResourceLoader so the Cocos2dxLayerActivity base gets an LDResLoader, with one
 * loader per activity instance.
 */
package co.jaldera.extension;

import org.cocos2dx.lib.Cocos2dxLayerActivity;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxLayerActivity extends Cocos2dxLayerActivity {
	
	private IResourceLoader resourceLoader = new LDResLoader();
	
	@Override
	protected IResourceLoader getResourceLoader() {
		return resourceLoader;
	}
}
