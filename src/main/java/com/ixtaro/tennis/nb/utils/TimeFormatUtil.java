/*
 * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp string into "yyyy-MM-dd HH:mm", dropping the
 * seconds.
 */
package com.ixtaro.tennis.nb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {

    /**
     * 转换字符串成新的时间类型
     * @param timestamps
     * @return
     */
    public static String getStrTime(String timestamps){
        String timeString="";
        // Null input gives "". Text that does not match the input pattern also gives "" after its
        // stack trace is printed.
        if(timestamps!=null&&timestamps!="") {
            String timeformat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
            try {
                Date date = sdf.parse(timestamps);
                String timeformat2 = "yyyy-MM-dd HH:mm";
                SimpleDateFormat sdf2 = new SimpleDateFormat(timeformat2);
                timeString = sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return timeString;
    }
}
