package cn.ixtatia.vcard.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	private static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6",
		"7", "8", "9", "a", "b", "c", "d", "e", "f" };
	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String md5(String password)
		throws UnsupportedEncodingException, NoSuchAlgorithmException {
		final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		final byte[] digestOfPassword = password.getBytes("utf-8");
		messageDigest.update(digestOfPassword, 0, digestOfPassword.length);
		byte[] digestedPassword = messageDigest.digest();
		StringBuffer digestHexStr = new StringBuffer();
		for (int i = 0; i < digestedPassword.length; i++) {
			int d = digestedPassword[i];
			// A signed byte is mapped to 0–255 before it is split into two nibbles. For example,
			// -1 becomes 255, which gives "ff".
			if (d < 0)
				d = d + 256;
			int d1 = d / 16;
			int d2 = d % 16;
			digestHexStr.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
		}
		String md5Password = digestHexStr.toString();
		return md5Password;
	}
}
