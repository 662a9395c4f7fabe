/*
 * Percent-encodes only the characters above 255 in a string, leaving ASCII and Latin-1 characters
 * as they are.
 */
package com.weibo.wemusic.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 中文URL转码
 * 
 *
 */
public final class UrlEncodeUtil {
	public static String urlEncodeNonLatin(final String input,
			final String enc) throws UnsupportedEncodingException {
		final StringBuilder sb = new StringBuilder();
		final StringBuilder sbNonLatin = new StringBuilder();
		char ch;

		for (int i = 0; i < input.length(); i++) {
			ch = input.charAt(i);
			// Consecutive such characters are buffered and encoded together, so "a中文b" becomes
			// "a", the encoded "中文", then "b"; a run at the end is flushed after the loop.
			if (ch > 255) {
				sbNonLatin.append(ch);
			} else {
				if (sbNonLatin.length() != 0) {
					sb.append(URLEncoder.encode(sbNonLatin.toString(), enc));
					sbNonLatin.delete(0, sbNonLatin.length());
				}

				sb.append(ch);
			}
		}

		if (sbNonLatin.length() != 0) {
			sb.append(URLEncoder.encode(sbNonLatin.toString(), enc));
		}

		return sb.toString();
	}
}
