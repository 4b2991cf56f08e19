/*
 * Robolectric tests of the home activity sotong_main, started by intent. Each test stores a member
 * id in the "pref" preferences, installs the recording double and initializes Firebase. It then
 * opens the home through open, which also waits for the home's background badge work. Tests answer
 * recorded requests and click tiles, drawer rows, menu items, the back key and popups. They check
 * which screen started, which preference counters changed and which views show. The preferences,
 * the recorded requests and the static AppConstants.TOUCH_COUNT are the state that tests set
 * before opening and read afterwards.
 */
package com.belrorio.damoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.damoa.main_news.NewsActivity;
import com.belrorio.damoa.main_parents.ParentsActivity;
import com.belrorio.damoa.main_sosik.SosikActivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.SchoolListActivity;
import com.belrorio.damoa.notice.SchoolMessageActivity;
import com.belrorio.damoa.schoolinfo.SchoolInfoActivity;
import com.belrorio.damoa.service.ChildSafeService;
import com.belrorio.damoa.setting.FAQActivity;
import com.belrorio.damoa.setting.NoticeActivity;
import com.belrorio.damoa.setting.SettingActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen, opened as the splash opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class SotongMainTest {
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("pref", 0);
        // Stored before open because the home's requests carry this id as mb_id, which the first
        // test checks.
        pref.edit().putString("mb_id", "01012345678").commit();
        // Installed before any activity is built, so the home's requests land in server instead of
        // going out.
        server = RecordingClient.install();
        FirebaseApp.initializeApp(app);
    }

    // Runs create, start and resume, then returns the controller. Tests can later pause and resume
    // the same activity to rerun its resume work.
    private ActivityController<sotong_main> open() throws Exception {
        ActivityController<sotong_main> home = Robolectric.buildActivity(sotong_main.class, new Intent(app, sotong_main.class)).setup();
        Background.awaitPost(); // badge_reload posts from its own thread
        return home;
    }

    /** The screen the home started last, as "Class" or "Class#tabIndex". */
    private String next() {
        // Taking the intent removes it from the started queue. Repeated calls therefore walk
        // through the starts in order and give null once none is left. For example, SosikActivity
        // started with tabIndex 2 gives its class name followed by "#2".
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) return null;
        String name = intent.getComponent().getClassName();
        return intent.hasExtra("tabIndex") ? name + "#" + intent.getIntExtra("tabIndex", -1) : name;
    }

    // Builds one notice as the board returns it, with the subject Base64-encoded without line
    // breaks. notice(2) has subject text "notice 2" and board_key "k2".
    private static String notice(int i) {
        return "{\"subject\":\"" + android.util.Base64.encodeToString(("notice " + i).getBytes(), android.util.Base64.NO_WRAP)
                + "\",\"writer\":\"w\",\"content\":\"c\",\"request_time\":\"\",\"sc_logo\":\"\",\"sc_name\":\"s\",\"sc_code\":\"S1\","
                + "\"input_date\":\"\",\"board_type\":\"A\",\"wr_share\":0,\"board_code\":\"\",\"board_id\":\"\",\"board_name\":\"\",\"board_key\":\"k" + i + "\"}";
    }

    @Test
    public void theThreeLatestNoticesFillTheirSlotsAndOpenTheirDetail() throws Exception {
        sotong_main home = open().get();
        // The home's board request is the latest one ending in school_board.php. It asks for board
        // type A from offset 0.
        RecordingClient.Call call = server.last("school_board.php");
        assertEquals("A", call.param("board_type"));
        assertEquals("0", call.param("limit_start"));
        assertEquals("01012345678", call.param("mb_id"));
        // With three notices in the reply, the third slot shows the decoded subject of the third
        // item. Subjects are thus Base64-decoded before display, and slots follow reply order.
        call.reply("[" + notice(1) + "," + notice(2) + "," + notice(3) + "]");
        assertEquals("notice 3", ((TextView) home.findViewById(R.id.main_noti3)).getText().toString());

        // Clicking the second slot passes the second notice, key k2, as the detail screen's
        // "detail" extra.
        home.findViewById(R.id.main_noti2).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k2", ((NoticeItem) detail.getSerializableExtra("detail")).getBoard_key());
    }

    @Test
    public void aStoredNoticeFillsTheFirstSlotAndOpensFromTheDatabase() throws Exception {
        // A stored notice row is written to the local database before the home opens. Its subject
        // is the Base64 of UTF-8 text with a bracketed prefix, and its type is N.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("BOARD_KEY", "7");
        row.put("SUBJECT", android.util.Base64.encodeToString("[긴급]알림".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        row.put("SCHOOL_NAME", "한빛초");
        row.put("TYPE", "N");
        new com.belrorio.damoa.database.SchoolDatabase(app).insertSosik(row);
        sotong_main home = open().get();
        // change_noti is called directly and its posted work awaited. The first slot then shows
        // the subject without its bracketed prefix, followed by " - " and the school name.
        home.change_noti();
        Background.awaitPost();
        assertEquals("알림 - 한빛초", ((TextView) home.findViewById(R.id.main_noti1)).getText().toString());

        // The detail opened from that slot is built from the stored row, so it carries the row's
        // school name.
        home.findViewById(R.id.main_noti1).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("한빛초", ((NoticeItem) detail.getSerializableExtra("detail")).getSchool());
    }

    @Test
    public void everyTileOpensItsTabAndClearsItsOwnBadge() throws Exception {
        String[] badges = {"badge_school_noti", "badge_school_com", "badge_school_diet", "badge_school_hnoti", "badge_parent_traning",
                "badge_parent_TIP", "badge_school_schedule", "badge_parent_childsafe", "badge_news_scrap", "badge_news_release",
                "badge_news_event", "badge_school_message"};
        // Every badge counter is set to the nonzero count 2 before the home opens and reads them.
        for (String badge : badges) pref.edit().putInt(badge, 2).commit();
        ActivityController<sotong_main> controller = open();
        sotong_main home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.N_Badge).getVisibility());
        // the training (4) and child-safety (7) badges are never shown
        assertEquals(View.GONE, home.findViewById(R.id.T_Badge).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.CH_BADGE).getVisibility());

        // Each row holds the tile's view id, the expected next() value, and the counter the click
        // must reset to 0. The counter is null where the tile clears none.
        Object[][] tiles = {
                {R.id.school_noti_btn, SosikActivity.class.getName() + "#0", "badge_school_noti"},
                {R.id.school_home_btn, SosikActivity.class.getName() + "#1", "badge_school_com"},
                {R.id.hnotice, SosikActivity.class.getName() + "#2", "badge_school_hnoti"},
                {R.id.school_today_diet, SosikActivity.class.getName() + "#3", "badge_school_diet"},
                {R.id.traning, ParentsActivity.class.getName() + "#0", "badge_parent_traning"},
                {R.id.btn_parentTIP, ParentsActivity.class.getName() + "#1", "badge_parent_TIP"},
                {R.id.child_safe_info, ParentsActivity.class.getName() + "#2", null},
                {R.id.school_day_learning, ParentsActivity.class.getName() + "#3", "badge_school_schedule"},
                {R.id.news_scrap, NewsActivity.class.getName() + "#0", "badge_news_scrap"},
                {R.id.news_release, NewsActivity.class.getName() + "#1", "badge_news_release"},
                {R.id.video_news, NewsActivity.class.getName() + "#2", "badge_news_event"},
                {R.id.servey, NewsActivity.class.getName() + "#3", null},
                {R.id.school_message_btn, SchoolMessageActivity.class.getName(), "badge_school_message"},
                {R.id.sosik_setting, SettingActivity.class.getName(), null},
        };
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], next());
            // The default -1 makes a missing key fail as well. The key is the assertion message,
            // so a failing tile is named.
            if (tile[2] != null) assertEquals((String) tile[2], 0, pref.getInt((String) tile[2], -1));
        }
        // The child-safety tile opens its tab but leaves its counter at 2.
        assertEquals(2, pref.getInt("badge_parent_childsafe", 0));
        // Pausing and resuming rereads the badges. With badge_school_noti now 0, the notice badge
        // is hidden once the posted work is awaited.
        controller.pause().resume();
        Background.awaitPost();
        assertEquals(View.GONE, home.findViewById(R.id.N_Badge).getVisibility());
    }

    @Test
    public void theDrawerOpensItsScreens() throws Exception {
        sotong_main home = open().get();
        ExpandableListView menu = home.findViewById(R.id.expand_menu);
        // These groups act on a click without expanding. Group 1 starts nothing, so next() must
        // give null.
        Object[][] groups = {{0, FAQActivity.class.getName()}, {1, null}, {2, NoticeActivity.class.getName()}, {7, SettingActivity.class.getName()}};
        for (Object[] group : groups) {
            // The row to click comes from the group's packed position, which getFlatListPosition
            // turns into a list row whatever is expanded.
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup((Integer) group[0])), 0);
            assertEquals(group[1], next());
        }
        // The children of group 3, in order. The third one also carries the extra "type" with
        // value 5. The others carry none, which reads as -1.
        String[] children = {AroundSearchActivity.class.getName(), SchoolInfoActivity.class.getName(), SchoolInfoActivity.class.getName()};
        for (int g = 3; g <= 6; g++) {
            menu.expandGroup(g);
            for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(g); c++) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                Intent intent = shadowOf(app).getNextStartedActivity();
                // Groups 4, 5 and 6 open the Sosik, Parents and News screens, with child c as tab
                // c. Group 3 is checked against children instead.
                Class<?> screen = g == 4 ? SosikActivity.class : g == 5 ? ParentsActivity.class : g == 6 ? NewsActivity.class : null;
                if (screen == null) {
                    assertEquals(children[c], intent.getComponent().getClassName());
                    assertEquals(c == 2 ? 5 : -1, intent.getIntExtra("type", -1));
                } else {
                    assertEquals(screen.getName() + "#" + c, intent.getComponent().getClassName() + "#" + intent.getIntExtra("tabIndex", -1));
                }
            }
            menu.collapseGroup(g);
        }
        // the settings group carries the settings icon
        View settings = menu.getExpandableListAdapter().getGroupView(7, false, null, menu);
        ImageView icon = settings.findViewById(R.id.lblListHeaderImg);
        assertEquals(R.drawable.setting, shadowOf(icon.getDrawable()).getCreatedFromResId());

        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(SchoolListActivity.class.getName(), next());
        int[] items = {R.id.notice, R.id.sosik, R.id.diet, R.id.week, R.id.news_scrap, R.id.news_release, R.id.video_news, R.id.photo_news};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // The first four items open Sosik tabs and the last four open News tabs, with i % 4 as
            // the tab. For example, i = 5 (news_release) expects NewsActivity#1.
            assertEquals((i < 4 ? SosikActivity.class : NewsActivity.class).getName() + "#" + (i % 4), next());
        }
    }

    @Test
    public void theNewsPagerShowsItsPages() throws Exception {
        sotong_main home = open().get();
        // The pager holds three pages. The first two fragments in the manager are compared: the
        // first has the photo-news title and hides layout_4, and the second shows it.
        assertEquals(3, home.newsPager.getAdapter().getCount());
        View first = home.getSupportFragmentManager().getFragments().get(0).getView();
        View second = home.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("포토뉴스", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.layout_4).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_4).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        sotong_main home = open().get();
        // Both halves of the back press are sent. After them the confirmation dialog is up and the
        // activity is not yet finishing.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main looper before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void locationSharingStartsOrStopsTheChildSafeService() throws Exception {
        pref.edit().putBoolean("loc_share", true).commit();
        open();
        assertEquals(ChildSafeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The service is listed as running in the ActivityManager shadow before the second open.
        // With loc_share now false, that open records a stop of the service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ChildSafeService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        pref.edit().putBoolean("loc_share", false).commit();
        open();
        assertEquals(ChildSafeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theRatingPopupAtAHundredTouches() throws Exception {
        // The stored touch_count and the static AppConstants.TOUCH_COUNT are both set to 100, with
        // reinstall_app at 1, before open. The rating popup therefore shows on start.
        pref.edit().putInt("touch_count", 100).putInt("reinstall_app", 1).commit();
        AppConstants.TOUCH_COUNT = 100;
        ActivityController<sotong_main> controller = open();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // liked it: the thank-you popup, whose button opens the app's store page
        popup.findViewById(R.id.btn_thanks).performClick();
        assertFalse(popup.isShowing());
        AlertDialog like = ShadowAlertDialog.getLatestAlertDialog();
        like.findViewById(R.id.btn_gogossing).performClick();
        assertEquals("market://details?id=com.belrorio.damoa", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(102, pref.getInt("touch_count", 0));
        // the counter moved on, so the popup does not come back
        controller.pause().resume();
        // This compares identity: the latest dialog is still the thank-you dialog, so resuming
        // created no new one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == like);

        // didn't like it: the sorry popup opens the inquiry
        pref.edit().putInt("touch_count", 100).commit();
        // Both counters go back to 100, so the next resume shows the popup again. Its second
        // choice leads to the sorry popup, whose button starts ComplainActivity.
        AppConstants.TOUCH_COUNT = 100;
        controller.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_fuck).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sorry).performClick();
        assertEquals(ComplainActivity.class.getName(), next());

        // later: the counter starts again
        pref.edit().putInt("touch_count", 100).commit();
        // Only the stored count is reset here, yet the popup still shows on resume.
        controller.pause().resume();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        later.findViewById(R.id.btn_seeyounext).performClick();
        assertFalse(later.isShowing());
        // The later button zeroes both the stored and the static counter and starts no screen, so
        // next() gives null.
        assertEquals(0, pref.getInt("touch_count", -1));
        assertEquals(0, AppConstants.TOUCH_COUNT);
        assertNull(next());
    }
}
