/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package cn.ixtatia.vcard.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	private static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6",
		"7", "8", "9", "a", "b", "c", "d", "e", "f" };
	public static String md5(String text)
		throws UnsupportedEncodingException, NoSuchAlgorithmException {
		final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		final byte[] bytes = text.getBytes("utf-8");
		messageDigest.update(bytes, 0, bytes.length);
		byte[] digest = messageDigest.digest();
		StringBuffer digestHexStr = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Java bytes are signed, so negative values are shifted into 0..255 before being split
			// into high and low nibbles; for example byte -1 becomes 255, which gives d1=15 and
			// d2=15 and is written as "ff".
			int d = digest[i];
			if (d < 0)
				d = d + 256;
			int d1 = d / 16;
			int d2 = d % 16;
			digestHexStr.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
		}
		return digestHexStr.toString();
	}
}
