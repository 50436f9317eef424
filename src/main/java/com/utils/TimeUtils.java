/*
 * Converts between second counts, epoch-millisecond timestamps, "yyyy-MM-dd HH:mm:ss" strings, int
 * or string field arrays and Calendar objects, for display and for parsing. Every method is static
 * and keeps no state, and each SimpleDateFormat is built inside the call, so no formatter is
 * shared between callers. timeStr2array runs checkTimeFormat before it splits, so its split and
 * parse steps only ever see well-formed text. The unit words in formatTimesV3 and in the
 * non-device form of timeArray2str come from BCSDK.TS keys.
 */
package com.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.BCSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * 设备返回值 时间转 hh:mm:ss
	 * @param times 秒
	 * @return
	 */
	public static String formatTimes(int times){
		int minute,second;
		// minute holds total minutes, not minutes within the hour, and hour is derived from it;
		// the last return subtracts hour*60 to get the in-hour minutes. Example: 3725 gives minute
		// 62, hour 1, second 5, so the result is "01:02:05".
		minute=times/60;
		int hour = minute/60;
		second=times%60;
		// The output width varies with the value: 45 gives "00:45", 125 gives "02:05", and only
		// values of an hour or more get three fields. Hours are not capped, so 360000 gives
		// "100:00:00".
		if(hour==0&&minute==0){
			return "00:"+String.format("%02d", second);
		}else if(hour==0){
			return String.format("%02d:%02d", minute,second);
		}
		return String.format("%02d:%02d:%02d",hour, minute-hour*60,second);
	}

	/**
	 * 设备返回值 时间转 hh:mm:ss
	 * @param times 秒
	 * @return
	 */
	public static String formatTimesV2(int times){
		int minute,second;
		minute=times/60;
		int hour = minute/60;
		second=times%60;
		// Unlike formatTimes, this version always returns three fields. hour is 0 in both early
		// branches, so they use the same pattern as the final return; for example, 125 gives
		// "00:02:05".
		if(hour==0&&minute==0){
			return String.format("%02d:%02d:%02d",hour, minute,second);
		}else if(hour==0){
			return String.format("%02d:%02d:%02d",hour, minute,second);
		}
		return String.format("%02d:%02d:%02d",hour, minute-hour*60,second);
	}

	/**
	 * 设备返回值 时间转 年/月/日/时/分/秒 描述文字
	 * @param context 上下文
	 * @param times 秒
	 * @return
	 */
	public static String formatTimesV3(Context context,long times){
		// Returns the largest nonzero unit plus at most the next smaller one, and drops every
		// smaller remainder. Months count as 30 days and years as 365 days. Example: 90061 gives
		// minute 1501, hour 25, day 1 and second 1, so the day branch returns 1 day and 25 % 24 =
		// 1 hour.
		long minute,second,hour,day,month,year;
		minute=times/60;
		hour = minute/60;
		day = hour/24;
		month = day/30;
		year = day/365;
		second=times%60;
		if (year>0){
			// month is recomputed from the days left after whole years; otherwise 400 days would
			// report day/30 = 13 months. With this step it becomes (400 % 365) / 30 = 1.
			month = (day % 365) / 30;
			if (month>0){
				return year+BCSDK.TS("TR_Year")+month+BCSDK.TS("TR_Month");
			}
			return year+BCSDK.TS("TR_Year");
		}
		if (month>0){
			day = (day % 30);
			if (day>0){
				return month+BCSDK.TS("TR_Month")+day+BCSDK.TS("TR_Day");
			}
			return month+BCSDK.TS("TR_Month");
		}
		if (day>0){
			hour = (hour % 24);
			if (hour>0){
				return day+BCSDK.TS("TR_Day")+hour+BCSDK.TS("TR_Hor");
			}
			return day+BCSDK.TS("TR_Day");
		}
		if (hour>0){
			minute = (minute % 60);
			if (minute>0){
				return hour+BCSDK.TS("TR_Hor")+minute+BCSDK.TS("TR_Min");
			}
			return hour+BCSDK.TS("TR_Hor");
		}
		if (minute>0){
			if (second>0){
				return minute+BCSDK.TS("TR_Min")+second+BCSDK.TS("TR_Sec");
			}
			return minute+BCSDK.TS("TR_Min");
		}
		return second+BCSDK.TS("TR_Sec");
	}

	/**
	 * 时间转 hh:mm:ss
	 * @param hour 时
	 * @param minute 分
	 * @param second 秒
	 * @return
	 */
	public static String formatTimes(int hour,int minute,int second){
		// There is no range check, so values wider than two digits print in full.
		return String.format("%02d:%02d:%02d",hour, minute,second);
	}

	/**
	 * 时间转 hh:mm:ss
	 * @param hour 时
	 * @param minute 分
	 * @param second 秒
	 * @return
	 */
	public static String formatTimes(String hour,String minute,String second){
		// Integer.parseInt throws NumberFormatException on a null or non-numeric argument.
		return String.format("%02d:%02d:%02d",Integer.parseInt(hour), Integer.parseInt(minute),Integer.parseInt(second));
	}

	/**
	 * time is in epoch milliseconds and is formatted in the device's default time zone.
	 */
	public static String formatTimesByYear(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date= new Date(time);
		return formatter.format(date);
	}

	public static int[] timeStr2array(String timeStr){
		// Returns null when the pattern check fails. Because the regex fixes exactly four, two and
		// two digits before the space and three two-digit groups after it, the splits and parseInt
		// calls below cannot fail. The fields are not range-checked, though, so a month of 99
		// passes.
		if(!checkTimeFormat(timeStr)){
			return null;
		}
		int[] timeArray=new int[6];
		String[] all=timeStr.split(" ");
		String[] dateArray=all[0].split("-");
		String[] hourArray=all[1].split(":");
		timeArray[0]=Integer.parseInt(dateArray[0]);
		timeArray[1]=Integer.parseInt(dateArray[1]);
		timeArray[2]=Integer.parseInt(dateArray[2]);
		timeArray[3]=Integer.parseInt(hourArray[0]);
		timeArray[4]=Integer.parseInt(hourArray[1]);
		timeArray[5]=Integer.parseInt(hourArray[2]);
		return timeArray;
	}

	public static boolean checkTimeFormat(String timeStr){
		if(TextUtils.isEmpty(timeStr)){
			return false;
		}
		// String.matches must cover the whole string, so leading or trailing spaces make it fail.
		return timeStr.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
	}

	/**
	 * 时间数组转字符串
	 * @param DEVICE_SDK 设备的SDK
	 * @param time 时间
	 * @return
	 */
	public static String timeArray2str(boolean DEVICE_SDK,String... time) {
		/*
		 * time { 0 : 年 1 : 月 2 : 日 3 : 时 4 : 分 5 : 秒 }
		 */
		StringBuilder builder = new StringBuilder();
		// Copies the string fields unchanged. With DEVICE_SDK true the result has the form y-m-d
		// h:m:s. With it false, BCSDK.TS text follows the year, month and day, and seconds are
		// never added. Fewer than five arguments throw ArrayIndexOutOfBoundsException.
		builder.append(time[0]).append(DEVICE_SDK ? "-" : BCSDK.TS("sYear"));
		builder.append(time[1]).append(DEVICE_SDK ? "-" : BCSDK.TS("sMonth"));
		builder.append(time[2]).append(DEVICE_SDK ? " " : BCSDK.TS("sDay"));
		builder.append(time[3]).append(":").append(time[4]);
		if (DEVICE_SDK){
			// Seconds are appended only for exactly five arguments (as "00") or six; any other
			// length leaves them out.
			if (time.length==5){
				builder.append(":").append("00");
			}else if (time.length==6){
				builder.append(":").append(time[5]);
			}
		}
		return builder.toString();
	}
	/**
	 * 时间数组转字符串
	 * @param DEVICE_SDK 设备的SDK
	 * @param time 时间
	 * @return
	 */
	public static String timeArray2str(boolean DEVICE_SDK,int... time) {
		/*
		 * time { 0 : 年 1 : 月 2 : 日 3 : 时 4 : 分 5 : 秒 }
		 */
		StringBuilder builder = new StringBuilder();
		// Each value below 10 gets a leading zero, the year included. For example, (true, 7, 3, 9,
		// 8, 5) gives "07-03-09 08:05:00".
		builder.append(time[0]<10?("0"+time[0]) : time[0]).append(DEVICE_SDK ? "-" : BCSDK.TS("sYear"));
		builder.append(time[1]<10?("0"+time[1]) : time[1]).append(DEVICE_SDK ? "-" : BCSDK.TS("sMonth"));
		builder.append(time[2]<10?("0"+time[2]) : time[2]).append(DEVICE_SDK ? " " : BCSDK.TS("sDay"));
		builder.append(time[3]<10?("0"+time[3]) : time[3]).append(":")
				.append(time[4]<10?("0"+time[4]) : time[4]);
		if (DEVICE_SDK){
			if (time.length==5){
				builder.append(":").append("00");
			}else if (time.length==6){
				builder.append(":").append(time[5]<10?("0"+time[5]) : time[5]);
			}
		}
		return builder.toString();
	}

	/**
	 * 将时间戳转成指定格式的字符串
	 * @param time 时间戳
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String showNormalFormatByDay(Long time) {
		// Null and non-positive timestamps give an empty string, so 0 or an unset value shows
		// nothing.
		if (time == null || time <= 0) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTimeInMillis(time);
		return sdf.format(dateTime.getTime());
	}


	/**
	 * 将时间戳转成指定格式的字符串
	 * @param time 时间戳
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String showNormalFormat(Long time) {
		if (time == null || time <= 0) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTimeInMillis(time);
		return sdf.format(dateTime.getTime());
	}

	/**
	 * 普通时间格式
	 * @return
	 */
	public static SimpleDateFormat getNormalDateFormat() {
		// A new instance is returned on each call, so a caller can change it, for example its time
		// zone, without affecting other callers.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 普通时间格式 yyyy-MM-dd HH:mm:ss
	 * @param time 时间
	 * @return
	 */
	public static Calendar getNormalFormatCalender(String time) {
		// Calendar.getInstance starts at the current time in the default zone; on success every
		// field is replaced by the parsed value.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A time that does not parse gives null, not the current time.
			c.setTime(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return c;
	}

	/**
	 * 普通时间格式 yyyy-MM-dd
	 * @param time 时间
	 * @return
	 */
	public static Calendar getNormalFormatCalenderByDate(String time) {
		Calendar c = Calendar.getInstance();
		// Only the date is parsed, so the resulting time of day is midnight. SimpleDateFormat is
		// lenient by default, so out-of-range fields roll over instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return c;
	}

	/**
	 * 判断两个日期是否同一天
	 * @param date1 时间1
	 * @param date2 时间2
	 * @return
	 */
	public static boolean isSameDay(Calendar date1, Calendar date2) {
		// A null on either side gives false. Each calendar's fields are read in its own time zone,
		// and hour, minute and second are ignored.
		return date1 != null && date2 != null
				&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
				&& date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
				&& date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 时间转秒
	 * @param hourInt 时
	 * @param minuteInt 分
	 * @param secondInt 秒
	 * @return
	 */
	public static long getLongTimes(int hourInt, int minuteInt, int secondInt) {
		// The sum is computed in int and only then widened to long, so it wraps for hours above
		// 596523. Example: (1, 2, 3) gives 3723.
		return hourInt*3600+minuteInt*60+secondInt;
	}
}
