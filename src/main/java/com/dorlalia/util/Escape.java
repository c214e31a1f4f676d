/*
 * Encodes a string like JavaScript's escape(). Letters, digits and @*_+-./ stay as they are, other
 * characters below 256 become %XX, and the rest become %uXXXX, all in uppercase hex. For example,
 * a space becomes %20 and '中' (U+4E2D) becomes %u4E2D.
 */
package com.dorlalia.util;

/**
 * 与JavaScript的escape()相同的编码
 */
public class Escape {

	private static final String UNRESERVED = "@*_+-./";

	public static String escape(String src) {
		// Sized for the longest output, six characters per input character.
		StringBuffer sbuf = new StringBuffer(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| UNRESERVED.indexOf(c) != -1) {
				sbuf.append(c);
			} else if (c < 256) {
				sbuf.append(String.format("%%%02X", (int) c));
			} else {
				sbuf.append(String.format("%%u%04X", (int) c));
			}
		}
		return sbuf.toString();
	}
}
