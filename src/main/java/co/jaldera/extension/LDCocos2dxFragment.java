/*
 * Gives the Cocos2dxLayerFragment base an LDResLoader from getResourceLoader; each fragment object
 * gets its own loader when it is constructed.
 */
package co.jaldera.extension;

import org.cocos2dx.lib.Cocos2dxLayerFragment;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxFragment extends Cocos2dxLayerFragment {
	
	public LDCocos2dxFragment() {
		super();
	}
	
	private IResourceLoader resourceLoader = new LDResLoader();
	
	@Override
	protected IResourceLoader getResourceLoader() {
		return resourceLoader;
	}
}
