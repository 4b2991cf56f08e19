/*
 * Tests for the school notices hub. setUp stores school S100 with class C7. open() starts the hub
 * on a tab and idles, so the tab's first board request is already recorded. The badge test selects
 * tabs one by one and checks that only that tab's badge count in "pref" is reset and that the
 * toolbar title and pager follow. The list test runs each tab through first page, next page,
 * refresh and an empty reply. fragmentOf finds the pager fragment that owns a given list so its
 * adapter or refresh listener can be reached.
 */
package com.belrorio.damoa.main_sosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The school notices hub as the home tiles open it: its tabs and the four lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class SosikActivityTest {
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("name", "다모아초");
        // The class code C7 is what tab 2's request must send as cl_code[0].
        school.put("cl_info", "C7");
        new SchoolDatabase(app).insertSchool(school);
    }

    // Package-visible and static so that the other sosik and notice tests open the hub the same
    // way.
    static SosikActivity open(int tabIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SosikActivity.class).putExtra("tabIndex", tabIndex);
        SosikActivity activity = Robolectric.buildActivity(SosikActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachTabClearsItsOwnBadge() {
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        // badges and titles are in tab order, so index i names tab i's badge key and title.
        String[] badges = {"badge_school_noti", "badge_school_com", "badge_school_hnoti", "badge_school_diet"};
        String[] titles = {"공지사항", "가정통신문", "학급알림장", "오늘의식단"};
        // Every badge starts at 5, so a reset shows as 0 and an untouched one stays at 5. The -1
        // default below would reveal a key that is missing.
        for (String b : badges) pref.edit().putInt(b, 5).commit();
        // Opening directly on tab 3 shows its title but does not reset its badge: at i = 2 the
        // test still expects 5 for badges[3]. Only selecting tab 3 at the end clears it.
        SosikActivity activity = open(3);
        Toolbar toolbar = activity.findViewById(R.id.custom_toolbar);
        assertEquals("오늘의식단", toolbar.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabbar_ly);
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            assertEquals(0, pref.getInt(badges[i], -1));
            // Selecting tab i must not reset the next tab's badge.
            assertEquals(5, pref.getInt(badges[i + 1], -1));
            assertEquals(titles[i], toolbar.getTitle().toString());
            assertEquals(i, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        }
        tabs.getTabAt(3).select();
        assertEquals(0, pref.getInt(badges[3], -1));
    }

    /** Each tab's list: its board type, the first page, the next page at the end, refresh, the empty view. */
    @Test
    public void eachListLoadsPagesRefreshesAndShowsTheEmptyView() {
        String[] types = {"N", "M", "C", "F"};
        int[] lists = {R.id.rv_noti, R.id.rv_notify, R.id.rv_hnoti, R.id.rv_diet};
        for (int tab = 0; tab < 4; tab++) {
            SosikActivity activity = open(tab);
            RecordingClient.Call first = Rows.board(server, types[tab]);
            // The first page starts at offset 0 and the request carries the school code. Only tab
            // 2 also sends the class code.
            assertEquals("0", first.param("limit_start"));
            assertTrue(first.params.toString(), first.params.toString().contains("S100"));
            if (tab == 2) assertEquals("C7", first.param("cl_code[0]"));
            first.reply("[" + Rows.board("k1", "첫 공지", "[]") + "," + Rows.board("k2", "둘째", "[]") + "]");
            RecyclerView list = activity.findViewById(lists[tab]);
            BaseItemAdapter<?, ?> rows = (BaseItemAdapter<?, ?>) list.getAdapter();
            assertEquals(2, rows.getData().size());

            // Scrolling far past the end triggers the next page. Idling for two seconds lets the
            // smooth scroll finish and the load fire.
            list.smoothScrollBy(0, 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The next page starts at offset 20 even though only two rows came back.
            assertEquals("20", Rows.board(server, types[tab]).param("limit_start"));
            Rows.board(server, types[tab]).reply("[" + Rows.board("k3", "셋째", "[]") + "]");
            assertEquals(3, rows.getData().size());

            ((SwipeRefreshLayout.OnRefreshListener) fragmentOf(activity, list)).onRefresh();
            assertEquals(0, rows.getData().size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecordingClient.Call again = Rows.board(server, types[tab]);
            assertEquals("0", again.param("limit_start"));
            // A {"result":"none"} reply leaves the list empty, so position 0 shows the adapter's
            // empty view type.
            again.reply("{\"result\":\"none\"}");
            assertEquals(BaseItemAdapter.EMPTY_VIEW, list.getAdapter().getItemViewType(0));
        }
    }

    /** The pager fragment whose view holds the list. */
    static Fragment fragmentOf(SosikActivity activity, View list) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Compares by identity, so only the fragment whose view holds this exact list object
            // matches.
            if (f.getView() != null && f.getView().findViewById(list.getId()) == list) return f;
        }
        // Thrown when no attached fragment's view contains the list.
        throw new AssertionError("no fragment holds the list");
    }
}
