/*
 * Opens NoticeActivity with a member id seeded and checks its board list against one prepared page
 * of notices. The first request goes out during setup, so each test answers it through server.last
 * before touching any row. layout() and tap() run the main looper so that RecyclerView binds its
 * rows and click handlers finish. One test covers paging by a swipe and pull-to-refresh. The other
 * taps each part of the single row and follows the screens, database rows, dialogs and server
 * calls it leads to.
 */
package com.belrorio.damoa.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.notice.NotiDetailAtivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The education office's notices, as the home drawer (group 2) and the settings tab open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NoticeActivityTest {
    private Application app;
    private RecordingClient server;
    private NoticeActivity a;
    private RecyclerView list;

    /**
     * One notice whose subject is Base64-encoded, with two attachments of media type p and one of
     * type f. The first item of the attachment dialog is expected to be the f file, with idx 3 and
     * dt_from d3.
     */
    private static final String PAGE = "[{\"subject\":\"" + Base64.encodeToString("교육청 안내".getBytes(), Base64.NO_WRAP)
            + "\",\"writer\":\"교육청\",\"content\":\"\",\"request_time\":\"2020-05-01 10:00:00\",\"sc_logo\":\"\","
            + "\"sc_name\":\"교육청\",\"sc_code\":\"E1\",\"input_date\":\"2020-05-01\",\"board_type\":\"N\",\"wr_share\":0,"
            + "\"content_text\":\"\",\"board_code\":\"b\",\"board_id\":\"b1\",\"board_name\":\"공지\",\"board_key\":\"K1\",\"attached\":["
            + "{\"file_name_org\":\"a.jpg\",\"media_files\":\"http://f.example/a.jpg\",\"media_type\":\"p\",\"idx\":\"1\",\"msg_group\":\"g\",\"dt_from\":\"d1\"},"
            + "{\"file_name_org\":\"b.jpg\",\"media_files\":\"http://f.example/b.jpg\",\"media_type\":\"p\",\"idx\":\"2\",\"msg_group\":\"g\",\"dt_from\":\"d2\"},"
            + "{\"file_name_org\":\"안내.hwp\",\"media_files\":\"http://f.example/doc.hwp\",\"media_type\":\"f\",\"idx\":\"3\",\"msg_group\":\"g\",\"dt_from\":\"d3\"}]}]";

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01012345678").commit();
        a = Robolectric.buildActivity(NoticeActivity.class, new Intent(app, NoticeActivity.class)).setup().get();
        list = a.findViewById(R.id.rv_notify_type);
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a single-pointer event with down and event time both set to now, and sends it through
     * the list's own dispatch so its scroll handling sees it.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Maps the centre of a view in the first row into the list's coordinates and sends a down and
     * an up there, so the touch reaches whichever child handles it. A click by touch is posted
     * rather than run at once, which is why the looper is drained afterwards.
     */
    private void tap(int id) {
        View child = list.getChildAt(0).findViewById(id);
        Rect r = new Rect();
        child.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(child, r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes one started intent from the queue, so the reads must follow the order of
     * the taps.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listRefreshAndNextPage() {
        // Setup has already sent the first page request, for board type A starting at offset 0.
        RecordingClient.Call first = server.last("school_board.php");
        assertEquals("A", first.param("board_type"));
        assertEquals("0", first.param("limit_start"));
        first.reply(PAGE);
        layout();
        assertEquals(1, a.adapter.getData().size());

        // A 90-pixel upward drag on the list triggers the next request, which starts at offset 20.
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 10);
        touch(MotionEvent.ACTION_UP, 200, 10);
        assertEquals("20", server.last("school_board.php").param("limit_start"));

        // onRefresh empties the adapter at once, but the new first-page request only appears after
        // a second of main-looper time has passed.
        a.onRefresh();
        assertEquals(0, a.adapter.getData().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", server.last("school_board.php").param("limit_start"));
    }

    @Test
    public void rowOpensLikesScrapsSharesAndShowsAttachmentsAndImages() {
        server.last("school_board.php").reply(PAGE);
        layout();
        tap(R.id.board_subject);
        assertEquals(NotiDetailAtivity.class.getName(), next());
        tap(R.id.imageSlider);
        Intent slider = shadowOf(app).getNextStartedActivity();
        assertEquals(SliderDetailActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals("noti", slider.getStringExtra("boardtype"));

        // Scrap is tapped before like; the stored scrap row for K1 under type N then reads IS_LIKE
        // TRUE, so the like updates that row.
        tap(R.id.layout_scrap);
        tap(R.id.layout_like);
        Cursor scrapped = new SchoolDatabase(app).selectScrapList("N");
        assertTrue(scrapped.moveToFirst());
        assertEquals("K1", scrapped.getString(scrapped.getColumnIndex("BOARD_KEY")));
        assertEquals("TRUE", scrapped.getString(scrapped.getColumnIndex("IS_LIKE")));

        tap(R.id.layout_share);
        // Item 2 of the share dialog leads to a system chooser intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        tap(R.id.attach);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RecordingClient.Call viewer = server.last("index.php");
        assertEquals("3", viewer.param("idx"));
        assertEquals("d3", viewer.param("dt_from"));
        viewer.reply("<html>문서</html>");
        Intent doc = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("<html>문서</html>", doc.getStringExtra("responseString"));
    }
}
