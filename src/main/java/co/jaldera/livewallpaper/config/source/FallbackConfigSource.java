/*
 * Chooses which MenuSource supplies items, based on the downloaded config. When ConfigUpdater
 * reports the config valid, fallbackSource is used, with a refresh first if it has expired.
 * Otherwise a refresh is started and primarySource is used.
 */
package co.jaldera.livewallpaper.config.source;

import android.content.Context;

import java.util.List;

final public class FallbackConfigSource implements MenuSource {
	public static MenuSource instance;
	
	private final Context context;
	private final MenuSource fallbackSource;
	private final MenuSource primarySource;
	
	public FallbackConfigSource(Context context, MenuSource primary, MenuSource fallback){
		this.context = context;
		this.primarySource = primary;
		this.fallbackSource = fallback;
	}
	
	@Override
	public List loadItems() {
		if (ConfigUpdater.isConfigValid(context)) {
			if (ConfigUpdater.isConfigExpired(context)) {
				ConfigUpdater.refreshConfig(context);
			}
			return fallbackSource.loadItems();
		} else {
			ConfigUpdater.refreshConfig(context);
		}
		return primarySource.loadItems();
	}

}
