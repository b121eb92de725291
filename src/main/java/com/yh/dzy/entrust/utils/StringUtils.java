/*
 * Stateless helpers for string checks, number formatting and date conversion; each method works on
 * its own, except stringToLong, which parses through stringToDate with the pattern yyyy-MM-dd.
 * Date methods build a new SimpleDateFormat per call, using the default locale and time zone.
 */
package com.yh.dzy.entrust.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public final static String UTF_8 = "utf-8";

    /**
     * 
     * @param value
     * @return value是否为空
     */
    public static boolean isEmpty(String value) {
        // Treats null, whitespace-only text and the word null in any letter case as empty, so "
        // NULL " returns true.
        if (null == value || "".equalsIgnoreCase(value.trim()) || "null".equalsIgnoreCase(value.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when every argument is non-empty by isEmpty and all match case-insensitively. Each
     * value is compared with the one before it, so ("Ab", "aB", "AB") is true and ("a", " ") is
     * false. A call with no arguments returns true.
     */
    public static boolean isEquals(String... agrs) {
        String lastString = null;
        for (int i = 0; i < agrs.length; i++) {
            String string = agrs[i];
            if (isEmpty(string))
                return false;
            else {
                if (lastString != null) {
                    if (!string.equalsIgnoreCase(lastString))
                        return false;
                    else
                        lastString = string;
                } else {
                    lastString = string;
                }
            }
        }
        return true;
    }

    /**
     * Integer divisions truncate before the float division, so digits are cut rather than rounded:
     * 5000 B gives 100*5000/1024 = 488, then 488/100 = 4.88KB. Between 1 MiB and 10 MiB,
     * isFormatZero selects "#.00" to keep trailing zeros: 1048576 B gives 100 before the division
     * by 100, shown as "1.00MB" with the flag and "1.0MB" without it. From 1 GiB up the result is
     * in GB with at most two truncated decimals.
     */
    public static String formatFileSize(long fileSize, boolean isFormatZero) {
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormat oneZero = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileSize < 1024) {
            // Below 1024 the raw byte count is shown as is, so 0 gives "0B" and negative values
            // also land here.
            fileSizeString = String.valueOf(fileSize) + "B";
        } else if (fileSize < 10 * 1024) {
            // 比如4.0kb或4.6kb
            fileSizeString = String.valueOf((float) (100 * fileSize / 1024) / 100.0F) + "KB";
        } else if (fileSize < 100 * 1024) {
            // 比如40.0kb或46.7kb
            fileSizeString = String.valueOf((float) (10 * fileSize / 1024) / 10.0F) + "KB";
        } else if (fileSize < 1024 * 1024) {
            // 比如400kb或467kb
            fileSizeString = String.valueOf(fileSize / 1024) + "KB";
        } else if (fileSize < 10 * 1024 * 1024) {
            // 比如4.0mb或4.6mb
            if (isFormatZero)
                fileSizeString = df.format(100 * fileSize / 1024 / 1024 / 100.0F) + "MB";
            else
                fileSizeString = String.valueOf(100 * fileSize / 1024 / 1024 / 100.0F) + "MB";
        } else if (fileSize < 100 * 1024 * 1024) {
            // 比如40.0mb或46.7mb
            if (isFormatZero)
                fileSizeString = oneZero.format(10 * fileSize / 1024 / 1024 / 10.0F) + "MB";
            else
                fileSizeString = String.valueOf(10 * fileSize / 1024 / 1024 / 10.0F) + "MB";
        } else if (fileSize < 1024 * 1024 * 1024) {
            // 比如400mb或467mb
            fileSizeString = String.valueOf(fileSize / (1024 * 1024)) + "MB";
        } else {
            // 比如4.0GB或4.6GB
            fileSizeString = String.valueOf(100 * fileSize / 1024 / 1024 / 1024 / 100.0F) + "GB";
        }
        // Every branch assigns a value, so the empty initial string is never returned.
        return fileSizeString;
    }

    /**
     * Always two decimals with at least one integer digit: 0.5 gives "0.50" and 3.14159 gives
     * "3.14".
     */
    public static String formatDistance(double distance) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(distance);
    }

    public static String formatMoney(double money) {
        // The cast truncates toward zero: 25000.9 becomes 25000, which is at least 10000 and so
        // shows as 25000/10000 = 2 followed by 万, while 9999.9 shows as "9999". Negative amounts
        // always take the plain branch.
        int myPrice = (int) money;
        String price = "";
        if (myPrice < 10000) {
            price = String.valueOf(myPrice);
        } else {
            price = String.valueOf(myPrice / 10000) + "万";
        }
        return price;
    }

    public static String formatDate(String date) {
        // Keeps the first ten characters, the length of a yyyy-MM-dd prefix; a null or shorter
        // string throws.
        return date.substring(0, 10);
    }

    /**
     * Matches two to four characters from the CJK Unified Ideographs range U+4E00 to U+9FA5.
     */
    static private String nameRegEx = "[\u4e00-\u9fa5]{2,4}";

    public static boolean isName(String name) {
        Pattern pattern = Pattern.compile(nameRegEx);
        Matcher matcher = pattern.matcher(name);
        // matches() requires the whole input to fit, so a name with spaces or Latin letters fails.
        return matcher.matches();
    }

    /**
     * 格式化时间
     * 
     * @param format
     *            格式
     * @param ts
     *            毫秒
     * @return String
     */
    public static String getFormatedDateTime(String format, long ts) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        return sDateFormat.format(new Date(ts));
    }

    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        // parse reads from the start of the string and throws ParseException if nothing there fits
        // the pattern. The formatter is lenient by default, so out-of-range fields roll over; for
        // example, month 13 becomes January of the next year.
        Date date = formatter.parse(strTime);
        return date;
    }

    public static long stringToLong(String strTime) throws ParseException {
        // Gives milliseconds since the epoch for midnight at the start of that day in the default
        // time zone; text after the date part is ignored by parse.
        Date date = stringToDate(strTime, "yyyy-MM-dd");
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }

    }
}
