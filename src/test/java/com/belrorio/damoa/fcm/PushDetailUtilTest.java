/*
 * Follows a pushed school notice from its notification tap into PushDetailUtil, which asks
 * school_board_detail.php for the post and then moves to a screen chosen by the reply.
 * tapPushedNotice drives CBEMessagingService with an N board message, takes the notification's tap
 * Intent, launches PushDetailUtil with it, and checks the request. Each test answers that request,
 * then nextStarted advances the main looper until an activity start shows up, because the reply is
 * parsed off the main thread.
 */
package com.belrorio.damoa.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SplashActivity;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.CommonUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushDetailUtilTest {
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        // Cleared because the static flag can be left set by other tests.
        CommonUtil.bAppRunned = false;
        server = RecordingClient.install();
        // The member id for request params, plus an all-day window (start == end) so the push
        // posts a notification.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("mb_id", "mom")
                .putLong("noti_start", 0).putLong("noti_end", 0).apply();
    }

    /** A school notice pushed and its notification tapped: PushDetailUtil asks for the post. */
    private RecordingClient.Call tapPushedNotice() {
        Bundle data = new Bundle();
        data.putString("from", "/topics/S1");
        data.putString("board_type", "N");
        data.putString("board_key", "77");
        data.putString("sc_name", "한빛초");
        data.putString("sc_logo", "logo.png");
        data.putString("body", "내용");
        // A new service handles the push, and the first posted notification is the one tapped.
        Robolectric.buildService(CBEMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // setup runs onCreate, which sends the detail request at once, as the next line finds it
        // already recorded.
        Robolectric.buildActivity(PushDetailUtil.class, tap).setup();

        // Board key, type and logo travel from the push through the tap Intent into the request;
        // mb_id comes from prefs.
        RecordingClient.Call detail = server.last("school_board_detail.php");
        assertEquals("mom", detail.param("mb_id"));
        assertEquals("77", detail.param("board_key"));
        assertEquals("N", detail.param("board_type"));
        assertEquals("logo.png", detail.param("sc_logo"));
        return detail;
    }

    /** The handler parses on its own thread and answers on the main looper. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Each round moves the main looper's clock 1.6 s, so delayed main-thread posts run
            // too; the sleep gives the parsing thread time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        // After about 100 rounds with nothing started, null is returned and the caller's assertion
        // fails on it.
        return null;
    }

    @Test
    public void theTappedPushOpensThePostInItsDetailScreen() throws Exception {
        // A full detail row with an empty attachment list counts as an existing post.
        tapPushedNotice().reply("[{\"board_key\":\"77\",\"subject\":\"7KCc66qp\",\"writer\":\"교무실\",\"content\":\"내용\","
                + "\"request_time\":\"2026-12-01\",\"sc_logo\":\"logo.png\",\"sc_name\":\"한빛초\",\"sc_code\":\"S1\","
                + "\"input_date\":\"2026-12-01\",\"board_type\":\"N\",\"wr_share\":3,\"board_code\":\"c\",\"board_id\":\"b\","
                + "\"board_name\":\"공지\",\"attached\":[]}]");
        Intent next = nextStarted();
        assertEquals(NotiDetailAtivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is opened with push "Y" and the parsed NoticeItem, which keeps the
        // logo.
        assertEquals("Y", next.getStringExtra("push"));
        assertEquals("logo.png", ((NoticeItem) next.getSerializableExtra("detail")).getSchoolLogo());
        NotiDetailAtivity detail = Robolectric.buildActivity(NotiDetailAtivity.class, next).setup().get();
        // The built screen shows the subject text asserted here in board_subject.
        assertEquals("제목", ((TextView) detail.findViewById(R.id.board_subject)).getText().toString());
    }

    @Test
    public void aDeletedPostGoesHomeAndAMissingOneBackToTheSplash() throws Exception {
        // A row whose attachment field is null sends the user home with the deleted-post toast.
        tapPushedNotice().reply("[{\"attached\":null}]");
        assertEquals(sotong_main.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("관리자에 의해 해당 내용이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());

        // An object instead of an array sends the user back to SplashActivity with the
        // load-failure toast.
        tapPushedNotice().reply("{\"result\":\"none\"}");
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("데이터를 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
    }
}
