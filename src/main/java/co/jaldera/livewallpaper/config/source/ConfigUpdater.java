/*
 * Keeps the downloaded config file current and reports whether it can be used. isConfigValid
 * checks that the path holds a regular file whose decoded XML has a first for tag equal to the
 * package prefix. isConfigExpired adds an age check against ConfigUrls.cacheExpireMillis.
 * refreshConfig asks the server for an MD5 of the existing file, or downloads the file directly
 * when there is none. The static downloadTask field is checked for null before a download starts,
 * and ConfigCallback clears it when that download ends.
 */
package co.jaldera.livewallpaper.config.source;

import android.content.Context;
import android.util.Xml;

import co.jaldera.download.DownloadListener;
import co.jaldera.download.DownloadManager;
import co.jaldera.download.DownloadTask;
import co.jaldera.foundation.common.util.AppContextHolder;
import co.jaldera.foundation.common.util.Base64Codec;
import co.jaldera.foundation.common.util.Md5Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public final class ConfigUpdater {
	static DownloadListener listener = new ConfigCallback();
	
	static DownloadTask downloadTask;
	
	public static boolean isConfigValid(Context context){
		boolean ret = false;
		final String filePath = ConfigUrls.getConfigFilePath(context);
		File file = new File(filePath);
		if (file.exists()) {
			// A directory at the config path is removed with delete() and reported as invalid, so
			// a later download can write the file there.
			if (file.isDirectory()) {
				file.delete();
			} else {
				if (checkConfigFile(filePath)) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	// The file is valid only if its first <for> tag names our package prefix.
	private static boolean checkConfigFile(String path) {
		boolean ret = false;
		InputStream in = null;
		BufferedReader reader = null;
		try {
			in = new FileInputStream(new File(path));
			byte[] datas = new byte[in.available()];
			in.read(datas);
			in.close();
			datas = Base64Codec.decode(datas);
			reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(datas)));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("for")) {
						String target = parser.nextText();
						if (target.equalsIgnoreCase(ConfigUrls
								.getPackagePrefix())) {
							ret = true;
						}
						// Parsing stops at the first for tag whether or not it matched, so a later
						// matching tag is ignored.
						break;
					}
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	public static void refreshConfig(Context context){
		final String filePath = ConfigUrls.getConfigFilePath(context);
		File file = new File(filePath);
		if (file.exists()) {
			String cachedContent = Md5Util.fileMd5(file);
			DownloadManager.submit(ConfigUrls.getMd5Url(),
					new ConfigDownloadCallback(cachedContent, file, filePath));
		}else{
			if (downloadTask == null) {
				downloadTask = new DownloadTask(AppContextHolder.appContext,
						ConfigUrls.getFxConfigUrl(), new File(
								filePath),listener);
				new Thread(downloadTask).start();
			}
		}
	}
	
	public static boolean isConfigExpired(final Context context) {
		if (isConfigValid(context)) {
			final File file = new File(ConfigUrls.getConfigFilePath(context));
			// With the default 120000 ms, a file last modified 150000 ms ago counts as expired; an
			// invalid file is always treated as expired.
			if ((System.currentTimeMillis() - file.lastModified()) <= ConfigUrls.cacheExpireMillis) {
				return false;
			}
		}
		return true;
	}
}
