/*
 * Handles FCM data messages in onMessageReceived. Before dispatching, it reopens the "pref" file
 * into pref and prefs and creates a new editor, SchoolDatabase and NotificationHelper; badge_up,
 * showNotification, showLocationNotification and AllKillSosik read those fields, so they work only
 * after that setup. The prefs field here is separate from the private one in CBEInstanceIDService,
 * though both open the same file. The first branch raises badges and posts through
 * AppUtils.notificationBoard; the second handles device-level types such as sos, invite and lock
 * commands. getMymessage and update_my_message fetch one news item by idx and insert or update it
 * in SchoolDatabase.
 */
package com.belrorio.damoa.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SplashActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.main.LocationShareActivity;
import com.belrorio.damoa.service.SchoolLockService;
import com.belrorio.damoa.setting.SosAlertActivity;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.util.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM data messages, raises per-board badge counters in the "pref" file, shows
 * notifications and keeps the local school news table in step with the server. Topic messages and
 * messages with board_type exactly "C" take the first branch; all others take the second.
 * The one declared messaging service: new tokens (gcm_id) are saved by CBEInstanceIDService.onNewToken.
 */
public class CBEMessagingService extends CBEInstanceIDService {

    /**
     * 내부 동작을 위한 SharedPreference
     */
    SharedPreferences prefs;

    /**
     * 소식을 다시 받아올 학교 코드 목록
     */
    private List<String> schoolCodes;

    /**
     * SharedPreferences api로 내부 동작등을 구현하기위해 사용
     */
    private SharedPreferences.Editor editor;

    /**
     * Opened on the "pref" file at the start of every onMessageReceived call; AllKillSosik reads
     * mb_id from it, so that method needs a message to have been handled first.
     */
    public SharedPreferences pref;

    /**
     * Created anew for each received message; AllKillSosik, getMymessage and update_my_message all
     * dereference it, so they rely on onMessageReceived having set it.
     */
    public SchoolDatabase databaseHelper;

    /**
     * Notification 화면에 상단바에 주는 영향을 위한 클래스
     */
    private NotificationHelper notificationHelper;

    /**
     * Set only in the first branch of onMessageReceived. The second branch's lowercase "c" case
     * reads this.boardType and this.boardKey, so it sees whatever an earlier message on this
     * service instance left here, or empty strings if none has.
     */
    String boardKey = "";
    String boardType = "";

