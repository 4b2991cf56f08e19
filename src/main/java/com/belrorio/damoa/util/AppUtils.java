/*
 * Static helpers with no per-instance state. They cover Korean day labels for timestamps, Base64
 * and URL encoding, random digit strings, checks on type codes, app version comparison and push
 * notification posting. notificationBoard maps a flag to a title and a preference key, reads the
 * "pref" file to see whether that kind is enabled, and hands off to NotificationHelper by SDK
 * level. badgeUpdate reaches the running main activity through the static fields
 * CommonUtil.bAppRunned and sotong_main.mContext.
 */
package com.belrorio.damoa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong_main;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    public static final String PRIMARY_CHANNEL = "default";

    public static void badgeUpdate(Context context) {
        // The cast below assumes sotong_main.mContext holds a sotong_main, and it is only reached
        // while CommonUtil.bAppRunned is true.
        if (CommonUtil.bAppRunned) {
            sotong_main activity = (sotong_main) sotong_main.mContext;
            activity.badge_reload();
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // Below API 24 only the one-argument form exists; from API 24 on, FROM_HTML_MODE_LEGACY
        // keeps the old spacing between block elements.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(html);
        } else {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    public static String generateDigit(int digit) {
        // The argument is a bit count, not a count of decimal digits: the value is uniform in 0 to
        // 2^digit-1, so 10 gives 0 to 1023 and the text length varies. A negative count throws
        // IllegalArgumentException.
        return new BigInteger(digit, new SecureRandom()).toString();
    }

    public static String getAppFolderPath(String folderName) {
        // Only builds the path string under external storage, as the storage root plus "/" plus
        // folderName; nothing is created on disk.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName;
    }

    public static String getBase64decode(String value) {
        byte[] data = Base64.decode(value, Base64.DEFAULT);
        // Decoded bytes become text in the platform default charset, which is UTF-8 on Android.
        return new String(data);
    }

    public static String getBase64encode(String value) {
        // With Base64.DEFAULT the encoder wraps lines at 76 characters and appends a trailing
        // newline, so callers may need to trim.
        String base64 = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);

        return base64;
    }

    /**
     * Input must match yyyy-MM-dd HH:mm:ss or ParseException propagates. Days are compared as
     * formatted yyyy-MM-dd strings, so the time of day is ignored: a parsed 09:30 today gives "오늘
     * 09시30분", and older dates keep their full date before the time.
     */
    public static String getDateString(String date) throws ParseException {
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.KOREA);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        SimpleDateFormat hm = new SimpleDateFormat("HH시mm분", Locale.KOREA);
        Date pDate = sdf.parse(date);

        String refDate = ymd.format(pDate);

        Calendar cal = Calendar.getInstance();
        String today = ymd.format(cal.getTime());
        // Yesterday is now minus one calendar day, which crosses month and year edges correctly.
        cal.add(Calendar.DATE, -1);
        String yesterDay = ymd.format(cal.getTime());
        String time = hm.format(pDate);
        if(refDate.equals(today)){
            time = "오늘 " + time;
        }
        else if(refDate.equals(yesterDay)){
            time = "어제 " + time;
        }
        else{
            time = refDate + " " +time;
        }
        return time;
    }

    /**
     * Unlike the overload above, this returns only a day label, either "오늘 " or "어제 " with a
     * trailing space, or the bare yyyy-MM-dd string, with no time part.
     */
    public static String getDateString(String date, SimpleDateFormat OrinDatefm) throws ParseException {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

        Date pDate = OrinDatefm.parse(date);

        String refDate = ymd.format(pDate);

        Calendar cal = Calendar.getInstance();
        String today = ymd.format(cal.getTime());
        cal.add(Calendar.DATE, -1);
        String yesterDay = ymd.format(cal.getTime());
        // 오늘/어제가 아니면 날짜 문자열을 그대로 반환
        String time = refDate;
        if(refDate.equals(today)){
            time = "오늘 ";
        }
        else if(refDate.equals(yesterDay)){
            time = "어제 ";
        }
        return time;
    }

    public static String getURLDecode(String value) {
        String s = "";
        try {
            // A malformed percent escape throws inside decode and is caught below, so the caller
            // gets null rather than the initial empty string; for example, "a%20b" decodes to "a
            // b".
            s = URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return s;
    }

    public static String getURLEncode(String value) {
        String s = "";
        try {
            // URLEncoder turns spaces into "+", so "a b" becomes "a+b"; failures yield null.
            s = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return s;
    }

    public static String getWeekDay(String dateString, SimpleDateFormat format)
            throws ParseException {
        Date date = format.parse(dateString);

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        String week = "";

        // DAY_OF_WEEK is always 1 to 7, so one of the seven cases always sets the single-character
        // weekday.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week += "일";
                break;
            case Calendar.MONDAY:
                week += "월";
                break;
            case Calendar.TUESDAY:
                week += "화";
                break;
            case Calendar.WEDNESDAY:
                week += "수";
                break;
            case Calendar.THURSDAY:
                week += "목";
                break;
            case Calendar.FRIDAY:
                week += "금";
                break;
            case Calendar.SATURDAY:
                week += "토";
                break;
        }

        return week;

    }

    public static String get_month_string(String date) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM");
        try {
            // parseDate returns the yyyy-MM-dd format for any non-empty input, and parse reads
            // only the leading date, so a trailing time is ignored and month 03 yields
            // "<year>/03". Null or empty input makes parseDate throw, which is caught here and
            // gives null.
            String ref_date = dateformat.format(parseDate(date).parse(date));
            return ref_date;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAvailableBoardType(String boardType) {
        // The match ignores case, so "m" is accepted; a null argument throws NullPointerException
        // here.
        boolean availability =
                boardType.equalsIgnoreCase("M")
                        || boardType.equalsIgnoreCase("N")
                        || boardType.equalsIgnoreCase("S")
                        || boardType.equalsIgnoreCase("E")
                        || boardType.equalsIgnoreCase("F");
        return availability;
    }

    public static boolean isAvailableSchoolType(String schoolType) {
        // Null or empty input returns false instead of throwing; only the codes "0" to "4" pass.
        if (schoolType == null || schoolType.isEmpty())
            return false;
        return schoolType.equalsIgnoreCase("0")
                || schoolType.equalsIgnoreCase("1")
                || schoolType.equalsIgnoreCase("2")
                || schoolType.equalsIgnoreCase("3")
                || schoolType.equalsIgnoreCase("4");
    }

    public static boolean needAppUpdate(Context context, int vCode) {
        // Zero means no required version was supplied, so no update is requested.
        if (vCode == 0) {
            // Default
            return false;
        }

        try {
            int myVCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Only a strictly older install needs an update: installed 5 against 6 gives true, and
            // 5 against 5 gives false.
            return myVCode < vCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void notificationBoard(Context context, String serial, String deviceno, String flag, String message, String value1, String value2) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        String boardTitle = deviceno + "-";
        String title = "";
        String pref_name = "noti_noti_receive";
        // The title is deviceno plus "-" plus a label, and pref_name picks which user switch
        // governs this kind. "N" and "AN" match case-sensitively, so "n" falls to the default
        // branch, which keeps "noti_noti_receive" with the push_notice title. For example, flag
        // "F" with deviceno "3" gives "3-" plus push_food_today under "noti_diet_receive".
        if (flag.equalsIgnoreCase("M")) {
            title = (boardTitle + context.getString(R.string.push_message)) ;
            pref_name = "noti_commu_receive";

        } else if (flag.equals("N"))
            title = (boardTitle + context.getString(R.string.push_sms)) ;
        else if (flag.equalsIgnoreCase("F")) {
            title = (boardTitle + context.getString(R.string.push_food_today)) ;
            pref_name = "noti_diet_receive";
        } else if (flag.equalsIgnoreCase("C")) {
            title = (boardTitle + context.getString(R.string.hnotice_title)) ;
            pref_name = "hnoti_sche_receive";
        } else if (flag.equalsIgnoreCase("S")) {
            title = (boardTitle + context.getString(R.string.push_schedule)) ;
            pref_name = "noti_sche_receive";
        } else if (flag.equals("AN")) {
            // The emergency title is chosen when the marker appears anywhere in the message text.
            if (message.contains("[긴급]"))
                title = (boardTitle + context.getString(R.string.push_center_ems)) ;
            else
                title = (boardTitle + context.getString(R.string.push_center)) ;
            pref_name = "topic_center";
        } else if (flag.equalsIgnoreCase("ETN") || flag.equalsIgnoreCase("ETV")) {
            title = (boardTitle + "진로도움방");
            pref_name = "noti_parent_join_receive";
        } else if (flag.equalsIgnoreCase("NS") || flag.equalsIgnoreCase("NSA")) {
            title = (boardTitle + "학교뉴스");
            pref_name = "noti_scrap_receive";
        } else if (flag.equalsIgnoreCase("EN")) {
            title = (boardTitle + "교육뉴스");
            pref_name = "noti_release_receive";
        } else if (flag.equalsIgnoreCase("CS")) {
            title = (boardTitle + "교육행사");
            pref_name = "noti_event_receive";
        } else if (flag.equalsIgnoreCase("T")) {
            title = (boardTitle + "학부모연수");
            pref_name = "noti_traning_receive";
        } else if (flag.equalsIgnoreCase("SV")) {
            title = (boardTitle + "설문조사");
            pref_name = "noti_survey_receive";
        } else {
            title = (boardTitle + context.getString(R.string.push_notice)) ;
        }

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A missing key defaults to true, so each kind is shown until the user stores false for
        // it.
        boolean bAlarmSet = prefs.getBoolean(pref_name, true);

        if (bAlarmSet) {
            int version = android.os.Build.VERSION.SDK_INT;
            // Channels are created before either branch posts; API 26 is where notification
            // channels became required.
            notificationHelper.createChannels();
            //Android 8.0(26) 미만 버전
            if (version < 26) {
                notificationHelper.noti_OSverlow(title, message, flag, value1, flag, value2);
                //Android 8.0(26) 이상 버전
            } else {
                notificationHelper.getdefaultChannelNotification(title, message, flag, value1, flag, value2);
            }
        }
    }

    public static SimpleDateFormat parseDate(String dateStr)throws Exception {
        // For any non-null, non-empty string this returns the yyyy-MM-dd format whatever the
        // string holds. Null or empty reaches the Exception below, whose message embeds the input.
        if (dateStr != null && !dateStr.isEmpty()) {
            SimpleDateFormat[] formats = new SimpleDateFormat[3];
            formats[0] = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            formats[1] = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
            formats[2] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            if (formats.length > 0)
                return formats[0];
        }
        throw new Exception("Unknown date format: '" + dateStr + "'");
    }
}
