/*
 * Static helpers turn timestamps and millisecond durations into short display strings and read the
 * default display's pixel size. The methods share no state and can be called in any order.
 */
package app.media;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MediaUtils {

    /**
     * Checks go from the narrowest period to the widest: same day, then same week, then same
     * month, each also requiring the same year, and the first match wins; any other time falls
     * back to year/month.
     */
    public static String formatRelativeDate(long time) {
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTime(new Date());
        Calendar pickDate = Calendar.getInstance();
        pickDate.setTimeInMillis(time);
        if (nowDate.get(Calendar.DAY_OF_YEAR) == pickDate.get(Calendar.DAY_OF_YEAR) && nowDate.get(Calendar.YEAR) == pickDate.get(Calendar.YEAR)) {
            return "今天";
        } else if (nowDate.get(Calendar.WEEK_OF_YEAR) == pickDate.get(Calendar.WEEK_OF_YEAR) && nowDate.get(Calendar.YEAR) == pickDate.get(Calendar.YEAR)) {
            return "本周";
        } else if (nowDate.get(Calendar.MONTH) == pickDate.get(Calendar.MONTH) && nowDate.get(Calendar.YEAR) == pickDate.get(Calendar.YEAR)) {
            return "本月";
        } else {
            Date date = new Date(time);
            // A new formatter is built on each call, using the device's default locale and time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
            return format.format(date);
        }
    }

    /**
     * 获取屏幕的宽高大小
     *
     * @param context 上下文
     * @return 当前屏幕的宽高大小
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Index 0 holds the width and index 1 the height, both in pixels.
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * 将毫秒格式化成00:00格式的时长
     *
     * @param duration 毫秒时长
     * @return 格式化后的00:00格式的时长
     */
    public static String formatDuration(long duration) {
        // Anything under one second, including zero or negative values, is shown as one second
        // rather than zero.
        if (duration < 1000) {
            return "00:01";
        }
        // One hour or longer is printed as hours, minutes and seconds.
        if (duration >= 3600000) {
            long seconds = duration / 1000;
            // For example, 3,725,000 ms gives 3725 seconds and prints 01:02:05.
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below one hour the duration is treated as an instant after the epoch and only minutes and
        // seconds are printed. For example, 75,000 ms gives "01:15".
        Date date = new Date(duration);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 时长不受本地时区偏移影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
