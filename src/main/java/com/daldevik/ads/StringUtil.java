package com.daldevik.ads;

public final class StringUtil {
	private StringUtil() {
	}

	/** True for null and for "". */
	public static boolean isEmpty(String text) {
		// Whitespace such as " " is not empty here.
		return text == null || text.length() == 0;
	}
}
