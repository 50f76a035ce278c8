/*
 * Formats, parses and shifts java.util.Date values using Calendar and SimpleDateFormat in the
 * default time zone and locale. It also turns weekday numbers and millisecond spans into Chinese
 * labels. Every method is static and builds its own Calendar or formatter on each call, so calls
 * share no state. Many helpers funnel into two core methods. The integer and string day keys are
 * produced by toLocaleString. The methods that take a yyyyMMdd or yyyyMM integer parse it back
 * through strToDate before doing Calendar arithmetic.
 */
package com.xt.powersave.quick.ui.calculator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateUtils
{
    /**
     * Pattern used by toLocaleString when the caller passes a null or blank format; it is also the
     * shape of the integer day keys that getAnotherDay parses.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";

    /**
     * 将Date型日期按指定格式转化成字符串
     *
     * 样例：DateUtils.toLocaleString(new Date(),"yyyyMMdd")
     * @param date
     *            Date 日期
     * @param dateFormat
     *            String 日期格式 为空时以yyyyMMdd格式返回
     * @return date 日期 null返回""
     */
    public static String toLocaleString(Date date, String dateFormat)
    {
        // 非空及格式校验
        if (null == date)
        {
            return "";
        }

        // A whitespace-only pattern counts as blank here, whereas strToDate replaces only null.
        if (null == dateFormat || "".equals(dateFormat.trim()))
        {
            dateFormat = DEFAULT_DATE_FORMAT;
        }

        SimpleDateFormat format = new SimpleDateFormat(dateFormat);

        return format.format(date);
    }

    /**
     * Returns the raw Calendar constant, 1 for Sunday through 7 for Saturday, not a label.
     */
    public static int getWeek(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static String getWeek(long m){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(m));
        // Calendar yields 1 (Sunday) to 7 (Saturday), so exactly one of the seven checks below
        // assigns w.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String w="";
        if (dayOfWeek == Calendar.SUNDAY){
            w ="周日";
        }
        if (dayOfWeek == Calendar.MONDAY){
            w ="周一";
        }
        if (dayOfWeek == Calendar.TUESDAY){
            w ="周二";
        }
        if (dayOfWeek == Calendar.WEDNESDAY){
            w ="周三";
        }
        if (dayOfWeek == Calendar.THURSDAY){
            w ="周四";
        }
        if (dayOfWeek == Calendar.FRIDAY){
            w ="周五";
        }
        if (dayOfWeek == Calendar.SATURDAY){
            w ="周六";
        }
        return w;
    }

    public static String formatTime(long time) {
        // Each unit subtracts the larger units already taken, so only the remainder is counted:
        // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, i.e. "1天1小时1分1秒". The constant
        // 86400000 fits in an int, so the products do not overflow before widening.
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time / (60 * 60 * 1000) - day * 24);
        long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        StringBuffer sb = new StringBuffer();
        // Zero units are skipped, so 3600000 ms gives "1小时", and anything under one second gives
        // an empty string; leftover milliseconds are dropped.
        if(day>0) {
            sb.append(day + "天");
        }
        if(hour>0) {
            sb.append(hour + "小时");
        }
        if(min>0) {
            sb.append(min + "分");
        }
        if(s>0) {
            sb.append(s + "秒");
        }

        return sb.toString();
    }

    public static int getHour(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.MINUTE);
    }

    public static int getDayInt(Date date)
    {
        // Eight digits fit in an int, and the day key compares numerically in calendar order. A
        // null date makes toLocaleString return "", and parseInt then throws
        // NumberFormatException.
        return Integer.parseInt(toLocaleString(date, "yyyyMMdd"));
    }


    public static String getTimeByTimeStamp(String mesTimeStamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The string is read as a decimal epoch-millisecond value; non-numeric input throws
        // NumberFormatException.
        long lt = new Long(mesTimeStamp);
        Date date = new Date(lt);
        return sdf.format(date);
    }

    public static int getDayHourInt(Date date)
    {
        // The ten-digit value stays below Integer.MAX_VALUE only for years up to 2147; beyond
        // that, parseInt throws.
        return Integer.parseInt(toLocaleString(date, "yyyyMMddHH"));
    }

    public static int getTimeInt(Date date)
    {
        // Leading zeros vanish in the int, so 09:05:03 becomes 90503.
        return Integer.parseInt(toLocaleString(date, "HHmmss"));
    }

    public static String getDayHourStr(Date date)
    {
        return toLocaleString(date, "yyyyMMddHH");
    }

    public static long getDaySecondLong(Date date)
    {
        // Fourteen digits need a long; the value still sorts in time order.
        return Long.parseLong(toLocaleString(date, "yyyyMMddHHmmss"));
    }

    public static String getDayStr(Date date)
    {
        return toLocaleString(date, "yyyyMMdd");
    }

    /**
     * 将Date型日期按默认格式yyyyMMdd转化成字符串
     *
     * 样例：DateUtils.toLocaleString(new Date())
     * @param date
     *            Date 日期
     * @return date 日期 null返回""
     */
    public static String toLocaleString(Date date)
    {
        // Passing null makes the two-argument overload fall back to DEFAULT_DATE_FORMAT.
        return toLocaleString(date, null);
    }

    public static Date getSysDateAddHours(int hours)
    {
        // Starts from the current moment, so minutes and seconds are kept; a negative count moves
        // backwards.
        Calendar c = Calendar.getInstance();
        //根据当前时间推后hours小时
        c.add(Calendar.HOUR, hours);
        return c.getTime();

    }

    public static Date getSysDateAddDays(int days)
    {
        Calendar c = Calendar.getInstance();
        //根据当前时间推后days天
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * 获取当前时间
     * @return
     */
    public static Date getCurrentTime()
    {
        return new Date();
    }

    /**
     * 给时间加上几秒
     * @return
     */
    public static Date addTime(Date date, int seconds)
    {
        // Calendar.add carries overflow into larger fields, so adding 90 seconds to 23:59:00 rolls
        // into the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND,seconds);
        return calendar.getTime();
    }

    /**
     * 给时间加上天数
     * @return
     */
    public static Date addDay(Date date, int day)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,day);
        return calendar.getTime();
    }

    /**
     * Date型时间转成字符型
     * @param date 时间
     * @param format 时间格式
     * @return
     */
    public static String dateToStr(Date date,String format)
    {
        // Unlike toLocaleString, neither a null date nor a null format is replaced here; both
        // reach SimpleDateFormat unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static Date getToday()
    {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    /**
     * 将字符串时间转换成date型时间
     *
     * <P>注意:只能转化为毫秒</p>
     *
     * @param strTime
     *            String 字符串时间
     * @param dateFormat
     *            String 时间格式 为空时默认为 "yyyy-MM-dd HH:mm:ss.SSS" 格式
     * @return Date date型时间 如果转化不成功 则返回null
     */
    public static Date strToDate(String strTime, String dateFormat)
    {
        // 非空及格式校验
        if (null == dateFormat)
        {
            // Only null is replaced; an empty pattern goes straight to SimpleDateFormat.
            dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
        }

        // 默认转换格式
        DateFormat format = new SimpleDateFormat(dateFormat);

        Date date = null;
        try
        {
            // DateFormat is lenient by default, so out-of-range fields such as month 13 carry into
            // the next year rather than failing. Only text that does not match the pattern reaches
            // the catch below.
            date = format.parse(strTime);
        }
        catch (ParseException e)
        {
            // A mismatch yields null, so getAnotherDay and the other integer-key helpers rely on
            // well-formed input.
            return null;
        }

        return date;
    }

    /**
     * 返回年、月、日指定为Date的Date对像
     * @param year
     *            int 年 > 1900
     * @param month
     *            int 月 从1开始
     * @param date
     *            int 日
     * @return 日期 Date型日期
     */
    public static Date mkDate(int year, int month, int date)
    {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month-1. Hour, minute, second and millisecond keep
        // the current moment's values, because only the date fields are set.
        cal.set(year, month-1, date);
        return cal.getTime();
    }

    public static List<String> currentMonthDays()
    {
        List<String> ds = new ArrayList();
        Calendar cal = Calendar.getInstance();

        // Walks from today's day of the month down to 1, so the list is newest first; on the 3rd
        // it holds the 3rd, 2nd and 1st.
        for (int i = cal.get(Calendar.DAY_OF_MONTH); i >= 1; i--)
        {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i);

            // A GregorianCalendar built from year, month and day sits at local midnight, so cal's
            // time of day does not reach the formatted string.
            Date tDate = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime();

            String curDate = toLocaleString(tDate, "yyyy-MM-dd");
            ds.add(curDate);
        }
        return ds;
    }

    /**
     * 获取指定月份当前的有效日期
     *
     * @param month
     * @return
     */
    public static List<String> getMonthDays(int month)
    {
        List<String> ds1 = new ArrayList();
        Calendar cal = Calendar.getInstance();
        // The 1-based month argument is compared with Calendar's 0-based month plus one; for the
        // current month, only days up to today are returned.
        if (month == (cal.get(Calendar.MONTH) + 1))
        {
            return currentMonthDays();
        }

        // The year is always the current one, whatever month is requested.
        GregorianCalendar g2 = new GregorianCalendar(cal.get(Calendar.YEAR), month - 1, 1);

        // getActualMaximum gives the real length of that month, including 29 for February in a
        // leap year; the loop lists days from last to first.
        for (int i = g2.getActualMaximum(Calendar.DAY_OF_MONTH); i >= 1; i--)
        {
            cal.set(g2.get(Calendar.YEAR), g2.get(Calendar.MONTH), i);

            Date tDate = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime();
            String curDate = toLocaleString(tDate, "yyyy-MM-dd");
            ds1.add(curDate);
        }
        return ds1;
    }

    /**
     * 获取当月分前的有效日期
     *
     * @param month
     * @param endDay
     * @return
     */
    public static List<String> getMonthDays(int month, int endDay)
    {
        List<String> ds1 = new ArrayList();
        Calendar cal = Calendar.getInstance();
        if (month == (cal.get(Calendar.MONTH) + 1))
        {
            // For the current month, endDay is not applied, and the result is the same list as
            // currentMonthDays().
            return currentMonthDays();
        }

        GregorianCalendar g2 = new GregorianCalendar(cal.get(Calendar.YEAR), month - 1, 1);
        // Lists from the month's last day down to endDay inclusive; an endDay larger than the
        // month's length yields an empty list.
        for (int i = g2.getActualMaximum(Calendar.DAY_OF_MONTH); i >= endDay; i--)
        {
            cal.set(g2.get(Calendar.YEAR), g2.get(Calendar.MONTH), i);

            Date tDate = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTime();
            String curDate = toLocaleString(tDate, "yyyy-MM-dd");
            ds1.add(curDate);
        }

        return ds1;
    }

    /**
     * 获得本月的最后一天
     * @param date
     *            日期
     * @return date
     */
    public static Date lastDayOfMonth(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moving to day 1 and then rolling one day back wraps within the same month instead of
        // into the previous one, landing on its last day (e.g. 30 for a 30-day month); the time of
        // day is kept.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    /**
     * 获取一周前的日期
     * @return
     */
    public static Date getWeekAgo()
    {
        Calendar now = Calendar.getInstance();
        // Subtracting through Calendar crosses month and year boundaries; the time of day is that
        // of the current moment.
        now.add(Calendar.DAY_OF_MONTH, -7);
        return now.getTime();
    }

    public static Date getWeekAfter(int dateInt)
    {
        return getAnotherDay(dateInt, 7);
    }

    public static Date getNextDay(int dateInt)
    {
        return getAnotherDay(dateInt, 1);
    }

    public static Date getAnotherDay(int day, int diff)
    {
        // day must be an eight-digit yyyyMMdd value; the result is at local midnight of the
        // shifted day.
        Date date = DateUtils.strToDate(Integer.toString(day), "yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, diff);
        return cal.getTime();
    }

    /**
     * 计算两个日期的间隔天数
     * @param startDate
     * @param endDate
     * @return
     * @throws ParseException
     */
    public static int getIntervalDays(String startDate, String endDate) throws ParseException
    {
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date1 = format.parse(startDate);
        Date date2 = format.parse(endDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1 = cal.getTimeInMillis();

        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();

        // Both dates parse to local midnight, so the difference is whole days, rounded because a
        // daylight saving change makes one day an hour shorter or longer. It is negative when
        // endDate precedes startDate.
        long between_days = Math.round((time2 - time1) / (1000d * 3600 * 24));

        // The rounded long goes through its decimal string into an int; a span beyond int range
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 获取下一天的日期
     * @param currentDay
     * @return
     * @throws ParseException
     */
    public static String getNextDayStr(String currentDay) throws ParseException
    {
        // One formatter both parses and prints, so input and output share the yyyyMMdd pattern,
        // while Calendar.add handles month and year rollover.
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date someDay = format.parse(currentDay);
        Calendar cal = Calendar.getInstance();
        cal.setTime(someDay);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return format.format(cal.getTime());
    }

    /**
     * 返回前天的时间
     * @return
     */
    public static Date getBeforeYesterday(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_YEAR steps by whole days here just as DATE does in getYesterday; the current time
        // of day is kept.
        calendar.add(Calendar.DAY_OF_YEAR, -2);
        return calendar.getTime();
    }

    /**
     * 返回上一天的时间
     * @return
     */
    public static Date getYesterday(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /** 将时间戳转换为时间 */
    public static String convertMsToDate(Long mSecond){
        // Unboxing a null mSecond throws NullPointerException before any formatting.
        Date msd = new Date(mSecond);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(msd);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(calendar.getTime());
    }

    /**
     * 获取当月第一天
     *
     * @param
     * @return
     */
    public static Date firstDayOfMonth(){
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Only the day field changes, so the result keeps the current hour, minute and second.
        c.set(Calendar.DAY_OF_MONTH, 1); //第一天的日期
        return c.getTime();
    }

    /**
     * 返回当前日期周几
     * @param day
     * @return
     */
    public static int getDayOfWeek(Date day){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 返回当前日期周几
     * @param dateNum
     * @return
     */
    public static String getDateAndDayOfWeekStr(Integer dateNum){
        // The integer must be in yyyyMMdd form. The output is "yyyy/MM/dd " followed by one
        // weekday character; a Monday, for example, ends in "一".
        Date current = strToDate(String.valueOf(dateNum), "yyyyMMdd");
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(current);
        int dayOfWeek = getDayOfWeek(current);
        String dayOfWeekStr = dateToStr(current, "yyyy/MM/dd ");
        switch(dayOfWeek) {
            case Calendar.MONDAY: dayOfWeekStr += "一"; break;
            case Calendar.TUESDAY: dayOfWeekStr += "二"; break;
            case Calendar.WEDNESDAY: dayOfWeekStr += "三"; break;
            case Calendar.THURSDAY: dayOfWeekStr += "四"; break;
            case Calendar.FRIDAY: dayOfWeekStr += "五"; break;
            case Calendar.SATURDAY: dayOfWeekStr += "六"; break;
            case Calendar.SUNDAY: dayOfWeekStr += "日"; break;
        }
        return dayOfWeekStr;
    }

    public static String getDayOfWeekStr(int dayOfWeek) {
        String dayOfWeekStr = "星期";
        // Values outside Calendar.SUNDAY..SATURDAY (1..7) match no case and return just "星期".
        switch(dayOfWeek) {
            case Calendar.MONDAY: dayOfWeekStr += "一"; break;
            case Calendar.TUESDAY: dayOfWeekStr += "二"; break;
            case Calendar.WEDNESDAY: dayOfWeekStr += "三"; break;
            case Calendar.THURSDAY: dayOfWeekStr += "四"; break;
            case Calendar.FRIDAY: dayOfWeekStr += "五"; break;
            case Calendar.SATURDAY: dayOfWeekStr += "六"; break;
            case Calendar.SUNDAY: dayOfWeekStr += "日"; break;
        }
        return dayOfWeekStr;
    }

    /**
     * 返回当前日期下个月的时间
     * @param day
     * @return
     */
    public static Date getDayOfNextMonth(Date day){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(day);
        // Calendar clamps the day when the next month is shorter, so the 31st becomes the 30th.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    public static int getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Subtracting a month in January lands in December of the previous year; the result is a
        // six-digit yyyyMM integer.
        calendar.add(Calendar.MONTH, -1);
        String dateStr = dateToStr(calendar.getTime(), "yyyyMM");
        return Integer.parseInt(dateStr);
    }

    /**
     * 获得本月的最后一天
     *
     * @param yearMonth
     * @return
     */
    public static Date lastDayOfMonth(Integer yearMonth){
        Calendar cal = Calendar.getInstance();
        // Parsing yyyyMM yields the first day of that month at midnight; the same roll as in the
        // Date overload then finds its last day.
        cal.setTime(strToDate(String.valueOf(yearMonth), "yyyyMM"));
        cal.set( Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    /**
     * 下一天零点时间(秒)
     * @param date
     * @return
     */
    public static long getNextDayZeroTime(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        // Clearing every time field before adding one day gives local midnight of the following
        // day; the value is returned in seconds, not milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis()/1000;
    }


    public static void main(String[] args) {
        String str = "a"+"b";
        System.out.println(str);
    }

    public static String getStandardDate(Long timeStamp) {
        //用来展示数据的标准时间
        String t = "";
        // The difference is taken with Math.abs, so a timestamp two hours in the future also reads
        // "2小时前".
        try{
            // 时间差使用
            long timeDiff = 0;
            // 得到当前时间的时间戳
            Long curTime = System.currentTimeMillis();
            // 计算当前时间与传入时间相差多少秒
            timeDiff = Math.abs((curTime - timeStamp) / 1000);
            // 计算相差多少天
            long day = timeDiff / (24 * 60 * 60);
            // 有一天的情况
            if (day > 0) {
                // Two or more full days apart shows month-day only. Exactly one full day (24 to 47
                // hours) shows "昨天" plus the time, whatever the calendar day is.
                if (day > 1) {
                    // 如果date日期
                    Date date = new Date(timeStamp);
                    // 使用DateFormate做格式化处理类
                    DateFormat format = new SimpleDateFormat("MM-dd");
                    // 使用这个类去格式化,打印大家熟知的时间格式
                    t = format.format(date);
                } else {
                    t = "昨天" + dateToStr(new Date(timeStamp), "HH:mm");
                }
            } else {
                // hour(小时),
                long hour = (timeDiff / (60 * 60));
                // (timeDiff - hour * 60 * 60) 除一个小时剩下的秒
                // min 一个小时有多少个 一分钟
                long min = ((timeDiff - hour * 60 * 60) / 60);
                // Hours win over minutes, and minutes must exceed 1, so 90 seconds still shows
                // "刚刚" while 150 seconds shows "2分钟前".
                if (hour > 0) {
                    t = hour + "小时前";
                } else if (min > 1) {
                    t = min + "分钟前";
                } else {
                    t = "刚刚";
                }
            }
        }catch (Exception e){
            // A null timeStamp fails on unboxing and lands here, giving an empty string.
            e.printStackTrace();
            return "";
        }
        return t;
    }

    /**
     * 根据年月日计算星期
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String getWeek(int year, int month, int day) {
        // Fields are not zero-padded, but the lenient yyyy-MM-dd parse still accepts single-digit
        // months and days. Out-of-range values roll over, so day 32 becomes the first of the next
        // month.
        String DateStr = year + "-" + month + "-" + day;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(DateStr));
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String w = "";
            if (dayOfWeek == Calendar.SUNDAY) {
                w = "周日";
            }
            if (dayOfWeek == Calendar.MONDAY) {
                w = "周一";
            }
            if (dayOfWeek == Calendar.TUESDAY) {
                w = "周二";
            }
            if (dayOfWeek == Calendar.WEDNESDAY) {
                w = "周三";
            }
            if (dayOfWeek == Calendar.THURSDAY) {
                w = "周四";
            }
            if (dayOfWeek == Calendar.FRIDAY) {
                w = "周五";
            }
            if (dayOfWeek == Calendar.SATURDAY) {
                w = "周六";
            }
            return w;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, so the label is then empty.
        return "";
    }

    public static Date getTime(int year, int month, int day) {
        String DateStr = year + "-" + month + "-" + day;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(DateStr));
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns null instead of throwing, so callers must check the result.
        return null;
    }
}
