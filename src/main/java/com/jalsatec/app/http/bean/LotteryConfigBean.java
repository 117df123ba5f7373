/*
 * Weekly draw window: a weekday from 1 (Monday) to 7 (Sunday), and start and end times as
 * hour:minute text. getWeekDay returns the Chinese weekday label, and getCanLote tests whether now
 * falls inside this week's window.
 */
package com.jalsatec.app.http.bean;

import java.util.Calendar;

public class LotteryConfigBean {
    private int         week_day;   //1周一 ... 7周日
    private String      day_time_start; //开奖时间 时分
    private String      day_time_end; //开奖时间 时分

    public String getWeekDay() {
        String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // Uses index week_day - 1, so 1 gives the Monday label; values outside 1 to 7 throw.
        return weeks[week_day - 1];
    }

    public String getTimeStart() {
        return day_time_start;
    }

    public String getTimeEnd() {
        return day_time_end;
    }

    public boolean getCanLote() {
        String[] timeStart = day_time_start.split(":");
        String[] timeEnd = day_time_end.split(":");
        Calendar calendar = Calendar.getInstance();
        int[] weekArr = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        // Moves today's date to the configured weekday of the current week, keeping now's seconds
        // and milliseconds; which week that is follows the Calendar's first day of week. For
        // example, week_day 3 gives WEDNESDAY, and a start of "20:30" sets hour 20 and minute 30.
        calendar.set(Calendar.DAY_OF_WEEK, weekArr[week_day - 1]);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStart[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(timeStart[1]));
        // Before the start instant the window is closed.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) { //还没到开始时间
            return false;
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeEnd[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(timeEnd[1]));
            // The end bound is inclusive, so a current time equal to the end instant still returns
            // true.
            return calendar.getTimeInMillis() >= System.currentTimeMillis();
        }
    }
}
