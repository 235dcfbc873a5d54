/*
 * Turns a named reporting interval into a pair of yyyy-MM-dd strings stored in startDate and
 * enddate. The Calendar it is given is moved in place while the dates are computed. The
 * one-argument overload uses the current time. Any name that no case matches falls through to a
 * three-month window ending on the given day.
 */
package com.crm.tigris.newlife;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSetter {
    /**
     * Results of the most recent setDate call; both stay empty until it runs, so a caller should
     * read them only after calling it.
     */
    String startDate = "";
    String enddate = "";
    void setDate(String interval){
        // A fresh Calendar is passed here, so the caller never sees the object that the other
        // overload mutates.
        setDate(interval, Calendar.getInstance());
    }

    /** The range for the given day as today; every range ends the day after its last day. */
    void setDate(String interval, Calendar c){
        // With Sunday as the first day of the week, setting DAY_OF_WEEK to SUNDAY below lands on
        // the Sunday at or before the current day, so weeks run Sunday to Saturday.
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        switch (interval){
            case "Today" :{
                c.setTime(c.getTime());
                startDate = df.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH,1);
                enddate = df.format(c.getTime());
                break;
            }
            case "Yesterday":{
                enddate = df.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH,-1);
                startDate = df.format(c.getTime());
                break;
            }
            case "ThisWeek":{
                c.setTime(c.getTime());
                // A Wednesday, for example, moves back three days to its Sunday; the end is the
                // Sunday seven days later, and stepping back seven restores the start.
                c.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                c.add(Calendar.DAY_OF_MONTH, 7);
                enddate = df.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -7);
                startDate = df.format(c.getTime());
                break;
            }
            case "LastWeek":{
                c.setTime(c.getTime());
                c.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                enddate = df.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, -7);
                startDate = df.format(c.getTime());
                break;
            }
            case "ThisMonth":{
                c.setTime(c.getTime());
                c.add(Calendar.DAY_OF_MONTH,1);
                enddate = df.format(c.getTime());
                c.add(Calendar.DAY_OF_MONTH,-1);
                c.set(Calendar.DAY_OF_MONTH,1);
                startDate = df.format(c.getTime());
                break;
            }
            case "LastMonth":{
                c.setTime(c.getTime());
                c.add(Calendar.MONTH,-1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(c.getTime());
                // Jumping to the month's last day and adding one gives the first of the current
                // month, whether that month has 28, 29, 30 or 31 days.
                c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DAY_OF_MONTH));
                c.add(Calendar.DAY_OF_MONTH,1);
                enddate = df.format(c.getTime());
                break;
            }
            case "ThisQuarter":{
                // Integer division floors the zero-based month to its quarter's first month: month
                // 7 gives 7 / 3 * 3 = 6.
                final int quarter = c.get(Calendar.MONTH) / 3 * 3;
                c.set(Calendar.MONTH, quarter);
                c.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(c.getTime());
                c.add(Calendar.MONTH, 3);
                enddate = df.format(c.getTime());
                break;
            }
            case "LastQuarter":{
                final int quarter = c.get(Calendar.MONTH) / 3 * 3;
                c.set(Calendar.MONTH, quarter);
                c.set(Calendar.DAY_OF_MONTH,1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                enddate = df.format(c.getTime());
                // step back from the start of this quarter to the start of the previous one
                c.add(Calendar.MONTH, -3);
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                startDate = df.format(c.getTime());
                break;
            }
            default:{
                c.setTime(c.getTime());
                enddate = df.format(c.getTime());
                // Calendar.add clamps the day when the earlier month is shorter, so the start
                // never rolls over into the following month.
                c.add(Calendar.MONTH,-3);
                startDate = df.format(c.getTime());
            }
        }
    }
}
