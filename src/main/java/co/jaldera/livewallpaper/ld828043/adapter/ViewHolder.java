/*
 * Caches one row's title and icon views so that rebinding a recycled row skips findViewById.
 */
package co.jaldera.livewallpaper.ld828043.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	
	final ItemListAdapter adapter;

	public TextView titleView;
	public ImageView iconView;

	ViewHolder(ItemListAdapter adapter) {
		this.adapter = adapter;
	}
}
