/*
 * Common contract for anything that produces the menu item list.
 */
package co.jaldera.livewallpaper.config.source;

import java.util.List;

public interface MenuSource {
	public List loadItems();
}
