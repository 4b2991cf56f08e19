/*
 * One test opens the parents hub on tab 3 and finds its ScheduleFragment. It checks the month
 * requested for the board type "S", then taps a calendar cell to learn which day that cell is. The
 * month's reply then places one row on that day and one on the day after. A second tap on the same
 * cell must filter the list down to the first row, the row must open the detail, and scrolling the
 * calendar must request the next month. The tap helper always hits the same cell, so both taps
 * select the same day.
 */
package com.belrorio.damoa.main_sosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.main_parents.ParentsActivity;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The school schedule calendar in the parents hub's tab 3, as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class ScheduleFragmentTest {

    @Test
    public void monthDayFilterAndRowOpensTheDetail() {
        RecordingClient server = RecordingClient.install();
        // tabIndex 3 makes the hub open on its schedule tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentsActivity.class).putExtra("tabIndex", 3);
        ParentsActivity activity = Robolectric.buildActivity(ParentsActivity.class, intent).setup().get();
        // Idling lets the fragment attach and send its first month request.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScheduleFragment) fragment = (ScheduleFragment) f;
        }
        // Fails if the hub did not add a ScheduleFragment.
        assertNotNull(fragment);
        RecordingClient.Call month = Rows.board(server, "S");
        // The month parameter is the current month as six digits, year then month, formatted with
        // the default locale.
        assertEquals(new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(Calendar.getInstance().getTime()), month.param("month"));

        // A first tap on a day tells which day the cell is; the month's reply then has it and the day after.
        CompactCalendarView calendar = activity.findViewById(R.id.calendar_view);
        // This tap happens before any rows exist; it only moves fragment.calendar onto the tapped
        // cell's day.
        tap(calendar);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(fragment.calendar.getTime());
        // Cloning keeps the fragment's calendar on the tapped day. The cell lies in an inner week,
        // so adding one day stays within the same month.
        Calendar next = (Calendar) fragment.calendar.clone();
        next.add(Calendar.DATE, 1);
        String other = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(next.getTime());
        // replace rewrites the fixed date text in both request_time and input_date, placing d1 on
        // the tapped day and d2 on the next.
        month.reply("[" + Rows.board("d1", "행사", "[]").replace("2026-12-01", day) + ","
                + Rows.board("d2", "다른날", "[]").replace("2026-12-01", other) + "]");
        RecyclerView rows = activity.findViewById(R.id.rv_sch);
        // Before any day filter applies, the list holds both rows and the calendar shows two
        // events in the month.
        assertEquals(2, fragment.adapter.getData().size());
        assertEquals(2, calendar.getEventsForMonth(fragment.calendar.getTime()).size());

        tap(calendar);
        // The second tap on the same day keeps only the row dated that day.
        assertEquals(1, fragment.adapter.getData().size());
        assertEquals("d1", ((NoticeItem) fragment.adapter.getItem(0)).getBoard_key());

        Rows.tap(rows, 0, R.id.sche_layout);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d1", ((NoticeItem) detail.getSerializableExtra("detail")).getBoard_key());

        calendar.scrollRight();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting day 1 before adding a month keeps a 31st from rolling past the following month.
        Calendar following = Calendar.getInstance();
        following.set(Calendar.DAY_OF_MONTH, 1);
        following.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(following.getTime()),
                Rows.board(server, "S").param("month"));
    }

    /** A tap on the middle cell of the calendar's third week. */
    private static void tap(CompactCalendarView calendar) {
        // Horizontal center of the view, and 3.1 day-heights down, just inside the fourth row of
        // the calendar's rows.
        float x = calendar.getWidth() / 2f, y = calendar.getHeightPerDay() * 3.1f;
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
