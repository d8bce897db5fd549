/*
 * Reads the Base64-encoded config.xml bundled in the app's assets, decodes it, and passes the
 * decoded bytes to XmlConfigSource to build the menu item list.
 */
package co.jaldera.livewallpaper.config.source;

import android.content.Context;

import co.jaldera.foundation.common.util.Base64Codec;
import com.image.loader.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public final class AssetConfigSource implements MenuSource {
	public static MenuSource instance;
	
	private final Context context;
	
	public AssetConfigSource(Context context) {
		this.context = context;
	}

	@Override
	public List loadItems() {
		List ret = null;
		InputStream in = null;
		try {
			in = context.getAssets().open("config.xml");
			// The whole asset is read into one buffer sized by available(), because decoding works
			// on the complete byte array.
			byte[] datas = new byte[in.available()];
			in.read(datas);
			in.close();
			datas = Base64Codec.decode(datas);
			in = new ByteArrayInputStream(datas);
			XmlConfigSource source = new XmlConfigSource(in);
			ret = source.loadItems();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure returns an empty list instead of null.
			ret = new LinkedList();
		} finally {
			IoUtils.closeQuietly(in);
		}
		return ret;
	}
}
