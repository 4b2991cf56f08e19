/*
 * Checks how CBEMessagingService handles pushed data messages under Robolectric. Each test writes
 * the "pref" SharedPreferences, feeds a Bundle to onMessageReceived through push, then checks
 * badge counters in prefs, the notifications on the shadow NotificationManager, and the intents
 * behind their content PendingIntents. setUp runs in a set order: Firebase is initialised,
 * RecordingClient is installed so requests are captured, and the member prefs and an open
 * notification window are written, all before the service is built. Captured requests wait until a
 * test calls reply, so any assertion that needs the server's answer comes after that call.
 */
package com.belrorio.damoa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.belrorio.damoa.Background;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SplashActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.main.LocationShareActivity;
import com.belrorio.damoa.main_parents.ParentsActivity;
import com.belrorio.damoa.notice.SchoolMessageActivity;
import com.belrorio.damoa.receiver.ProximityAlertReceiver;
import com.belrorio.damoa.service.SchoolLockService;
import com.belrorio.damoa.setting.SosAlertActivity;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.CommonUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every test runs with LocationHost in place of LocationManager's shadow, so proximity alerts are
 * collected in its static list instead of being registered with the framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CBEMessagingServiceTest.LocationHost.class)
public class CBEMessagingServiceTest {
    private Application app;
    /**
     * A fresh RecordingClient is installed for each test; every request the service makes is
     * recorded here and stays unanswered until the test replies to it.
     */
    private RecordingClient server;
    /**
     * Built once per test, after the prefs are written, and driven directly through
     * onMessageReceived and onNewToken.
     */
    private CBEMessagingService service;
    /**
     * The same "pref" file the service reads and writes, so tests can set switches before a push
     * and read badge counts after it.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        // The flag is static and outlives a test; the home-screen test leaves it set, so it is
        // cleared here to give every test the same starting state.
        CommonUtil.bAppRunned = false;
        // The alert list is static on LocationHost, so it is emptied here or the per-zone count
        // would include earlier tests' alerts.
        LocationHost.alerts.clear();
        server = RecordingClient.install();
        pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // mb_id and mb_name come back out of the service as request params and proximity-alert
        // extras, which is why later asserts expect these exact values.
        pref.edit().putString("mb_id", "kid1").putString("mb_name", "철수").apply();
        // Open window by default, so a notification is hidden only when a test shuts the window or
        // turns off a switch.
        window(true);
        service = Robolectric.buildService(CBEMessagingService.class).create().get();
    }

    /** The notification window: open (start == end matches all day) or shut (an hour that is not now). */
    private void window(boolean open) {
        // The window is kept in milliseconds, counted in hours.
        long hour = 60 * 60 * 1000L;
        // Shut case: before noon the window is 13:00–14:00, from noon on it is 01:00–02:00, so it
        // never contains the current hour; at 09:30 start is 13 × 3,600,000 = 46,800,000.
        long start = open ? 0 : Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 13 * hour : hour;
        // The open window stores start 0 and end 0, and the javadoc's start == end rule turns that
        // into the whole day.
        pref.edit().putLong("noti_start", start).putLong("noti_end", open ? 0 : start + hour).apply();
    }

    /** Delivers a data message as the push host does; notifications shown before it are cleared. */
    private void push(String from, String... keyValues) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The Bundle becomes the message's data; "from" holds the sender or topic, such as
        // /topics/S1 for school boards or a plain sender for the rest.
        Bundle data = new Bundle();
        data.putString("from", from);
        // Arguments are read in key/value pairs, so push("x", "board_type", "C") sets board_type
        // to C; an odd count throws out of bounds.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        // Called on the test thread, so anything the service does synchronously is finished when
        // this returns.
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void board(String type) {
        // Every board push comes from the S1 school topic with board key 77 and an empty logo;
        // "body" and "message" differ so tests can see which one a type shows as the text.
        push("/topics/S1", "board_type", type, "board_key", "77", "sc_code", "S1", "sc_name", "한빛초",
                "sc_logo", "", "body", "내용", "message", "메시지");
    }

