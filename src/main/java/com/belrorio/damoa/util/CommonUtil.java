/*
 * Static helpers shared across the app: Blowfish encryption of strings with hex encoding,
 * device-state checks (network, GPS, NFC, Bluetooth, carrier country), input validation,
 * time-of-day arithmetic, and small file, barcode and vibration helpers. encryptString and
 * decryptString use the same key and the same hex form, so one reverses the other; decrypt and
 * encrypt work on raw bytes instead. The time helpers share one form, milliseconds since midnight
 * from timeToMillsec, which bluetoothEnableTime and isNotiTime compare against their window
 * bounds. A few public static fields are plain mutable values that any caller can read or change.
 */
package com.belrorio.damoa.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.belrorio.damoa.BuildConfig;
import com.belrorio.damoa.util.barcode.BarcodeEncoder;

public class CommonUtil {

    /**
     * These constants hold uppercase hex text, two digits per byte, in the form decryptString
     * parses; getThumbnail passes PROFILE_IMAGE_URL through decryptString before use.
     */
    public static final String ADDON_BASE_URL = "9326924A0AB2B3A9";
    public final static String APP_IMAGE_URL = "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A94DF1F0F93629C3EAC4B928F146DCD0";
    public static final String ATTEN_BASE_URL = "8BB4F593E84C5EC9";
    public static final String BASE_URL = "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F34CDF1F63755146C0902275BA3E431EBB";
    public static final String BASE_URL2 = "C993D9D46982B6B47F4FCF1CF95E4D57EA35B320F90C42FE274ED2015CB0F490";
    public static final String BOARD_BASE_URL = "C993D9D46982B6B4A388234B101DD0B726B504BFD801A00E6DBABD3BD7B37922";
    public static final String CARD_SHARE_MSG_URL = "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A";
    public static final String CARD_SHARE_NOTI_URL = "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A";
    public static final String COIN_BASE_URL = "876E7C251EA48495";
    public static final String LOCATION_BASE_URL = "B8C6EA06938E8509274ED2015CB0F490";
    public static final String MDM_BASE_URL = "98E21DE3A230575E";
    public static final String MEMBER_BASE_URL = "272FF82701CE89F0";
    public static final String MESSAGE_BASE_URL = "D6F4FEF6B5975D74902275BA3E431EBB";
    public final static String PROFILE_IMAGE_URL = "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3E945BBD61684BB8E2A4F3865AFE5E856";
    public static final String SCHOOL_BASE_URL = "592BFDD28E65322C";
    public final static String SCHOOL_LOGO_URL = "C993D9D46982B6B4182F3A592945E23A5A76066F977BCF3E290573DAB9EA5A2682BEA1C582B2359F";
    public static final String SETTING_BASE_URL = "119A2055A1CF5507902275BA3E431EBB";
    public static final String WEBVIEW_BASE_URL = "47249D149FC6B43B274ED2015CB0F490";

    /**
     * Values are in milliseconds: 10, 30, 60, 180, 360 and 720 minutes. For example, 30 * 60 *
     * 1000 = 1,800,000 ms.
     */
    public static final long[] LOCATION_INTERVAL_TIMES = new long[]{ // 위치 업데이트 텀
            10 * 60 * 1000,
            30 * 60 * 1000,
            60 * 60 * 1000,
            180 * 60 * 1000,
            360 * 60 * 1000,
            720 * 60 * 1000,
    };

    public static boolean bAppRunned = false;

    /**
     * getSpecialCharRemoved removes each entry as a literal substring through String.replace, not
     * as a regex, so no escaping is needed.
     */
    private static String[] invalidFileChars = new String[] { "?", "\\", "/", ":", "*", "\"", "<", ">", "|"};

    public static boolean checkpush;
    public static String subscribe = "";

