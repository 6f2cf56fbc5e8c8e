/*
 * Formats and compares dates held as "yyyy-MM-dd" strings (and times as "yyyy-MM-dd HH:mm") in the
 * default time zone and locale. Each method builds its own SimpleDateFormat and Calendar, so calls
 * share no state beyond the constant weekday table. Only getWeekday lets a ParseException reach
 * the caller; the other parsing methods turn a failure into a fixed return value.
 */
package com.jalsatro.bxtrip.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to slot 0 and Saturday (7) to
     * slot 6.
     */
    private static final String[] WEEK_NAMES = {"周日","周一","周二","周三","周四","周五","周六"};

    public static String getCurrentDateTime(){
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String now = myFmt2.format(currentTime);
        return now;
    }

    public static boolean isPastDate(String pastDate){
        Calendar calendar = Calendar.getInstance();
        long nowTimestamp = calendar.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(pastDate));
            long pastTimestamp = calendar.getTimeInMillis();
            // The parsed date is local midnight and the cast truncates toward zero, so any date
            // today gives a gap of less than one day and yields 0 (not past); only dates before
            // today come out negative.
            int interval = (int)((pastTimestamp-nowTimestamp)/(24*60*60*1000));
            return interval < 0;
        } catch (ParseException e){
        }
        // Unparseable input is reported as past.
        return true;
    }

    public static boolean isDateAfter(String date1, String date2){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date1));
            long timestamp1 = calendar.getTimeInMillis();
            calendar.setTime(format.parse(date2));
            long timestamp2 = calendar.getTimeInMillis();
            // Strict comparison: equal dates give false, as does a parse failure.
            return (timestamp2 > timestamp1);
        } catch (ParseException e){
            return false;
        }
    }

    public static String[] getDateAndWeekday(int delta){
        String date;
        String weekday;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // A zero or negative delta leaves the calendar on today.
        if (delta > 0){
            calendar.add(Calendar.DATE, delta);
        }
        date = format.format(calendar.getTime());
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        weekday = WEEK_NAMES[index];
        return new String[]{date, weekday};
    }

    // 计算两个日期相差的天数
    public static int daysBetween(String date1, String date2){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date1));
            long timestamp1 = calendar.getTimeInMillis();

            calendar.setTime(format.parse(date2));
            long timestamp2 = calendar.getTimeInMillis();
            // Takes the absolute difference and truncates to whole days, so argument order does
            // not matter; dates one day apart give 86,400,000 ms, which divides down to 1.
            long days = ((timestamp2 - timestamp1) > 0 ? (timestamp2 - timestamp1) : (timestamp1 - timestamp2)) / 1000 / 3600 / 24;
            return (int)days;
        } catch(ParseException e){
            // -1 marks a parse failure, which no absolute distance can produce.
            return -1;
        }
    }

    public static String getDefaultDateTime(){
        Calendar calendar = Calendar.getInstance();
        // The month argument is zero-based, so 0 is the first month; hour and minute keep the
        // current time because this overload sets only year, month and day.
        calendar.set(1960,0,1);
        Date defaultTime = calendar.getTime();
        SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String now = myFmt2.format(defaultTime);
        return now;
    }

    public static String getWeekday(String date) throws ParseException{
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        // Changing the first day of the week does not change DAY_OF_WEEK, so the lookup matches
        // getDateAndWeekday.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String dayOfWeek = WEEK_NAMES[index];
        return dayOfWeek;
    }

    public static String toChineseMonthDay(String date){
        try {
            String[] splits = date.split("-");
            StringBuilder sb = new StringBuilder();
            // Parts 1 and 2 are used as written, so leading zeros stay; null input or fewer than
            // three parts falls into the catch and yields an empty string.
            sb.append(splits[1]).append("月")
                    .append(splits[2]).append("日");
            return sb.toString();
        } catch(Exception e){
            return "";
        }
    }
}
