/*
 * Hands the Cocos2dxActivity base an LDResLoader through getResourceLoader, with one loader made
 * for each activity object.
 */
package co.jaldera.extension;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.IResourceLoader;

public abstract class LDCocos2dxActivity extends Cocos2dxActivity {
	
	private IResourceLoader resourceLoader = new LDResLoader();
	
	@Override
	protected IResourceLoader getResourceLoader() {
		return resourceLoader;
	}
}
