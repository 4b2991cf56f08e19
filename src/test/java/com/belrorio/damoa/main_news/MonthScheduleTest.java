/*
 * Robolectric tests of the monthly schedule tab of NewsActivity, run on a screen configuration
 * 900dp tall. setUp opens the hub at tab 2 and keeps its MonthScheduleFragment and calendar view.
 * Each test then answers the fragment's latest school_board.php request for board type "CS" with
 * two events of the current month. The tests check the calendar marks, the list, the launch of the
 * detail screen, the request for the next month, and the filtering to a single tapped day.
 */
package com.belrorio.damoa.main_news;

import static com.belrorio.damoa.main_news.NewsTests.board;
import static com.belrorio.damoa.main_news.NewsTests.idle;
import static com.belrorio.damoa.main_news.NewsTests.row;
import static com.belrorio.damoa.main_news.NewsTests.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class MonthScheduleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh recorder is installed for each test; it holds every outgoing call, and tests find
     * calls by board type and answer them with reply.
     */
    private RecordingClient server;
    private NewsActivity news;
    private MonthScheduleFragment events;
    private CompactCalendarView calendar;

    @Before
    public void setUp() {
        server = RecordingClient.install();
        // setup() drives the activity through create, start and resume, so the fragment's first
        // month request already exists when a test starts.
        news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class).putExtra("tabIndex", 2)).setup().get();
        // Keeps the last MonthScheduleFragment found; if none is attached, events stays null and
        // every test fails on it.
        for (Fragment f : news.getSupportFragmentManager().getFragments()) if (f instanceof MonthScheduleFragment) events = (MonthScheduleFragment) f;
        calendar = news.findViewById(R.id.calendar_view);
    }

    /** Two events of the shown month, on the given days. */
    private void replyEvents(int day1, int day2) {
        // Builds a "yyyy-MM-" prefix from the device clock; day 5 is then padded to "05" and
        // followed by " 09:00:00".
        String month = new SimpleDateFormat("yyyy-MM-").format(Calendar.getInstance().getTime());
        // Event C1 falls on day1 and C2 on day2, and the reply answers the latest CS request.
        board(server, "CS").reply("[" + row("C1", "CS", month + String.format("%02d", day1) + " 09:00:00") + ","
                + row("C2", "CS", month + String.format("%02d", day2) + " 09:00:00") + "]");
    }

    /** Touches the middle of the calendar, a day of the shown month. */
    private void tapDay() {
        // The DOWN and UP share coordinates and are 10 ms apart, so they form a tap; idle() then
        // runs the click work posted to the main looper.
        float x = calendar.getWidth() / 2f, y = calendar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void theMonthsEventsShowOnTheCalendarAndTheListAndOpenTheDetail() throws Exception {
        // Uses the same yyyyMM form that the fragment sends as its "month" parameter.
        String month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        assertEquals(month, board(server, "CS").param("month"));
        replyEvents(10, 20);
        assertEquals(2, events.noticeAdapter.getData().size());
        // Rebuilds "yyyy-MM-10 09:00:00" from the yyyyMM string so the calendar is queried at the
        // exact moment of C1.
        String tenth = month.substring(0, 4) + "-" + month.substring(4) + "-10 09:00:00";
        List<Event> marks = calendar.getEvents(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tenth).getTime());
        assertEquals(ContextCompat.getColor(app, R.color.color_primary), marks.get(0).getColor());

        RecyclerView list = news.findViewById(R.id.rv_sch);
        // Row 0 is C1, the first in the reply, and its detail opens in NotiDetailAtivity.
        tap(list, 0, R.id.sche_layout);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C1", ((NoticeItem) detail.getSerializableExtra("detail")).getBoard_key());

        // Moving the calendar forward one month sends a new CS request; Calendar.add rolls
        // December over into January of the next year.
        calendar.scrollRight();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyyMM").format(next.getTime()), board(server, "CS").param("month"));
    }

    @Test
    public void aDayTapShowsOnlyThatDaysEvents() {
        // This first tap selects the middle day, so events.calendar holds it; C1 goes on that day,
        // and C2 goes on day 2 if the selected day is 1 and on day 1 otherwise, so the two events
        // never share a day.
        tapDay();
        int day = events.calendar.get(Calendar.DAY_OF_MONTH);
        replyEvents(day, day == 1 ? 2 : 1);
        // The reply lists the whole month even though a day was tapped before any data arrived.
        assertEquals(2, events.noticeAdapter.getData().size());
        // Tapping the same day again after the data arrived narrows the list to that day's event
        // only.
        tapDay();
        assertEquals(1, events.noticeAdapter.getData().size());
        assertEquals("C1", events.noticeAdapter.getData().get(0).getBoard_key());
    }
}
