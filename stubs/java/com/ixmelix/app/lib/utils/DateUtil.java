// Stand-in for the ixmelix base library's DateUtil (not served by any registry): yyyy-MM-dd dates.
package com.ixmelix.app.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String DAY = "yyyy-MM-dd";

	public static String format(Date date) {
		return new SimpleDateFormat(DAY, Locale.US).format(date);
	}

	public static Date parse(String text) throws ParseException {
		return parse(text, DAY);
	}

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.US).parse(text);
	}
}