    /** Notification ids and their PendingIntents' request codes are the wall-clock second: wait for the next one. */
    private static void nextSecond() throws InterruptedException {
        // Used between two pushes that open the same activity: a new second gives the second
        // PendingIntent its own request code, so its extras are not those of an earlier
        // PendingIntent with the same intent and code.
        long second = System.currentTimeMillis() / 1000L;
        while (System.currentTimeMillis() / 1000L == second) Thread.sleep(10);
    }

    private List<Notification> shown() {
        // Reads what was posted since the last push, because push cancels everything first.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification last() {
        // Exactly one notification must be showing, which holds only because push clears older
        // ones.
        assertEquals(1, shown().size());
        return shown().get(0);
    }

    private static Intent target(Notification n) {
        // The Intent the notification opens on tap, taken from the PendingIntent's shadow.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void theHostsDeliveryBroadcastReachesTheInstanceIdReceiver() {
        // The broadcast the push host sends to this package; only manifest-declared receivers are
        // checked.
        Intent delivery = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(delivery, 0);
        // One receiver must match: FirebaseInstanceIdReceiver, guarded by the SEND permission, so
        // only a sender holding that permission can deliver messages.
        assertEquals(1, receivers.size());
        assertEquals(FirebaseInstanceIdReceiver.class.getName(), receivers.get(0).activityInfo.name);
        assertEquals("com.google.android.c2dm.permission.SEND", receivers.get(0).activityInfo.permission);
    }

    @Test
    public void aNewTokenIsSavedAsGcmId() {
        // A refreshed token is stored under gcm_id, and no other state is checked.
        service.onNewToken("token-1");
        assertEquals("token-1", pref.getString("gcm_id", null));
    }

