/*
 * Hex-encodes byte arrays, and computes a file's MD5 as uppercase hex by streaming the file
 * through MessageDigest in 1 KB chunks.
 */
package me.pridaria.smartcleaner.core.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest {
	public static String toHex(byte[] array) {
		if (null == array) {
			return null;
		}
		StringBuilder sb = new StringBuilder(array.length * 2);
		final String hex = "0123456789ABCDEF";
		for (int i = 0; i < array.length; i ++) {
			// High nibble first, then low. For byte 0xA5 (-91), & 0xf0 gives 0xA0, and shifting
			// right by 4 gives 10, so 'A'; & 0x0f gives 5, so '5'.
			sb.append(hex.charAt((array[i] & 0xf0) >> 4)).append(hex.charAt((array[i] & 0x0f)));
		}
		return sb.toString();
	}
	public static String computeMd5(File file) throws IOException, NoSuchAlgorithmException {
		if (!file.isFile()) {
			// Directories and missing paths give null instead of an exception.
			return null;
		}
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] buf = new byte[1024];
		InputStream is = new FileInputStream(file);
		do {
			// read may return 0, which adds nothing; only -1 ends the loop.
			final int n = is.read(buf);
			if (n > 0)
				md5.update(buf, 0, n);
			if (n == -1)
				break;
		} while (true);
		is.close();
		return toHex(md5.digest());
	}
}
