/*
 * Overrides getResourceLoader so the Cocos2dxUnLockService base gets an LDResLoader, with one
 * loader per service instance.
 */
package co.jaldera.extension;

import org.cocos2dx.lib.Cocos2dxUnLockService;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxUnLockService extends Cocos2dxUnLockService {
	
	private IResourceLoader resourceLoader = new LDResLoader();
	
	@Override
	protected IResourceLoader getResourceLoader() {
		return resourceLoader;
	}
}
