/*
 * Overrides getResourceLoader so the Cocos2dxUnLockActivity base gets an LDResLoader, with one
 * loader per activity instance.
 */
package co.jaldera.extension;

import org.cocos2dx.lib.Cocos2dxUnLockActivity;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxUnLockActivity extends Cocos2dxUnLockActivity {
	
	private IResourceLoader resourceLoader = new LDResLoader();
	
	@Override
	protected IResourceLoader getResourceLoader() {
		return resourceLoader;
	}
}
