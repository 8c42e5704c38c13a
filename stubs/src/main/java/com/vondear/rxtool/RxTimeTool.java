// Stand-in for RxTool's RxTimeTool, written from the app's calls: formats dates and times.
package com.vondear.rxtool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RxTimeTool {
    public static String date2String(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }
}
