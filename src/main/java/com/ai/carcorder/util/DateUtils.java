/*
 * Parses and formats dates with a new SimpleDateFormat for each call, in the default locale and
 * time zone. On failure the result is null: parseDate catches only ParseException, while both
 * format methods catch any exception, such as an invalid pattern.
 */
package com.ai.carcorder.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	public static Date parseDate(String date,String format) {
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		Date parsed=null;
		try {
			
			parsed = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsed;
	}
	public static String formatDate(long timestamp,String format){
		String date=null;
		try{
			SimpleDateFormat sdf=new SimpleDateFormat(format);
			date=sdf.format(timestamp);
		}catch (Exception e){
			e.printStackTrace();
		}
		return date;
	}
	public static String formatCurrentDate(String format){
		String date=null;
		try{
			date=new SimpleDateFormat(format).format(new GregorianCalendar().getTime());
		}catch (Exception e){
			e.printStackTrace();
		}
		return date;
	}
}
