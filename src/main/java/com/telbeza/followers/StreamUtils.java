package com.telbeza.followers;

/**
 * Formats the signed numbers that the screens show.
 */
public final class StreamUtils {

	/**
	 * A change with its sign: "+3" for 3, "-3" for -3, "0" for 0.
	 */
	public static String formatSigned(long value) {
		return value > 0 ? "+" + value : String.valueOf(value);
	}
}