    /**
     * school_board api 호출
     */
    public void AllKillSosik() {
        int i = 0;
        schoolCodes = new ArrayList<String>();
        // Column 0 of each returned row is taken as a school code.
        Cursor sosikAllCursor = databaseHelper.selectAllSchoolCode();

        schoolCodes.clear();

        if (sosikAllCursor.getCount() > 0) {
            while (sosikAllCursor.moveToNext()) {
                schoolCodes.add(sosikAllCursor.getString(0));
            }
        }

        // CENTER is appended after the stored codes, so that feed is refetched even when the
        // cursor is empty; with stored codes A and B the list becomes A, B, CENTER.
        schoolCodes.add("CENTER");

        // Local rows are deleted before any request is sent. Rows come back only as each
        // asynchronous response arrives, so the table is briefly empty and keeps no rows for a
        // school whose request returns nothing.
        databaseHelper.deleteAllSosik();
        // 모두 삭제하고 DB에 다시 넣기 위해

        if (schoolCodes.size() > 0) {
            for (i = 0; i < schoolCodes.size(); i++) {
                RequestParams params = new RequestParams();
                // idx comes from SchoolLatestIdx for that code, and it is called after
                // deleteAllSosik has already run.
                params.put("idx", databaseHelper.SchoolLatestIdx(schoolCodes.get(i)));
                // mb_id falls back to an empty string when no member id is stored.
                params.put("mb_id", pref.getString("mb_id", ""));
                params.put("scode", schoolCodes.get(i));

                // school_board api로부터 응답 받음
                ApiClient.post("school_board.php", "message", params, new JsonHttpResponseHandler() {

                    // API 서버에서 응답 받음
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        try {
                            int len = response.length();
                            if (len > 0) {
                                // Each array element becomes one row. getString throws
                                // JSONException when a listed key is missing, which ends this
                                // response's loop and keeps the rows inserted before it.
                                for (int i = 0; i < len; i++) {
                                    JSONObject rowObject = response.getJSONObject(i);
                                    ContentValues values = new ContentValues();
                                    values.put("BOARD_KEY", rowObject.getString("idx"));
                                    values.put("SUBJECT", rowObject.getString("subject"));
                                    values.put("CONTENTS", rowObject.getString("content"));
                                    values.put("DATETIME", rowObject.getString("datetime"));
                                    values.put("SCHOOL_NAME", rowObject.getString("school_name"));
                                    values.put("SCHOOL_LOGO", rowObject.getString("cr_logo"));
                                    values.put("SCHOOL_CODE", rowObject.getString("sc_code"));
                                    values.put("TYPE", rowObject.getString("board_type"));
                                    // PAR_IMG and FILE_URL are both filled from file_url.
                                    values.put("PAR_IMG", rowObject.getString("file_url"));
                                    values.put("FILE_NAME", rowObject.getString("file_name"));
                                    values.put("FILE_URL", rowObject.getString("file_url"));
                                    values.put("INPUT_DATE", rowObject.getString("input_date"));
                                    values.put("PAR_VIDEO", rowObject.getString("par_video"));
                                    values.put("BOARD_NAME", rowObject.getString("board_name"));
                                    values.put("BOARD_ID", rowObject.getString("board_id"));
                                    // The flags are stored as the strings FALSE and F here,
                                    // whereas getMymessage and update_my_message put boolean false
                                    // for IS_LIKE and IS_SCRAP.
                                    values.put("IS_LIKE", "FALSE");
                                    values.put("IS_SCRAP", "FALSE");
                                    values.put("IS_PUSH", "F");
                                    databaseHelper.insertSosik(values);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * Each call resets the shared fields, then routes on the sender and board_type; the final
     * badge_reload runs after either branch unless an early return was taken.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The list is recreated per message; AllKillSosik builds its own list again anyway.
        schoolCodes = new ArrayList<String>();
        String scLogo = "";
        String scName = "";
        String message = "";
        String schoolCode = "";
        String pushType = "";

        notificationHelper = new NotificationHelper(this);
        databaseHelper = new SchoolDatabase(getBaseContext()); // DB 셋팅

        Log.e("mesage: ", remoteMessage.getData().toString());
        try {
            // getNotification() is null for data-only messages; the empty catch absorbs the
            // resulting NullPointerException so logging never stops the handling.
            Log.e("startTopic", remoteMessage.getFrom());
            Log.e("Noti??", remoteMessage.getNotification().toString());
        } catch (Exception e) {
        }

        // 내부 동작을 위한 Shared Preference
        prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // One editor is shared by badge_up and the invite and lock cases; each apply() commits
        // whatever has been put on it so far.
        editor = prefs.edit();

        Log.d("CBEMessagingService", "From: " + remoteMessage.getFrom().startsWith("/topic"));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() == 0) {
            return;
        }

        // FCM 을 받아와 switch case을 통해 notification builder
        if (remoteMessage.getFrom().startsWith("/topic") || remoteMessage.getData().get("board_type").equals("C") ) {

            // Each value is read as-is from the data map; a missing key yields null.
            scLogo = (String) remoteMessage.getData().get("sc_logo");
            message = (String) remoteMessage.getData().get("message");
            scName = (String) remoteMessage.getData().get("sc_name");
            schoolCode = (String) remoteMessage.getData().get("sc_code");
            boardType = (String) remoteMessage.getData().get("board_type");
            boardKey  = (String) remoteMessage.getData().get("board_key");
            pushType = (String) remoteMessage.getData().get("push_type");

            try {
                // Each case raises one badge counter by one; NS/NSA and ETN/ETV share a counter.
                // Types such as AN, SV, D and U fall to default and raise nothing, while ALLKILL
                // triggers a full news refetch instead of a badge.
                switch (boardType) {
                    case "N":
                        badge_up("badge_school_noti");
                        break;

                    case "M":
                        badge_up("badge_school_com");
                        break;

                    case "F":
                        badge_up("badge_school_diet");
                        break;

                    case "C":
                        badge_up("badge_school_hnoti");
                        break;

                    case "T":
                        badge_up("badge_parent_traning");
                        break;

                    case "S":
                        badge_up("badge_school_schedule");
                        break;
                    case "DR":
                        badge_up("badge_parent_dream");
                        break;

                    case "NS":
                    case "NSA":
                        badge_up("badge_news_scrap");
                        break;

                    case "EN":
                        badge_up("badge_news_release");
                        break;

                    case "ETN":
                    case "ETV":
                        badge_up("badge_parent_TIP");
                        break;

                    case "V":
                        badge_up("badge_news_event");
                        break;

                    case "P":
                        badge_up("badge_news_photo");
                        break;

                    case "ALLKILL":
                        AllKillSosik();
                        break;

                    default:
                        break;
                }
            }catch(Exception e){

            }
            // Runs after the counters change, whatever the switch did, so the launcher badge
            // reflects the new totals.
            AppUtils.badgeUpdate(this);

            // The AN message field is Base64; it is decoded with the platform default charset and
            // posted before the noti_receive and time-window checks, so AN notifications bypass
            // both.
            if (boardType.equals("AN")) {
                AppUtils.notificationBoard(getBaseContext(), schoolCode, scName,
                        boardType, new String(Base64.decode(message, Base64.DEFAULT)), boardKey, scLogo);
                return;
            }

            // D and U end here after the badge refresh, with no notification.
            if (boardType.equals("D")) {
                return;
            }

            if (boardType.equals("U")) {
                return;
            }

            // The empty block lets ALLKILL continue to the time-window check and the final else
            // below, so it may still post a notification with its body field.
            if (boardType.equals("ALLKILL")) {
                // 별도 처리 없음
            }

            // noti_receive defaults to true, so notifications stay on until it is set to false.
            if (prefs.getBoolean("noti_receive", true)) {

                // The defaults are in milliseconds: 1000*60*(60*6+30) = 23,400,000, i.e. 6 h 30
                // min, and 1000*60*(60*20) = 72,000,000, i.e. 20 h; how they compare to the clock
                // is decided by CommonUtil.isNotiTime.
                long starttime = prefs.getLong("noti_start", 1000 * 60 * (60 * 6 + 30));
                long endtime = prefs.getLong("noti_end", 1000 * 60 * (60 * 20));

                // Badges have already been raised, so a message outside the window still counts
                // but shows nothing.
                if (!CommonUtil.isNotiTime(starttime, endtime)) {

                    return;
                }
            } else {

                return;
            }

            /**
             *  게시판 별 알림 기능 설정
             */
            if (boardType.equals("T")) {
                // T, SV and DR pass "0" as the school code and use the message field as text.
                AppUtils.notificationBoard(getBaseContext(), "0", scName, boardType, message, boardKey,scLogo);
            } else if (boardType.equals("SV")) {
                AppUtils.notificationBoard(getBaseContext(), "0", scName, boardType, message,boardKey, scLogo);
            } else if (boardType.equals("DR")) {
                // 꿈 관련 push
                AppUtils.notificationBoard(getBaseContext(), "0", scName, boardType, message, boardKey,scLogo);

            } else {
                boolean appRunning = CommonUtil.bAppRunned;
                if (!boardType.equals("AN")) {
                    // Other types, e.g. N or F, send the real sc_code and show the data field body
                    // rather than message.
                    AppUtils.notificationBoard(getBaseContext(), schoolCode, scName, boardType,
                            (String) remoteMessage.getData().get("body"), boardKey,scLogo);
                }
            }

        } else {

            // Always true here, since empty data maps returned earlier.
            if (remoteMessage.getData().size() > 0) {

                Log.d("CBEMessagingService", "Message data payload: " + remoteMessage.getData());

                // This local boardType hides the field of the same name; only the lowercase "c"
                // case below reads the field through this.boardType.
                String boardType = (String) remoteMessage.getData().get("board_type");

                String body = (String) remoteMessage.getData().get("body");
                String title = (String) remoteMessage.getData().get("title");

                if (remoteMessage.getNotification() != null) {
                    Log.d("CBEMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
                }

                // Only PC and SV raise a counter in this switch; SM, SC and invite raise theirs
                // further down, and SMS does nothing.
                switch (boardType) {
                    case "PC":
                        badge_up("badge_parent_childsafe");
                        break;
                    
                    case "SV":
                        badge_up("badge_parent_survey");
                        break;

                    case "SMS":
                        break;

                    default:
                        break;
                }

                // Each block below tests independently. The version check picks ETCNoti on API 26
                // and up and ETCNotiLowOs below it, with createChannels called either way; a type
                // matching no block, such as SMS, shows nothing.
                if (boardType.equalsIgnoreCase("PC")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationHelper.createChannels();
                        notificationHelper.ETCNoti(title, body, boardType, "");
                    } else {
                        notificationHelper.createChannels();
                        notificationHelper.ETCNotiLowOs(title, body, boardType, "");
                    }
                }

                // An exact "C" already took the first branch, so only a lowercase "c" reaches this
                // block.
                if (boardType.equalsIgnoreCase("C")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            notificationHelper.createChannels();
                            // On API 26 and up, this case passes the boardType and boardKey fields
                            // left by an earlier first-branch message instead of this message's
                            // title or body.
                            AppUtils.notificationBoard(getBaseContext(), "0", "",
                                    this.boardType, "", this.boardKey, "");

                    } else {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNotiLowOs(title, body, boardType, "");

                    }

                }

                if (boardType.equalsIgnoreCase("SV")) {

                    // The variable holds sc_name, which is joined to the title with a dash: title
                    // Survey and sc_name X give Survey-X.
                    String scCode = (String) remoteMessage.getData().get("sc_name");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNoti(title + "-" + scCode, body, boardType, "");

                    } else {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNotiLowOs(title + "-" + scCode, body, boardType, "");
                    }

                }

                if (boardType.equalsIgnoreCase("SM")) {
                    // SM and SC both raise the same badge_school_message counter.
                    badge_up("badge_school_message");

                    String scCode = (String) remoteMessage.getData().get("sc_name");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNoti(title + "-" + scCode, body, boardType, "");

                    } else {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNotiLowOs(title + "-" + scCode, body, boardType, "");
                    }

                }

                if (boardType.equalsIgnoreCase("SC")) {
                    badge_up("badge_school_message");

                    String scCode = (String) remoteMessage.getData().get("sc_name");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNoti(title + "-" + scCode, body, boardType, "");

                    } else {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNotiLowOs(title + "-" + scCode, body, boardType, "");
                    }

                }


                // CC builds the same dashed title as SV, SM and SC but raises no badge.
                if (boardType.equalsIgnoreCase("CC")) {
                    String temp = (String) remoteMessage.getData().get("sc_name");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNoti(title + "-" + temp, body, boardType, "");


                    } else {

                        notificationHelper.createChannels();
                        notificationHelper.ETCNotiLowOs(title + "-" + temp, body, boardType, "");

                    }
                }
                if (boardType.equalsIgnoreCase("sos")) {

                  // sos skips noti_receive and the time window: it vibrates, then opens
                  // SosAlertActivity at once by sending a PendingIntent with title as the info
                  // extra.
                  Intent intent = new Intent(this.getBaseContext(), SosAlertActivity.class);

                    CommonUtil.vibrateMode(this);
                    intent.putExtra("info", title);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this.getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }

                if (boardType.equalsIgnoreCase("invite")) {

                    // invite_count is raised before showNotification and the place badge after it,
                    // so both still rise when showNotification returns early outside the allowed
                    // hours.
                    int count = prefs.getInt("invite_count", 0);
                    count += 1;
                    editor.putInt("invite_count", count);
                    editor.apply();
                    // The invite_from string is appended to the sender's title, so a title T
                    // becomes T followed by that string.
                    title += getString(R.string.invite_from);

                    showNotification(boardType, title);
                    badge_up("place");
                }

                // Both attend types go to showNotification, which applies an extra time window for
                // attend_duplicate.
                if (boardType.equalsIgnoreCase("attend_capsule")
                        || boardType.equalsIgnoreCase("attend_duplicate")) {

                    showNotification(boardType, title);

                }

                if (boardType.equalsIgnoreCase("gcm_lock")) {
                    // gcm_lock and gcm_unlock are opposites: the first clears private_unlock and
                    // starts SchoolLockService, the second sets it and stops that service; the
                    // flag is applied before the service call.
                    editor.putBoolean("private_unlock", false);
                    editor.apply();
                    Intent pushIntent = new Intent(this, SchoolLockService.class);
                    startService(pushIntent);
                }

                if (boardType.equalsIgnoreCase("gcm_unlock")) {

                    editor.putBoolean("private_unlock", true);
                    editor.apply();

                    Intent pushIntent = new Intent(this, SchoolLockService.class);
                    stopService(pushIntent);
                }

                if (boardType.equalsIgnoreCase("normal")) {

                    showNotification(boardType, title);
                }

                if (boardType.equalsIgnoreCase("shared_mylocation")) {

                    showLocationNotification(title);
                }
                // This posts again under the same id 10001, so the second notify replaces the
                // first rather than adding another.
                if (boardType.equalsIgnoreCase("shared_mylocation")) {

                    showLocationNotification(title);
                }

                if (boardType.equalsIgnoreCase("safezone_refresh")) {

                    new ProximityAlertThread(this).start();
                }

                if (boardType.equalsIgnoreCase("school_message")) {

                    Log.e(boardType, boardType);
                }

            }
        }

        // 앱이 실행중일 때 메인 화면의 배지 숫자를 갱신한다.
        if (CommonUtil.bAppRunned) {
            ((sotong_main) sotong_main.mContext).badge_reload();
        }


    }

    /**
     * Show Notification without parsing
     *
     * @param title
     */

    private void showLocationNotification(String title) {

        // location_share_noti defaults to true; this preference alone gates the notification, with
        // no noti_receive or time-window check.
        if (prefs.getBoolean("location_share_noti", true)) {

        } else {
            return;
        }

        // The title is a fixed string, and the incoming title is used as the body text.
        String notiTitle = getString(R.string.noti_location_update);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.noti_large_share);

        Intent intent = new Intent(this, LocationShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        // The builder names channel id damoa; on API 26 and up Android drops a notification whose
        // channel does not exist.
        notificationHelper.createChannels();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this, "damoa")
                .setSmallIcon(R.drawable.logo_white_64)
                .setColor(0x959595) // change background color of notification
                .setLargeIcon(largeIcon) // set large icon
                .setContentTitle(notiTitle) // set content title
                .setContentText(title) // set content text
                .setPriority(Notification.PRIORITY_HIGH) // set priority to
                // high for heads-up
                .setDefaults(Notification.DEFAULT_ALL) // vibrate, sound, light
                // are updated
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title)) // expandable
                // notification
                .setContentIntent(pendingIntent); // open activity when user
        // clicks

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Show notification, id to update current notification
        notificationManager.notify(10001,
                notificationBuilder.build());

    }

    /**
     * 알림 표시
     *
     * @param type
     * @param title
     */

    private void showNotification(final String type, String title) {

        // This is the same noti_receive and time-window gate as the first branch of
        // onMessageReceived, with the same 6 h 30 min and 20 h defaults.
        if (prefs.getBoolean("noti_receive", true)) {

            long starttime = prefs.getLong("noti_start", 1000 * 60 * (60 * 6 + 30));
            long endtime = prefs.getLong("noti_end", 1000 * 60 * (60 * 20));

            if (!CommonUtil.isNotiTime(starttime, endtime)) {
                return;
            }
        } else {
            return;
        }

        String notiTitle;
        Bitmap largeIcon;
        // The type picks the title string and large icon; a type matching none of these, such as
        // normal, gets app_name and the default icon.
        if (type.equalsIgnoreCase("place")) {
            notiTitle = getString(R.string.noti_safezone);
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.noti_large_zone);

        } else if (type.equalsIgnoreCase("invite")) {
            notiTitle = getString(R.string.noti_invite);
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.noti_large_invite);

        } else if (type.equalsIgnoreCase("attend_capsule")) {
            notiTitle = getString(R.string.noti_attend);
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.noti_large_attend);
        } else if (type.equalsIgnoreCase("attend_duplicate")) {

            // attend_duplicate must also pass a second window; its defaults are 1000*60*(60*15) =
            // 54,000,000 ms (15 h) and 1000*60*(60*16) = 57,600,000 ms (16 h).
            long starttime = prefs.getLong("outnoti_starh", 1000 * 60 * (60 * 15));
            long endtime = prefs.getLong("outnoti_endh", 1000 * 60 * (60 * 16));

            if (!CommonUtil.isNotiTime(starttime, endtime)) {
                return;
            }

            notiTitle = getString(R.string.noti_attend);
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.noti_large_attend);

        } else {
            notiTitle = getString(R.string.app_name);
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.noti_large_default);
        }

        // Tapping opens SplashActivity, with CLEAR_TOP removing activities above it if it is
        // already in the task.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        notificationHelper.createChannels();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this, "damoa")
                .setSmallIcon(R.drawable.logo_white_64)
                .setColor(0x959595) // change background color of notification
                .setLargeIcon(largeIcon) // set large icon
                .setContentTitle(notiTitle) // set content title
                .setContentText(title) // set content text
                .setPriority(Notification.PRIORITY_HIGH) // set priority to high for heads-up
                .setDefaults(Notification.DEFAULT_ALL) // vibrate, sound, light are updated
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title)) // expandable notification
                .setContentIntent(pendingIntent); // open activity when user clicks notification

        // The fixed id 10000 means a new general notification replaces one still showing; an
        // invite followed by an attend message leaves only the attend one.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification 추가
        notificationManager.notify(10000, notificationBuilder.build());

    }

    /**
     * Reads the counter under the given key, defaulting to 0, and writes count+1 through the
     * shared editor, so a stored 3 becomes 4. Needs prefs and editor set by onMessageReceived
     * first.
     */
    public void badge_up(String get) {

        int count = prefs.getInt(get, 0);
        count += 1;
        editor.putInt(get, count).apply();

    }

    // idx 에 해당하는 소식을 받아와 DB에 저장한다.
    public void getMymessage(int idx) {

        // Fetches one item by idx from get_school_content.php and inserts the first array element.
        // It then calls change_noti and badge_reload on sotong_main.mContext without the
        // bAppRunned check that update_my_message makes.
        RequestParams params = new RequestParams();
        params.put("idx", idx);

        Log.e("idx", params.toString());

        ApiClient.post("get_school_content.php", "message",
                params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        try {
                            // An empty array inserts nothing and leaves the main screen untouched.
                            if ((response.length() > 0)) {

                                JSONObject rowObject = response.getJSONObject(0);

                                ContentValues values = new ContentValues();
                                values.put("BOARD_KEY", rowObject.getString("idx"));
                                values.put("SUBJECT", rowObject.getString("subject"));
                                values.put("CONTENTS", rowObject.getString("content"));
                                values.put("DATETIME", rowObject.getString("datetime"));
                                values.put("SCHOOL_NAME", rowObject.getString("school_name"));
                                values.put("SCHOOL_LOGO", rowObject.getString("cr_logo"));
                                values.put("SCHOOL_CODE", rowObject.getString("sc_code"));
                                values.put("TYPE", rowObject.getString("board_type"));
                                values.put("PAR_IMG", rowObject.getString("file_url"));
                                values.put("FILE_NAME", rowObject.getString("file_name"));
                                values.put("FILE_URL", rowObject.getString("file_url"));
                                values.put("INPUT_DATE", rowObject.getString("input_date"));
                                values.put("PAR_VIDEO", rowObject.getString("par_video"));
                                values.put("BOARD_NAME", rowObject.getString("board_name"));
                                values.put("BOARD_ID", rowObject.getString("board_id"));
                                // IS_LIKE and IS_SCRAP are put as boolean false here, not as the
                                // string FALSE used by AllKillSosik.
                                values.put("IS_LIKE", false);
                                values.put("IS_SCRAP", false);
                                values.put("IS_PUSH", "F");

                                databaseHelper.insertSosik(values);
                                ((sotong_main) sotong_main.mContext).change_noti();
                                ((sotong_main) sotong_main.mContext).badge_reload();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 비동기 모드로 응답을 받는다.
                     */
                    @Override
                    public boolean getUseSynchronousMode() {

                        // Returning false keeps the handler asynchronous, and the empty setter
                        // below ignores any attempt to change that.
                        return false;
                    }

                    @Override
                    public void setUseSynchronousMode(boolean sync) {

                    }

                });
    }


    /**
     * Sends the same request as getMymessage but rewrites the existing row for idx through
     * updateSosik instead of inserting a new one.
     */
    public void update_my_message(final int idx) {

        RequestParams params = new RequestParams();
        params.put("idx", idx);

        ApiClient.post("get_school_content.php", "message", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public boolean getUseSynchronousMode() {
                        return false;
                    }

                    @Override
                    public void setUseSynchronousMode(boolean sync) {
                    }

                    // Overrides only the String-body failure callback. On that failure it logs the
                    // error and does not re-post. Failures delivered as JSON use other callbacks
                    // and do not retry.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(CBEMessagingService.class.getSimpleName(), "update_my_message failed: " + statusCode, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                        try {
                            // The full response is logged before parsing.
                            Log.e(CBEMessagingService.class.getSimpleName(), response.toString());
                            if (response.length() > 0) {
                                JSONObject rowObject = response.getJSONObject(0);
                                ContentValues values = new ContentValues();

                                values.put("BOARD_KEY", rowObject.getString("idx"));
                                values.put("SUBJECT", rowObject.getString("subject"));
                                values.put("CONTENTS", rowObject.getString("content"));
                                values.put("DATETIME", rowObject.getString("datetime"));
                                values.put("SCHOOL_NAME", rowObject.getString("school_name"));
                                values.put("SCHOOL_LOGO", rowObject.getString("cr_logo"));
                                values.put("SCHOOL_CODE", rowObject.getString("sc_code"));
                                values.put("TYPE", rowObject.getString("board_type"));
                                values.put("PAR_IMG", rowObject.getString("file_url"));
                                values.put("FILE_NAME", rowObject.getString("file_name"));
                                values.put("FILE_URL", rowObject.getString("file_url"));
                                values.put("INPUT_DATE", rowObject.getString("input_date"));
                                values.put("PAR_VIDEO", rowObject.getString("par_video"));
                                values.put("BOARD_NAME", rowObject.getString("board_name"));
                                values.put("BOARD_ID", rowObject.getString("board_id"));
                                values.put("IS_LIKE", false);
                                values.put("IS_SCRAP", false);
                                values.put("IS_PUSH", "F");

                                // The idx passed in, not the idx field of the response, selects
                                // the row to update.
                                databaseHelper.updateSosik(values, idx);

                                // The main screen is refreshed only while CommonUtil.bAppRunned is
                                // set, since sotong_main.mContext is cast and dereferenced here.
                                if (CommonUtil.bAppRunned) {
                                    ((sotong_main) sotong_main.mContext).change_noti();
                                    ((sotong_main) sotong_main.mContext).badge_reload();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

}
