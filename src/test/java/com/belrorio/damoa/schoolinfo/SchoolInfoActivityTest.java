/*
 * Opens the institution directory with type 5 and a stored member id, and checks that the
 * get_school.php request carries both. It answers with two schools, one with a phone number and
 * homepage and one without. Row buttons are driven by tap(), which sends real touch events to the
 * RecyclerView so its own touch handling decides what starts. The toolbar SearchView filters rows
 * by name, and onRefresh sends a new request with the same type.
 */
package com.belrorio.damoa.schoolinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolInfoActivityTest {
    /**
     * Set inside the test before tap uses it, together with list.
     */
    private SchoolInfoActivity activity;
    private RecyclerView list;

    /** Taps the given button of a row as the finger would, and returns the intent it started. */
    private Intent tap(int row, int id) {
        // The child index is a laid-out position, so the row has to be on screen.
        View button = list.getChildAt(row).findViewById(id);
        Rect rect = new Rect();
        // The drawing rect is in the button's own coordinates; offsetDescendantRectToMyCoords
        // converts it to the list's, so the centre point falls on the button.
        button.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(button, rect);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 10 ms apart, form a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        // Returns null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void directoryListsFiltersRefreshesAndCallsMapsOrOpensTheHomepage() {
        RecordingClient server = RecordingClient.install();
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("mb_id", "01012345678").commit();
        // The home drawer's "교육기관안내" child.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolInfoActivity.class).putExtra("type", 5);
        activity = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        // Type 5 also sets the screen title.
        assertEquals("교육기관안내", activity.getTitle().toString());
        RecordingClient.Call call = server.last("get_school.php");
        assertEquals("5", call.param("sc_type"));
        assertEquals("01012345678", call.param("mb_id"));
        call.reply("[{\"idx\":\"1\",\"sc_name\":\"Hana Middle\",\"sc_address\":\"Seoul Jung-gu 1 (Hana)\",\"sc_code\":\"S1\","
                + "\"sc_tel\":\"021234567\",\"sc_homepage\":\"hana.example\",\"sc_type\":\"5\"},"
                + "{\"idx\":\"2\",\"sc_name\":\"Dul High\",\"sc_address\":\"Busan\",\"sc_code\":\"S2\","
                + "\"sc_tel\":\"\",\"sc_homepage\":\"\",\"sc_type\":\"5\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.rv_info);
        assertEquals(2, list.getChildCount());
        // An empty sc_homepage hides the home button of the second row.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.info_home).getVisibility());

        assertEquals("tel:021234567", tap(0, R.id.info_tel).getData().toString());
        Intent map = tap(0, R.id.info_map);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map address is cut at the opening parenthesis, so "Seoul Jung-gu 1 (Hana)" becomes
        // "Seoul Jung-gu 1 " with its trailing space.
        assertEquals("https://www.google.co.kr/maps/place/Seoul Jung-gu 1 ", map.getData().toString());
        assertEquals("http://hana.example", tap(0, R.id.info_home).getData().toString());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.custom_toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The lower-case "dul" still matches "Dul High", so the filter ignores case; false means
        // the query is not submitted.
        search.setQuery("dul", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Dul High", ((TextView) list.getChildAt(0).findViewById(R.id.school_name)).getText().toString());

        // Counting calls before and after the refresh shows that exactly one new request was sent.
        int requests = server.calls.size();
        activity.onRefresh();
        // Advancing one second of looper time lets the refresh request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(requests + 1, server.calls.size());
        assertEquals("5", server.last("get_school.php").param("sc_type"));
    }
}
