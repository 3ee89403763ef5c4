package com.brireto.tong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为简短形式：今天的显示 "HH:mm"，其它日期显示 "MM-dd"
	 */
	public static String toToday(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		if (day.format(date).equals(day.format(new Date()))) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd").format(date);
	}
}