    /**
     * Return codes of getConnectivityStatus; they are this class's own values and differ from
     * ConnectivityManager's type constants.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    /**
     * Turns hex text back into bytes and decrypts them with Blowfish under BuildConfig.URL_KEY2,
     * matching encryptString. Any exception is caught and returned as text starting with "error
     * decrypt: ", so callers always get a String and must check for that prefix. Null input or
     * input shorter than two characters skips the hex decoding step.
     */
    public static String decryptString(String value) {
        Key key = new SecretKeySpec(BuildConfig.URL_KEY2.getBytes(), "Blowfish");
        byte[] encrypted = null;
        Cipher cipher;
        try {
            if (value != null && value.length() >= 2) {

                // An odd length drops the last character because length / 2 rounds down, e.g.
                // "ABC" yields the single byte 0xAB.
                encrypted = new byte[value.length() / 2];

                for (int i = 0; i < encrypted.length; i++) {

                    // parseInt with radix 16 gives 0–255 and the cast keeps the bit pattern, e.g.
                    // "C9" → 201 → (byte) -55. A non-hex pair throws NumberFormatException, which
                    // the catch below turns into the error string.
                    encrypted[i] = (byte)Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);

                }
            }

            // "Blowfish" with no mode or padding takes the provider's default transformation;
            // encryptString uses the same string, so both sides stay matched.
            cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] original = cipher.doFinal(encrypted);
            Log.e("스쿨로고주소111", original.toString());
            // new String uses the platform default charset, the same one encryptString's getBytes
            // uses.
            return new String(original);
        } catch (Exception e) {
            return "error decrypt: " + e.getMessage();
        }
    }

    /**
     * Writes two uppercase hex digits per byte. Masking with 0xFF maps negative bytes to 0–255,
     * and values under 0x10 get a leading zero: byte -55 → "c9" → "C9", byte 5 → "05". Null input
     * returns null.
     */
    private static String bytesToHex(byte[] b) {
        if (b == null) return null;

        String result = "";

        for (int i=0; i < b.length; i++) {
            result += ((b[i] & 0xFF) < 0x10 ? "0" : "") + Integer.toHexString(b[i] & 0xFF);
        }

        return result.toUpperCase();
    }

    /**
     * True only from 07:30 inclusive to 10:00 exclusive, local time: 27,000,000 ms is 7.5 h and
     * 36,000,000 ms is 10 h. Seconds are dropped, so 09:59:59 becomes 35,940,000 ms and returns
     * true.
     */
    public static boolean bluetoothEnableTime() {

        boolean result = false;
        long afterCurrentTimeMills = CommonUtil.timeToMillsec(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));

        // 7시 30분 ~ 10시
        long triggerTime = 27000000;
        long triggerEndTime = 36000000;

        if ((afterCurrentTimeMills >= triggerTime) && (afterCurrentTimeMills < triggerEndTime)) {
            result = true;
            // 등교 블루투스 온

        }

        return result;
    }

    /**
     * Asks the adapter to turn on unless it is already on or turning on. The call does nothing on
     * devices with no adapter. The state change finishes asynchronously.
     */
    public static void bluetoothForceEnable() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {

            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON || mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {

            } else {
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * Formats each byte as two uppercase hex digits and joins them with commas, so after the split
     * hexarray[i] is byte i. The result has four strings: bytes 5–8 in full, then only the second
     * digit (the low nibble) of bytes 17–21, 22–25 and 26–28; e.g. byte 0x31 adds "1". Input
     * shorter than 29 bytes throws ArrayIndexOutOfBoundsException.
     */
    public static String[] byteArrayToHexString(byte[] raw) {
        StringBuffer hex = new StringBuffer();
        boolean first = true;
        for (final byte b : raw) {
            if (first == false)
                hex.append(",");
            hex.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
            hex.append("0123456789ABCDEF".charAt(b & 0x0F));
            first = false;
        }
        String[] hexarray = hex.toString().split(",");
        String[] result = {hexarray[5] + hexarray[6] + hexarray[7] + hexarray[8], hexarray[17].substring(1, 2) + hexarray[18].substring(1, 2) + hexarray[19].substring(1, 2) + hexarray[20].substring(1, 2) + hexarray[21].substring(1, 2), hexarray[22].substring(1, 2) + hexarray[23].substring(1, 2) + hexarray[24].substring(1, 2) + hexarray[25].substring(1, 2), hexarray[26].substring(1, 2) + hexarray[27].substring(1, 2) + hexarray[28].substring(1, 2)};

        return result;
    }

    /**
     * True only if the whole string is one or more ASCII letters or digits, so an empty string
     * gives false.
     */
    public static boolean checkAlphaNumeric(String s) {

        return s.matches("^[a-zA-Z0-9]+$");
    }

    /**
     * The .* on both sides lets matches() succeed when any Hangul jamo or syllable appears
     * anywhere. Because . does not match line terminators, a string where a newline comes before
     * the Hangul returns false.
     */
    public static boolean checkEditKr(String s) {

        return s.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
    }

    /**
     * False for an empty string, an all-space string or any string holding a space. Only the ' '
     * character counts, so tabs and other whitespace pass.
     */
    public static boolean checkEditString(String s) {

        if (s.length() == 0) return false;
        if (s.replace(" ", "").equals("")) return false;

        for (int i = 0; i < s.length(); ++i) {

            if (s.charAt(i) == ' ')
                return false;
        }
        return true;
    }

    /**
     * Checks the GPS provider only; network-based location being on does not make this true.
     */
    public static boolean checkGpsState(Context c) {

        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * False when the device has no NFC adapter; otherwise reports whether NFC is switched on now.
     */
    public static boolean checkNFC(Context context) {

        boolean isNfcEnabled = false;

        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if(null != nfcAdapter) {
            isNfcEnabled = nfcAdapter.isEnabled();
        }

        return isNfcEnabled;
    }

    /**
     * True only when a telephony manager exists, the operator name is not empty and the network
     * country ISO equals "kr", ignoring case.
     */
    public static boolean checkNetworkOperator(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            String operatorName = tm.getNetworkOperatorName();
            if (operatorName.length() > 0) {

                if (tm.getNetworkCountryIso().equalsIgnoreCase("kr"))
                    return true;
            }
        }

        return false;
    }

    /**
     * Decrypts raw ciphertext under BuildConfig.URL_KEY. On the listed crypto exceptions it prints
     * the trace and returns an empty string, since decrypted stays byte[0]; other runtime
     * exceptions still propagate.
     */
    public static String decrypt(byte[] value) {
        Key key = new SecretKeySpec(BuildConfig.URL_KEY.getBytes(), "Blowfish");
        Cipher cipher;
        byte[] decrypted = new byte[0];
        try {
            cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            decrypted = cipher.doFinal(value);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return new String(decrypted);
    }

    /**
     * Width is two thirds of the screen width and height is 0.3 × width + 80. For a 1080 px
     * screen: 1080 × 0.66666 = 719.99 → 719, then 719 × 0.3 + 80 = 295.7 → 295.
     */
    public static Bitmap drawBarCode(Context c, String text) {

        int barcodeWidth = (int)((c.getResources().getDisplayMetrics().widthPixels) * 0.66666);
        int barcodeHeight= (int)(barcodeWidth * 0.3 + 80.0);

        BarcodeEncoder barcodeEncoder = new BarcodeEncoder(c);
        barcodeEncoder.setData(text);

        return barcodeEncoder.getBitmap(barcodeWidth, barcodeHeight);
    }

    /**
     * Uses the caller's key, unlike the other crypto helpers. It returns null when a listed crypto
     * exception occurs, so callers must handle null.
     */
    public static byte[] encrypt(String key, String value) {
        Key keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher;
        byte[] encrypted = null;
        try {
            cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            encrypted = cipher.doFinal(value.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * Hex-encodes the ciphertext through bytesToHex, so the output is exactly what decryptString
     * reads back. Failures come back as text starting with "error encrypting: " instead of as
     * exceptions.
     */
    public static String encryptString(String value) {
        Key key = new SecretKeySpec(BuildConfig.URL_KEY2.getBytes(), "Blowfish");
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(value.getBytes());
            Log.e("스쿨로고주소222", bytesToHex(encrypted));
            return bytesToHex(encrypted);
        } catch (Exception e) {
            return "error encrypting: " + e.getMessage();
        }
    }

    /**
     * Only Wi-Fi and mobile map to their own codes; any other active network type, like no network
     * at all, gives TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * The folder is "damoa" under the external storage root and is created, parents included, only
     * when it does not exist yet.
     */
    public static File getMySchoolDir() {
        final String dir = Environment.getExternalStorageDirectory() + "/damoa";
        // 다음으로 폴더를 만든다
        File folder = new File(dir);
        if (!folder.exists()) {
            // create
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * For example, "a/b:c?.txt" becomes "abc.txt".
     */
    public static String getSpecialCharRemoved(String str) {
        String newStr = str;

        for (int i =0; i < invalidFileChars.length; i++) {
            String tmp = invalidFileChars[i];
            newStr = newStr.replace(tmp, "");
        }

        return newStr;
    }

    /**
     * A value longer than four characters whose first four are "http" in any case is returned as
     * is, which also covers https. Anything else, including the bare "http", gets the decrypted
     * profile image prefix, e.g. "me.jpg" → prefix + "me.jpg".
     */
    public static String getThumbnail(String url) {

        String result = url;

        if (url.length() > 4) {
            if ((url.substring(0, 4).equalsIgnoreCase("http")) || (url.substring(0, 4).equalsIgnoreCase("https"))) {

                return result;
            } else {

                return decryptString(PROFILE_IMAGE_URL) + result;
            }

        }

        return decryptString(PROFILE_IMAGE_URL) + result;
    }

    /**
     * Counts a network that is still connecting as connected; false when there is no manager or no
     * active network.
     */
    public static boolean isConnectedInternet(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null)
            return false;

        NetworkInfo ni = manager.getActiveNetworkInfo();
        if( ni == null )
            return false;

        return ni.isConnectedOrConnecting();

    }

    /**
     * Both bounds are milliseconds since midnight, inclusive. When startTime < endTime the window
     * lies within one day; otherwise it wraps past midnight. E.g. start 22:00 (79,200,000) and end
     * 07:00 (25,200,000): 23:30 (84,600,000) is true and 12:00 (43,200,000) is false. Equal bounds
     * take the wrapping branch and match every time of day.
     */
    public static boolean isNotiTime(long startTime, long endTime) {

        boolean result = false;
        long afterCurrentTimeMills = CommonUtil.timeToMillsec(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));

        if (startTime < endTime) {
            if ((afterCurrentTimeMills >= startTime) && (afterCurrentTimeMills <= endTime)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            if ((afterCurrentTimeMills >= startTime) || (afterCurrentTimeMills <= endTime)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Matches on the fully qualified class name. On newer Android versions getRunningServices
     * reports only the caller's own services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context c) {

        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a 010–019 prefix, optional "-", ")" or whitespace after it, a 3–4 digit middle,
     * optional "-" or whitespace, and a 4-digit end, with spaces allowed around the whole number.
     * "010-1234-5678", "011 123 4567" and "01012345678" all match. An empty string returns false
     * before the regex runs.
     */
    public static boolean isValidCellPhoneNumber(String cellphoneNum) {
        boolean result = false;

        if (cellphoneNum.isEmpty()) {
            return result;
        }

        String regex = "^\\s*(010|011|012|013|014|015|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(cellphoneNum);

        if (matcher.matches()) {
            result = true;

        }

        return result;
    }


    /**
     * Uses the device's default time zone and calendar.
     */
    public static boolean isWeekend() {

        boolean result;
        Calendar cal = Calendar.getInstance();

        int nWeek = cal.get(Calendar.DAY_OF_WEEK);

        if (nWeek == Calendar.SATURDAY || nWeek == Calendar.SUNDAY) {
            result = true;
        } else {
            result = false; // 평일
        }

        return result;
    }

    /**
     * Truncates to whole hours, e.g. 5,400,000 ms → 1.
     */
    public static int millsecToHour(long mills) {
        long hours = TimeUnit.MILLISECONDS.toHours(mills);
        return (int)hours;
    }

    /**
     * Gives the minutes within the hour: total minutes minus whole hours in minutes, e.g.
     * 5,400,000 ms → 90 − 60 = 30.
     */
    public static int millsecToMinute(long mills) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mills) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mills));
        return (int)minutes;
    }

    /**
     * Hours do not wrap at 24, so 90,000,000 ms gives "25:00".
     */
    public static String millsecToTimeString(long mills) {

        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(mills), TimeUnit.MILLISECONDS.toMinutes(mills) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mills)));
    }

    /**
     * Returns the epoch millis of the next hour:minute, today or tomorrow. Called at 09:00 for
     * 08:30, it returns tomorrow's 08:30. A time exactly equal to now stays today, because the
     * test is a strict >.
     */
    public static long setTriggerTime(int hour, int minute) {

        long currentTime = System.currentTimeMillis();

        long setTime = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        setTime = calendar.getTimeInMillis();

        if (currentTime > setTime) {
            // 현재 시간보다 전인 경우, 다음날 시간으로 변경
            setTime += 24 * 60 * 60 * 1 * 1000;

        }

        return setTime;
    }

    /**
     * E.g. (7, 30) → 25,200,000 + 1,800,000 = 27,000,000, the start bound used in
     * bluetoothEnableTime.
     */
    public static long timeToMillsec(int hours, int minutes) {
        long convertedMilllis = 0;

        convertedMilllis = TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);

        return convertedMilllis;
    }

    /**
     * Switches the ringer to vibrate, then vibrates once. The pattern means 0 ms delay, 500 on,
     * 100 off, 500 on, and the repeat index -1 means it does not repeat.
     */
    public static void vibrateMode(Context context) {

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 500, 100, 500};
        vibrator.vibrate(pattern, -1);

    }



}
