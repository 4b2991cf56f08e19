/*
 * Exercises the tabbed home: which tabs appear, the school-notice list with its badge, paging and
 * refresh, the add-on apps list and the settings tab's rows. Each home is built with setup and
 * then laid out by hand at 480 by 1600, so lists have child views to touch. Requests go to
 * RecordingClient and are answered in the test. The schools the user follows are put into
 * SchoolDatabase before the home opens, because with none the notice request is never made.
 */
package com.belrorio.damoa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.join.LoginActivity;
import com.belrorio.damoa.join.LoginTypeActivity;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolListActivity;
import com.belrorio.damoa.service.ChildSafeService;
import com.belrorio.damoa.setting.NoticeActivity;
import com.belrorio.damoa.setting.ProfileActivity;
import com.belrorio.damoa.setting.QnaActivity;
import com.belrorio.damoa.setting.SettingActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The tabbed home that join.LoginClickListener opens after an id/password login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        pref = app.getSharedPreferences("pref", 0);
        // mb_name is shown as the nickname on the settings tab.
        pref.edit().putString("mb_id", "01012345678").putString("mb_name", "엄마").commit();
    }

    private MainActivity open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        layout(a);
        return a;
    }

    private static void layout(MainActivity a) {
        // Lays out the whole window at a fixed 480 by 1600, then idles so the layout and the work
        // it posts have run and lists have child views to tap.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tabs use a custom view, so the title is read from its textTabTitle text.
     */
    private static String title(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textTabTitle)).getText().toString();
    }

    /**
     * Turns the next started intent's class name back into a Class for comparison; it throws if
     * nothing was started.
     */
    private Class<?> next() throws Exception {
        return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsFollowLocShareAndBadgesClearOnSelect() {
        // A stored badge count of 3 makes the second tab's badge visible.
        pref.edit().putInt("badge_school_noti", 3).commit();
        MainActivity a = open();
        // Opening the home also starts ChildSafeService.
        assertEquals(ChildSafeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        TabLayout tabs = a.findViewById(R.id.sliding_tabs);
        // Without loc_share there are four tabs; with it a location tab is inserted at index 2 and
        // the later ones shift right, five in all.
        assertEquals(4, tabs.getTabCount());
        assertEquals("학교소식", title(tabs, 0));
        assertEquals("학교뉴스", title(tabs, 1));
        assertEquals("부가기능", title(tabs, 2));
        assertEquals("NS", server.last("school_board.php").param("board_type"));
        View badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.textBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Selecting the badged tab resets the count to 0 and hides the badge.
        tabs.getTabAt(1).select();
        assertEquals(0, pref.getInt("badge_school_noti", -1));
        assertEquals(View.GONE, badge.getVisibility());

        pref.edit().putBoolean("loc_share", true).commit();
        // A second home, built after the preference change, picks up loc_share when it is created.
        tabs = open().findViewById(R.id.sliding_tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("학교뉴스", title(tabs, 1));
        assertEquals("위치", title(tabs, 2));
        assertEquals("부가기능", title(tabs, 3));
    }

    @Test
    public void schoolNoticesLoadAndARowOpensItsDetail() throws Exception {
        MainActivity empty = open();
        // With no school in SchoolDatabase no notice request is made at all.
        assertNull(server.last("get_schoolnews_main.php"));
        empty.finish();

        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("cl_info", "1");
        // One followed school, S100, whose code must appear somewhere among the request's params.
        new SchoolDatabase(app).insertSchool(school);
        MainActivity a = open();
        RecordingClient.Call call = server.last("get_schoolnews_main.php");
        assertEquals("10", call.param("board_type"));
        assertEquals("0", call.param("start"));
        assertTrue(call.params.toString().contains("S100"));
        call.reply("[{\"subject\":\"운동회\",\"datetime\":\"2020-05-01 10:00:00\",\"school_name\":\"가람초\","
                + "\"sc_code\":\"S100\",\"content\":\"c1\",\"cr_logo\":\"\",\"file_name\":\"\",\"file_url\":\"\","
                + "\"board_type\":\"N\",\"par_text\":\"\",\"par_img\":\"\",\"wr_like\":0,\"wr_scrap\":0,\"wr_share\":0}]");
        // Tapping row 0's subject opens the detail with that row's school.
        assertEquals("가람초", opened(a, 0, R.id.board_subject).getSchool());
    }

    /** Taps the row's child view and returns the notice that the detail screen it started was given. */
    private NoticeItem opened(MainActivity a, int row, int child) {
        // Lays out again so the rows from the reply exist as child views of the list.
        layout(a);
        RecyclerView list = a.findViewById(R.id.rv_notify);
        // Sends touch events to the list at the view's centre, so whatever click handling the list
        // or its rows use is exercised.
        tap(list, list.getChildAt(row).findViewById(child));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
        return (NoticeItem) detail.getSerializableExtra("detail");
    }

    @Test
    public void afterTheIdLoginARowsTextOpensThatRowsDetail() throws Exception {
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("cl_info", "1");
        new SchoolDatabase(app).insertSchool(school);
        // Set beforehand so the login leads on to the home whose intent is used below.
        pref.edit().putBoolean("tutorial", true).commit();
        LoginTypeActivity type = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        type.findViewById(R.id.btn_login_id).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_id)).setText("student1");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        server.last("login_check.php").reply("[{\"mb_id\":\"student1\",\"mb_name\":\"kim\",\"mb_type\":\"c\",\"mb_code\":\"M1\","
                + "\"mb_img\":\"\",\"mb_school\":\"Hana\",\"school_code\":\"S100\",\"mb_grade\":\"3\",\"mb_class\":\"2\",\"mb_email\":\"\"}]");
        // The home is built from the intent the login started, as the login would open it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        server.last("get_schoolnews_main.php").reply(rows(2));
        // Tapping row 1's text must open row 1's notice, subject s1, not row 0's.
        assertEquals("s1", opened(a, 1, R.id.board_text).getSubject());
    }

    /**
     * Builds count notice rows with subjects s0, s1 and so on, all for school S100.
     */
    private static String rows(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"subject\":\"s").append(i).append("\",\"datetime\":\"2020-05-01 10:00:00\",")
                    .append("\"school_name\":\"가람초\",\"sc_code\":\"S100\",\"content\":\"c\",\"cr_logo\":\"\",\"file_name\":\"\",")
                    .append("\"file_url\":\"\",\"board_type\":\"N\",\"par_text\":\"\",\"par_img\":\"\",\"wr_like\":0,\"wr_scrap\":0,\"wr_share\":0}");
        }
        return json.append("]").toString();
    }

    /**
     * Gives only a layout and a second of looper time, then checks that these alone led to a
     * notice request with this start.
     */
    private void nextPage(MainActivity a, String start) {
        layout(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(start, server.last("get_schoolnews_main.php").param("start"));
    }

    @Test
    public void schoolNoticesPageOnAndRefresh() {
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("cl_info", "1");
        new SchoolDatabase(app).insertSchool(school);
        MainActivity a = open();
        server.last("get_schoolnews_main.php").reply(rows(15));
        // A full page of 15 leads to a request for start 15.
        nextPage(a, "15");
        // Two rows make a short page.
        server.last("get_schoolnews_main.php").reply(rows(2));
        layout(a);
        // The notices fragment is the first one in the manager's list.
        SchoolNotifyFragment notices = (SchoolNotifyFragment) a.getSupportFragmentManager().getFragments().get(0);
        // Refresh starts again from 0, and a full page afterwards pages on to 15 again, so paging
        // begins afresh after a refresh.
        notices.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordingClient.Call again = server.last("get_schoolnews_main.php");
        assertEquals("0", again.param("start"));
        again.reply(rows(15));
        nextPage(a, "15");
    }

    /**
     * Sends a down and an up 10 ms apart at the child's centre, converted to list coordinates, so
     * the list treats them as a tap on that row.
     */
    static void tap(RecyclerView list, View child) {
        Rect r = new Rect();
        child.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(child, r);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    @Test
    public void addOnAppsAreGroupedByInstallAndOpened() throws Exception {
        MainActivity a = open();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        layout(a);
        // Two apps: this app's own package, which is installed, and another package that is not.
        server.last("android_app.php").reply("[{\"app_name\":\"다모아\",\"android_url\":\"com.belrorio.damoa\",\"app_desc\":\"\",\"app_image\":\"a.png\"},"
                + "{\"app_name\":\"밴드\",\"android_url\":\"com.nhn.android.band\",\"app_desc\":\"\",\"app_image\":\"b.png\"}]");
        ExpandableListView apps = a.findViewById(R.id.elv_favorite);
        // Flat positions with both groups expanded: 1 is the only child under the first group, 3
        // the only child under the second; the installed app launches, while the missing one opens
        // its market page.
        apps.performItemClick(null, 1, 0);
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        apps.performItemClick(null, 3, 0);
        assertEquals("market://details?id=com.nhn.android.band", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsTabRowsOpenTheirScreens() throws Exception {
        MainActivity a = open();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
        layout(a);
        assertEquals("엄마", ((TextView) a.findViewById(R.id.text_nickname)).getText().toString());
        int[] rows = {R.id.layout_notice, R.id.layout_profile, R.id.layout_add_family, R.id.layout_func_setting,
                R.id.layout_help, R.id.layout_board, R.id.layout_location_setting};
        Class<?>[] screens = {NoticeActivity.class, ProfileActivity.class, FamilyActivity.class, SettingActivity.class,
                QnaActivity.class, SchoolListActivity.class, LocationShareActivity.class};
        // Drops the intents started while opening, so next() sees only those started by the row
        // clicks.
        shadowOf(app).clearNextStartedActivities();
        // rows and screens are paired by index, each click checked against the screen at the same
        // position.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i], next());
        }
    }
}
