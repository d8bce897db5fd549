package co.jaldera.foundation.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 checks for downloaded and cached files.
 */
public final class Md5Util {

	/** True for a string of 32 hex digits. */
	public static boolean isValid(String md5) {
		return md5 != null && md5.matches("[0-9a-fA-F]{32}");
	}

	/** The file's MD5 as 32 lower-case hex digits, or null when it cannot be read. */
	public static String fileMd5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
