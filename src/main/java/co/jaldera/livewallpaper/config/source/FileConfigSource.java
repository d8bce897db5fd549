/*
 * Reads the downloaded config file, Base64-decodes it, and parses it with XmlConfigSource into
 * menu items.
 */
package co.jaldera.livewallpaper.config.source;

import android.content.Context;

import co.jaldera.foundation.common.util.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

final public class FileConfigSource implements MenuSource {
	public static MenuSource instance;

	private final Context context;
	
	public FileConfigSource(Context context) {
		this.context = context;
	}

	@Override
	public List loadItems() {
		List ret = null;
		InputStream in = null;
		try {
			in = new FileInputStream(new File(ConfigUrls.getConfigFilePath(context)));
			byte[] datas = new byte[in.available()];
			in.read(datas);
			in.close();
			datas = Base64Codec.decode(datas);
			in = new ByteArrayInputStream(datas);
			XmlConfigSource source = new XmlConfigSource(in);
			ret = source.loadItems();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable file gives an empty list instead of null.
			ret = new LinkedList();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
}