    @Test
    public void aBoardPushNotifiesOnTheAppChannelAndItsTapOpensThePost() throws Exception {
        // An N board push counts one badge_school_noti, posts on the damoa channel, and takes its
        // title from the school name plus a per-type suffix and its text from body.
        board("N");

        assertEquals(1, pref.getInt("badge_school_noti", 0));
        Notification n = last();
        assertEquals("damoa", n.getChannelId());
        assertEquals("한빛초-학교 알림", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("내용", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = target(n);
        // The tap opens PushDetailUtil with the board key, type and logo copied into detail_*
        // extras; the empty logo stays an empty string, not null.
        assertEquals(PushDetailUtil.class.getName(), tap.getComponent().getClassName());
        assertEquals("77", tap.getStringExtra("detail_board_key"));
        assertEquals("N", tap.getStringExtra("detail_board_type"));
        assertEquals("", tap.getStringExtra("detail_sc_logo"));

        // T opens ParentsActivity on tab 0 and shows message rather than body as its text.
        board("T");
        assertEquals(ParentsActivity.class.getName(), target(last()).getComponent().getClassName());
        assertEquals(0, target(last()).getIntExtra("tabIndex", -1));
        assertEquals("한빛초-학부모연수", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("메시지", last().extras.getString(Notification.EXTRA_TEXT));
        // T and DR both target ParentsActivity, so the next second gives DR a separate
        // PendingIntent carrying tab 1.
        nextSecond();
        board("DR");
        assertEquals(1, target(last()).getIntExtra("tabIndex", -1));
    }

    @Test
    public void aPushWhileTheHomeIsOpenShowsItsBadgeThere() throws Exception {
        // Opening the home screen sets the running-app flag, so the push refreshes the badges
        // there.
        sotong_main home = Robolectric.buildActivity(sotong_main.class).setup().get();
        board("M");
        Background.awaitPost(); // badge_reload posts from its own thread
        // Only the badge for the pushed type, M here, becomes visible; N stays hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.M_Badge).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.N_Badge).getVisibility());
        // The flag is cleared here as well, since the activity is not kept after this test.
        CommonUtil.bAppRunned = false; // the home is gone with this test
    }

    @Test
    public void eachBoardTypeCountsItsOwnBadge() {
        // Notifications switched off: badge counting still has to happen for every type.
        pref.edit().putBoolean("noti_receive", false).apply();
        // Sixteen board types pushed on the school topic, each once.
        String[] types = {"N", "M", "F", "T", "S", "DR", "NS", "NSA", "EN", "ETN", "ETV", "V", "P", "D", "U", "X"};
        for (String type : types) board(type);
        // C comes from a plain sender with an empty message.
        push("sender", "board_type", "C", "board_key", "5", "sc_name", "한빛초", "message", "");

        String[] badges = {"badge_school_noti", "badge_school_com", "badge_school_diet", "badge_parent_traning",
                "badge_school_schedule", "badge_parent_dream", "badge_news_release", "badge_news_event",
                "badge_news_photo", "badge_school_hnoti"};
        // Ten counters reach 1 and two reach 2, a total of 14 for 17 pushes, so some counters are
        // shared and some pushes move none of these counters.
        for (String badge : badges) assertEquals(badge, 1, pref.getInt(badge, 0));
        assertEquals(2, pref.getInt("badge_news_scrap", 0));
        assertEquals(2, pref.getInt("badge_parent_TIP", 0));
        // With noti_receive off, every push only counted and none was shown.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void theSwitchTheTimeWindowAndTheTypeSwitchGateBoardNotifications() {
        // A shut window hides the notification but still counts the badge.
        window(false);
        board("M");
        assertTrue(shown().isEmpty());
        assertEquals(1, pref.getInt("badge_school_com", 0));

        window(true);
        // noti_commu_receive mutes M only; F in the next push still shows.
        pref.edit().putBoolean("noti_commu_receive", false).apply();
        board("M");
        assertTrue(shown().isEmpty());
        board("F");
        assertEquals("한빛초-오늘의 식단", last().extras.getString(Notification.EXTRA_TITLE));

        // The main switch mutes F too.
        pref.edit().putBoolean("noti_receive", false).apply();
        board("F");
        assertTrue(shown().isEmpty());

        // AN (the education office) shows at once, whatever noti_receive says, muted only by topic_center
        String text = Base64.encodeToString("[긴급] 휴교".getBytes(), Base64.DEFAULT);
        // The center topic's text is Base64 of the literal above and is shown decoded, titled with
        // the sender name plus the office-alert suffix.
        push("/topics/CENTER", "board_type", "AN", "sc_name", "교육청", "message", text, "sc_logo", "");
        assertEquals("교육청-교육청 긴급 알림", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("[긴급] 휴교", last().extras.getString(Notification.EXTRA_TEXT));
        // topic_center off silences the center alert even though the window is open.
        pref.edit().putBoolean("topic_center", false).apply();
        push("/topics/CENTER", "board_type", "AN", "sc_name", "교육청", "message", text, "sc_logo", "");
        assertTrue(shown().isEmpty());
    }

    @Test
    public void allKillRebuildsTheNewsOfEachSchoolAndTheCenter() {
        // Seeds one school, S1, and one old notice row, so the wipe and rebuild can be seen.
        SchoolDatabase db = new SchoolDatabase(app);
        ContentValues school = new ContentValues();
        school.put("code", "S1");
        school.put("cl_info", "1-1");
        db.insertSchool(school);
        ContentValues old = new ContentValues();
        old.put("BOARD_KEY", "1");
        old.put("SCHOOL_CODE", "S1");
        old.put("TYPE", "N");
        db.insertSosik(old);

        // ALLKILL empties the notice table at once, then asks the server for each saved school's
        // news, followed by CENTER's.
        board("ALLKILL");

        assertEquals(0, db.selectNotice().getCount());
        // Two requests in this order: S1 first, then CENTER with the member id.
        assertEquals(2, server.calls.size());
        assertEquals("S1", server.calls.get(0).param("scode"));
        assertEquals("CENTER", server.calls.get(1).param("scode"));
        assertEquals("kid1", server.calls.get(1).param("mb_id"));
        // Only S1's request is answered; the table holds the returned row when reply returns, with
        // board key 90 in place of the wiped key 1.
        server.calls.get(0).reply("[{\"idx\":\"90\",\"subject\":\"제목\",\"content\":\"내용\",\"datetime\":\"2026-12-01\","
                + "\"school_name\":\"한빛초\",\"cr_logo\":\"\",\"sc_code\":\"S1\",\"board_type\":\"N\",\"file_url\":\"\","
                + "\"file_name\":\"\",\"input_date\":\"2026-12-01\",\"par_video\":\"\",\"board_name\":\"공지\",\"board_id\":\"b\"}]");
        android.database.Cursor rows = db.selectNotice();
        assertTrue(rows.moveToFirst());
        assertEquals("90", rows.getString(rows.getColumnIndex("BOARD_KEY")));
    }

    @Test
    public void otherPushesNotifyWithTheirTargets() throws Exception {
        // PC counts badge_parent_childsafe and opens ParentsActivity on tab 3.
        push("sender", "board_type", "PC", "title", "안전", "body", "b");
        assertEquals(1, pref.getInt("badge_parent_childsafe", 0));
        assertEquals(ParentsActivity.class.getName(), target(last()).getComponent().getClassName());
        assertEquals(3, target(last()).getIntExtra("tabIndex", -1));

        // SV counts badge_parent_survey.
        push("sender", "board_type", "SV", "title", "설문", "body", "b", "sc_name", "한빛초");
        assertEquals(1, pref.getInt("badge_parent_survey", 0));

        // SM is titled with the title and the school name joined by a dash, and opens
        // SchoolMessageActivity with type SC.
        push("sender", "board_type", "SM", "title", "쪽지", "body", "b", "sc_name", "한빛초");
        assertEquals("쪽지-한빛초", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("SC", target(last()).getStringExtra("type"));
        assertEquals(SchoolMessageActivity.class.getName(), target(last()).getComponent().getClassName());
        // SC opens FamilyActivity and counts in the same badge_school_message as SM, making 2.
        push("sender", "board_type", "SC", "title", "쪽지", "body", "b", "sc_name", "한빛초");
        assertEquals(FamilyActivity.class.getName(), target(last()).getComponent().getClassName());
        assertEquals(2, pref.getInt("badge_school_message", 0));
        // A new second gives CC's PendingIntent its own request code, so the type extra read back
        // is CC's.
        nextSecond();
        push("sender", "board_type", "CC", "title", "쪽지", "body", "b", "sc_name", "한빛초");
        assertEquals("CC", target(last()).getStringExtra("type"));

        // invite raises both invite_count and place to 1, builds its text from the title, and
        // opens SplashActivity on the damoa channel.
        push("sender", "board_type", "invite", "title", "엄마");
        assertEquals(1, pref.getInt("invite_count", 0));
        assertEquals(1, pref.getInt("place", 0));
        assertEquals("가족 초대", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("엄마님이 가족 초대를 보냈습니다.", last().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("damoa", last().getChannelId());
        assertEquals(SplashActivity.class.getName(), target(last()).getComponent().getClassName());

        // normal uses the app's name as the title whatever title is sent; attend_capsule uses the
        // attendance title.
        push("sender", "board_type", "normal", "title", "안내");
        assertEquals("다모아", last().extras.getString(Notification.EXTRA_TITLE));
        push("sender", "board_type", "attend_capsule", "title", "등교");
        assertEquals("출결 알림", last().extras.getString(Notification.EXTRA_TITLE));

        // shared_mylocation is titled as a location share and opens LocationShareActivity.
        push("sender", "board_type", "shared_mylocation", "title", "엄마가 위치를 보았습니다");
        assertEquals("위치 공유", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("damoa", last().getChannelId());
        assertEquals(LocationShareActivity.class.getName(), target(last()).getComponent().getClassName());

        // location_share_noti off mutes only location-share pushes.
        pref.edit().putBoolean("location_share_noti", false).apply();
        push("sender", "board_type", "shared_mylocation", "title", "x");
        assertTrue(shown().isEmpty());
        // With outnoti_starh and outnoti_endh both 0, attend_duplicate still shows.
        pref.edit().putLong("outnoti_starh", 0).putLong("outnoti_endh", 0).apply();
        push("sender", "board_type", "attend_duplicate", "title", "x");
        assertEquals("출결 알림", last().extras.getString(Notification.EXTRA_TITLE));
        // A shut main window mutes normal.
        window(false);
        push("sender", "board_type", "normal", "title", "x");
        assertTrue(shown().isEmpty());
        window(true);
        // An outnoti pair of 1 and 2 mutes attend_duplicate while the main window is open, so
        // attendance pushes answer to this pair.
        pref.edit().putLong("outnoti_starh", 1).putLong("outnoti_endh", 2).apply();
        push("sender", "board_type", "attend_duplicate", "title", "x");
        assertTrue(shown().isEmpty());
    }

    @Test
    public void sosVibratesAndOpensTheAlarmScreen() {
        // sos starts SosAlertActivity with the title as "info", switches the ringer to vibrate,
        // and posts no notification.
        push("sender", "board_type", "sos", "title", "철수 SOS");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SosAlertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("철수 SOS", started.getStringExtra("info"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void lockAndUnlockStartAndStopTheLockService() {
        // gcm_lock writes private_unlock false and starts SchoolLockService; the getBoolean
        // default is the opposite value, so the assertion proves the write happened.
        push("sender", "board_type", "gcm_lock");
        assertFalse(pref.getBoolean("private_unlock", true));
        assertEquals(SchoolLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // gcm_unlock reverses it: private_unlock true and the same service stopped.
        push("sender", "board_type", "gcm_unlock");
        assertTrue(pref.getBoolean("private_unlock", false));
        assertEquals(SchoolLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void safezoneRefreshRegistersOneProximityAlertPerZone() throws Exception {
        // Fine location is granted first, so the service goes on to register alerts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        push("sender", "board_type", "safezone_refresh");
        // get_place.php is sent from another thread, so the loop polls for it for up to 100 × 20
        // ms, about 2 s.
        for (int i = 0; i < 100 && server.last("get_place.php") == null; i++) Thread.sleep(20);
        RecordingClient.Call place = server.last("get_place.php");
        assertEquals("kid1", place.param("child_id"));

        // Two zones in the reply lead to two alerts, in reply order.
        place.reply("[{\"lat\":\"35.1\",\"lng\":\"129.0\",\"rad\":\"100\",\"place_name\":\"학교\",\"mb_id\":\"mom\"},"
                + "{\"lat\":\"35.2\",\"lng\":\"129.1\",\"rad\":\"50\",\"place_name\":\"집\",\"mb_id\":\"mom\"}]");
        assertEquals(2, LocationHost.alerts.size());
        // The second alert's intent goes to ProximityAlertReceiver with the zone's name, its
        // radius parsed to a float, the zone's mb_id, and mb_name taken from prefs.
        Intent second = shadowOf(LocationHost.alerts.get(1)).getSavedIntent();
        assertEquals(ProximityAlertReceiver.class.getName(), second.getComponent().getClassName());
        assertEquals("집", second.getStringExtra("place"));
        assertEquals(50f, second.getFloatExtra("rad", 0), 0);
        assertEquals("mom", second.getStringExtra("mb_id"));
        assertEquals("철수", second.getStringExtra("mb_name"));
    }

    /** The location manager, as the host keeps the app's proximity alerts. */
    @Implements(LocationManager.class)
    public static class LocationHost extends ShadowLocationManager {
        /**
         * Static so tests can read it without a shadow instance; setUp clears it before each test.
         */
        static final List<PendingIntent> alerts = new ArrayList<>();

        @Implementation
        protected void addProximityAlert(double lat, double lng, float radius, long expiration, PendingIntent intent) {
            // Only records the PendingIntent; coordinates, radius and expiration are dropped.
            alerts.add(intent);
        }
    }
}
