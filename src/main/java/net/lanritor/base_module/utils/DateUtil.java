/*
 * Turns millisecond timestamps into display strings. `format` is the base helper, and the other
 * methods call it. `getTimeStateNew` and `getTimeAgo` build relative "time ago" labels by
 * comparing the input with the current clock. `setRecordDay` stamps date headers onto a record
 * list. `isCurYear` compares the input's year with the current year.
 */
package net.lanritor.base_module.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lanritor.base_module.data.TimeRecordContentBean;

public class DateUtil {
    /**
     * Millisecond units used to bucket time differences; `DAY_MILLIS` is 86,400,000.
     */
    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * 时间戳转换成字符窜
     */
    public static String format(long timeMillis, String format) {
        // A new formatter is built on every call, so the pattern can differ per call; the date is
        // rendered in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(timeMillis));
    }

    // 使用Timestamp实现来获得比较时间
    public static String getTimeStateNew(String timesamp) {
        // 判断传进来的时间戳是10位还是13位
        if (Long.valueOf(timesamp) / Long.valueOf("1000000000000") < 1 && Long.valueOf(timesamp) / Long.valueOf("1000000000") >= 1) {
            timesamp = timesamp + "000";
        }
        // 获得时间戳
        Timestamp old = new Timestamp(Long.valueOf(timesamp));
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // 时间格式化
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        //计算时间差
        long diff = now.getTime() - old.getTime();
        // Whole days, truncated: a 50-hour difference gives 2 ("2天前"), and 30 hours gives 1. A
        // timestamp in the future gives a negative diff and falls through to "刚刚".
        long day = diff / DAY_MILLIS;
        if (day < 3) {
            // 一到两天的显示“xx天前”
            if (day <= 2 && day >= 1) {
                return day + "天前";
            }
            // 一天之内的按小时算
            long by_hour = diff / HOUR_MILLIS;
            if (by_hour >= 1) {
                return by_hour + "小时前";
            }
            // 一小时之内按分钟算
            long by_minute = diff / MINUTE_MILLIS;
            if (by_minute >= 1) {
                return by_minute + "分钟前";
            }
            // 一分钟之内显示“刚刚”
            return "刚刚";
        }
        //显示具体的时间格式
        return sdf.format(old);
    }

    /**
     * 获取友好型时间
     */
    public static String getTimeAgo(long time) {
        long ago = System.currentTimeMillis() - time;
        // Buckets are checked from smallest to largest, so 90 minutes gives "1小时前" and 45 days in
        // the current year gives "M-d".
        if (ago < MINUTE_MILLIS) {
            return "刚刚";
        }
        if (ago < HOUR_MILLIS) {
            return (ago / MINUTE_MILLIS) + "分钟前";
        }
        if (ago < DAY_MILLIS) {
            return (ago / HOUR_MILLIS) + "小时前";
        }
        if (ago < DAY_MILLIS * 30) {
            return (ago / DAY_MILLIS) + "天前";
        }
        if (ago > DAY_MILLIS * 30) {
            if (isCurYear(time)) {
                return format(time, "M-d");
            } else {
                return format(time, "yyyy-M-d");
            }
        }
        // Reached only when `ago` equals exactly 30 days.
        return format(time, "yyyy-M-d");
    }

    /**
     * 设置时间值
     */
    public static void setRecordDay(List<TimeRecordContentBean.DataBean.RecordsBean> recordsBeanList) {
        if (recordsBeanList == null) {
            return;
        }
        // Holds the last date label that was shown, so only the first record of each run of
        // same-day records gets a label. A date that comes back after a different date is labelled
        // again.
        String curTime = "";
        for (int i = 0; i < recordsBeanList.size(); i++) {
            String newTime = format(recordsBeanList.get(i).getCreateTime(), "yyyy年M月d日");
            if (newTime.equals(curTime)) {
                recordsBeanList.get(i).setDataTime("");
            } else {
                recordsBeanList.get(i).setDataTime(newTime);
                curTime = newTime;
            }
        }
    }

    /**
     * 是否为今年
     */
    public static boolean isCurYear(long time) {
        // Both years are formatted in the default time zone and compared as strings.
        String curyear = format(System.currentTimeMillis(), "yyyy");
        String newyear = format(time, "yyyy");
        if (newyear.equals(curyear)) {
            return true;
        }
        return false;
    }
}
