package com.pelvitec.android.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for the lists and profiles; every argument is a time in milliseconds.
 */
public class AndroidTimeUtils {

	/** How long ago, for list rows: see {@link com.obnerel.android.core.util.AndroidTimeUtils#getShowTime}. */
	public static String getChatTime(long time) {
		return com.obnerel.android.core.util.AndroidTimeUtils.getShowTime(time);
	}

	/** 2015-06-01 08:30 */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** 2015-06-01 */
	public static String getYearMonthAndDay(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
