package com.obnerel.android.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts relative to now.
 */
public class AndroidTimeUtils {

	/**
	 * How long ago the time was: "刚刚" within a minute, "N分钟前" within an hour, "今天 08:30",
	 * "昨天 08:30", "06-01 08:30" earlier this year, else "2014-06-01".
	 */
	public static String getShowTime(long time) {
		long now = System.currentTimeMillis();
		long minutes = (now - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		String clock = format("HH:mm", time);
		if (!then.before(today)) {
			return "今天 " + clock;
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (!then.before(today)) {
			return "昨天 " + clock;
		}
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
