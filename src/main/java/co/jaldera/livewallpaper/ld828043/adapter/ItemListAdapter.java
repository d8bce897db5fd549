/*
 * Binds a list of MenuModel objects to list rows. getView inflates the adapter_menu_item layout
 * only when no recycled row is passed in, and keeps that row's title and icon views in a
 * ViewHolder stored as the row's tag. It then fills the title from the model's extra5 and passes
 * the icon address to the shared ImageLoader.
 */
package co.jaldera.livewallpaper.ld828043.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldera.image.ImageLoader;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;

import java.util.List;

public final class ItemListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Untyped list; getView casts each element to MenuModel, and a null list makes getCount report
	 * zero rows.
	 */
	private final List items;
	private final ImageLoader imageLoader;

	public ItemListAdapter(final Context context, final List items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int pos) {
		// The index must lie in 0..getCount()-1, since the list's own bounds check applies.
		return items.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.adapter_menu_item, null);

			ViewHolder holder = new ViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}
		// A recycled row already carries its holder, so the view lookups above run once per row
		// rather than once per bind.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final MenuModel model = (MenuModel) items.get(pos);
		holder.titleView.setText(model.extra5);
		imageLoader.displayImage(model.icon, holder.iconView);
		return convertView;
	}

}
