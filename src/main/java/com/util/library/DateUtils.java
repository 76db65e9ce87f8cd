/*
 * Turns epoch-millisecond timestamps into text, keeping one SimpleDateFormat per thread in a
 * ThreadLocal and switching its pattern only when a caller asks for a different one.
 */
package com.util.library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final ThreadLocal<SimpleDateFormat> formatters = new ThreadLocal<SimpleDateFormat>();

	/**
	 * 格式化日期
	 */
	public static String formatDate(long timestamp, String pattern) {
		// A null pattern falls back to the full date-and-time default below.
		if (pattern == null) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat format = formatters.get();
		if (format == null) {
			// The default locale is read only here, when a thread first builds its formatter.
			format = new SimpleDateFormat(pattern, Locale.getDefault());
			formatters.set(format);
		} else if (!PatternUtils.isSame(format.toPattern(), pattern)) {
			format.applyPattern(pattern);
		}
		return format.format(new Date(timestamp));
	}
}
