/*
 * Robolectric tests for the parents' hub: which tab each home tile or drawer entry opens, and what
 * each of its pages requests, shows, and starts. RecordingClient stands in for the network. Each
 * test reads the last call to a script, checks its parameters, and replies by hand, and the page
 * reacts to that reply. The static helpers lay out the window and tap views inside RecyclerView
 * rows with real touch events, so item listeners run as they would on a device. The tall screen
 * qualifier leaves room for rows to be laid out and found by position.
 */
package com.belrorio.damoa.main_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.main.LocationShareActivity;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.SchoolMain;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong_main;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

/** The parents' hub from the home tiles, and the three pages of this part inside it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ParentsActivityTest {
    /**
     * Recreated before every test from the Robolectric application; the helpers read started
     * intents and registered receivers from its shadow.
     */
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new recording client is installed before any activity is built, so every request a
        // page sends in this test lands in server.calls.
        server = RecordingClient.install();
    }

    /** The hub as the home tile of that tab starts it. */
    private ParentsActivity open(int tabIndex) {
        // The tabIndex extra selects the starting tab. Idling the main looper runs work the pages
        // posted during creation, such as their first requests, before the test inspects them.
        ParentsActivity hub = Robolectric.buildActivity(ParentsActivity.class,
                new Intent(app, ParentsActivity.class).putExtra("tabIndex", tabIndex)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    /**
     * Returns the first attached fragment of the requested class. If none is attached, it fails
     * with an AssertionError named after that class instead of returning null.
     */
    private static <T extends Fragment> T page(ParentsActivity hub, Class<T> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Measures and lays out the decor view at the full display size twice, idling between passes.
     * Views changed or rows added during the first pass are measured again in the second, and
     * reaching the list's end here can trigger a next-page load.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, m.widthPixels, m.heightPixels);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger tap on the child view childId of the list's row at position. */
    static void tap(Activity activity, RecyclerView list, int position, int childId) {
        layout(activity);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why layout runs first.
        View child = list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId);
        Rect r = new Rect();
        child.getDrawingRect(r);
        // Converts the child's bounds into the list's coordinates, so the touch lands on the
        // child's centre when dispatched through the list itself.
        list.offsetDescendantRectToMyCoords(child, r);
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 10 ms later at the same point is a tap; idling afterwards runs
        // the click the view posts on release.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's up/close button. */
    static void up(Activity activity) {
        // Clicks every ImageButton child of the custom toolbar, which includes the navigation
        // button that Toolbar adds for up or close.
        ViewGroup toolbar = activity.findViewById(R.id.custom_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /**
     * Pops the next intent started through the application; it is null when nothing was started,
     * so callers' getters would then throw.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeTilesOpenTheirTabsAndTheHubSwitchesTabsOpensSitesAndCloses() {
        // Firebase is initialized before the home activity is built, since the home screen is
        // created in this test.
        FirebaseApp.initializeApp(app);
        sotong_main home = Robolectric.buildActivity(sotong_main.class).setup().get();
        // Tile i is expected to open the hub on tab i, with the toolbar title set to entry i of
        // menu_parents_list.
        int[] tiles = {R.id.traning, R.id.btn_parentTIP, R.id.child_safe_info, R.id.school_day_learning};
        String[] titles = app.getResources().getStringArray(R.array.menu_parents_list);
        ParentsActivity hub = null;
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            hub = Robolectric.buildActivity(ParentsActivity.class, next()).setup().get();
            assertEquals(i, hub.pager.getCurrentItem());
            assertEquals(titles[i], ((Toolbar) hub.findViewById(R.id.custom_toolbar)).getTitle().toString());
        }
        ExpandableListView drawer = home.findViewById(R.id.expand_menu);
        drawer.expandGroup(5);
        // The flat position is looked up only after group 5 is expanded; the click on that group's
        // child 2 is expected to carry tabIndex 2.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 2)), 0);
        assertEquals(2, next().getIntExtra("tabIndex", -1));

        // hub is the one opened from the last tile, where the site button starts hidden. After tab
        // 0 or tab 1 is selected, the button's click opens a different site for each tab.
        View site = hub.findViewById(R.id.site_btn);
        assertEquals(View.GONE, site.getVisibility());

        TabLayout tabs = hub.findViewById(R.id.tabbar_ly);
        tabs.getTabAt(0).select();
        assertEquals(0, hub.pager.getCurrentItem());
        site.performClick();
        assertEquals("http://parents.example/", next().getDataString());
        tabs.getTabAt(1).select();
        site.performClick();
        assertEquals("https://portal.example", next().getDataString());

        // up clicks the toolbar's close button, which finishes the hub.
        up(hub);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void trainingShowsTheSupportPageThenTheListWhoseRowOpensTheDetailWithTheTrainingsId() {
        ParentsActivity hub = open(0);
        TraningParentsFragment page = page(hub, TraningParentsFragment.class);
        // The training page first shows a support page in its WebView.
        assertEquals("http://parents.example/sub02/alist.php", shadowOf(page.webView).getLastLoadedUrl());

        RecordingClient.Call lectures = server.last("get_lecture.php");
        // The first lecture request pages from offset 0.
        assertEquals("0", lectures.param("start"));
        String lecture = "{\"su_title\":\"자녀 대화법\",\"su_open\":\"Y\",\"su_target\":\"학부모\",\"su_period\":\"3월 2일\","
                + "\"su_place\":\"강당\",\"su_apply\":\"선착순\",\"su_tea_name\":\"김\",\"su_explain\":\"설명\",\"su_people\":\"30\","
                + "\"su_care\":\"\",\"su_care_person\":\"이\",\"su_ask\":\"051\",\"su_from\":\"\",\"su_how\":\"\",\"su_route\":\"\","
                + "\"uidx\":\"7\",\"su_staut\":1,\"su_file\":\"\",\"su_max\":\"3\"}";
        // One lecture row with uidx 7 is returned, and pen_tr then swaps the WebView out for the
        // list.
        lectures.reply("[" + lecture + "]");
        hub.findViewById(R.id.pen_tr).performClick();
        assertEquals(View.GONE, page.webView.getVisibility());

        RecyclerView list = hub.findViewById(R.id.rv_traning);
        tap(hub, list, 0, R.id.traning_item);
        Intent detail = next();
        assertEquals(TraningDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's uidx travels to the detail screen as the idx of the serialized TrainingItem.
        assertEquals("7", ((TrainingItem) detail.getSerializableExtra("detail")).getIdx());

        // The refresh must send exactly one new request. Advancing the clock a second lets any
        // delayed work run, and the request starts again from offset 0.
        int sent = server.calls.size();
        page.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(sent + 1, server.calls.size());
        assertEquals("0", server.last("get_lecture.php").param("start"));
        // a full page of 15 goes on to the next page at the list's end
        server.last("get_lecture.php").reply("[" + String.join(",", Collections.nCopies(15, lecture)) + "]");
        // Fifteen rows were received from offset 0, so laying out the list to its end requests
        // offset 15.
        layout(hub);
        assertEquals("15", server.last("get_lecture.php").param("start"));
    }

    /**
     * One school board row of type ETN for school code S1, with three attachments: two of
     * media_type p and one of media_type f.
     */
    private static final String BOARD_ROW = "[{\"content_text\":\"IA==\",\"subject\":\"7Jq064+Z7ZqMIOyViOuCtA==\",\"writer\":\"교무\","
            + "\"content\":\"PHA+67O466y4PC9wPg==\",\"request_time\":\"2020-03-02 10:00:00\",\"sc_logo\":\"\",\"sc_name\":\"부산초\","
            + "\"sc_code\":\"S1\",\"input_date\":\"2020-03-02\",\"board_type\":\"ETN\",\"wr_share\":0,\"content_type\":\"\","
            + "\"board_code\":\"\",\"board_id\":\"b\",\"board_name\":\"가정통신문\",\"board_key\":\"K1\",\"attached\":["
            + "{\"file_name_org\":\"a.jpg\",\"media_files\":\"http://img.example/a.jpg\",\"media_type\":\"p\",\"idx\":\"1\",\"msg_group\":\"g\",\"dt_from\":\"d\"},"
            + "{\"file_name_org\":\"b.jpg\",\"media_files\":\"http://img.example/b.jpg\",\"media_type\":\"p\",\"idx\":\"2\",\"msg_group\":\"g\",\"dt_from\":\"d\"},"
            + "{\"file_name_org\":\"안내.pdf\",\"media_files\":\"http://img.example/안내.pdf\",\"media_type\":\"f\",\"idx\":\"3\",\"msg_group\":\"g\",\"dt_from\":\"d\"}]}]";

    @Test
    public void schoolBoardLoadsBothSubTabsRefreshesAndOpensTheHomePage() {
        // A stored school with code S1 makes the board request carry it as sc_code[0].
        ContentValues school = new ContentValues();
        school.put("code", "S1");
        school.put("cl_info", "");
        new SchoolDatabase(app).insertSchool(school);
        ParentsActivity hub = open(1);
        SchoolBoardFragment page = page(hub, SchoolBoardFragment.class);

        RecordingClient.Call board = server.last("school_board.php");
        // The first sub-tab asks for ETN, and support_tr switches the request to ETV.
        assertEquals("ETN", board.param("board_type"));
        assertTrue(board.params.toString().contains("sc_code[0]=S1"));
        board.reply(BOARD_ROW);
        assertEquals(1, page.noticeAdapter.getData().size());

        hub.findViewById(R.id.support_tr).performClick();
        board = server.last("school_board.php");
        assertEquals("ETV", board.param("board_type"));
        // A result of none leaves the adapter showing its empty-view row at position 0.
        board.reply("{\"result\":\"none\"}");
        assertEquals(BaseItemAdapter.EMPTY_VIEW, page.noticeAdapter.getItemViewType(0));

        page.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Refreshing repeats the current sub-tab's type and sends a new call object rather than
        // reusing the previous one.
        assertEquals("ETV", server.last("school_board.php").param("board_type"));
        assertTrue(server.last("school_board.php") != board);

        hub.findViewById(R.id.home_page_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void aBoardRowOpensLikesScrapsSharesDownloadsAndShowsItsSchoolAndImages() {
        ParentsActivity hub = open(1);
        SchoolBoardFragment page = page(hub, SchoolBoardFragment.class);
        server.last("school_board.php").reply(BOARD_ROW);
        RecyclerView list = hub.findViewById(R.id.recycler_jinro);

        // Tapping the subject reports an open action to the server and starts the notice detail
        // with the row attached.
        tap(hub, list, 0, R.id.board_subject);
        assertEquals("open", server.last("school_board_update.php").param("action_type"));
        Intent open = next();
        assertEquals(NotiDetailAtivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasExtra("detail"));

        tap(hub, list, 0, R.id.school_name);
        Intent school = next();
        assertEquals(SchoolMain.class.getName(), school.getComponent().getClassName());
        assertEquals("S1", school.getStringExtra("school_code"));

        tap(hub, list, 0, R.id.imageSlider);
        Intent images = next();
        assertEquals(SliderDetailActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("noti", images.getStringExtra("boardtype"));

        tap(hub, list, 0, R.id.layout_like);
        // The like tap sets the like flag on the adapter's own item.
        assertTrue(page.noticeAdapter.getItem(0).getLike());

        SchoolDatabase db = new SchoolDatabase(app);
        // The first scrap tap stores the row in the local scrap table under ETN, and the second
        // removes it, taking the count from 1 to 0.
        tap(hub, list, 0, R.id.layout_scrap);
        assertEquals("like", server.last("school_board_update.php").param("action_type"));
        assertEquals(1, db.selectScrapList("ETN").getCount());
        tap(hub, list, 0, R.id.layout_scrap);
        assertEquals(0, db.selectScrapList("ETN").getCount());

        tap(hub, list, 0, R.id.layout_share);
        // The share tap opens a dialog, and its item 2 leads to a system chooser intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        tap(hub, list, 0, R.id.attach);
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        // Only one entry is listed, although the row has three attachments; choosing it enqueues
        // one DownloadManager request.
        assertEquals(1, files.getListView().getCount());
        shadowOf(files).clickOnItem(0);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void childSafetyShowsTheUserAndFamilyAndItsButtonsLeadOn() {
        // The name saved under mb_name in the pref preferences is shown as the user's nickname.
        app.getSharedPreferences("pref", 0).edit().putString("mb_name", "엄마").commit();
        ParentsActivity hub = open(2);
        assertEquals("엄마", ((TextView) hub.findViewById(R.id.text_mynick)).getText().toString());

        RecordingClient.Call family = server.last("family.php");
        assertEquals("list", family.param("action_type"));
        // A reply with one family member fills the list and hides the register image; the refresh
        // that gets none shows it again.
        family.reply("[{\"mb_id\":\"01022223333\",\"mb_name\":\"아이\",\"mb_img\":\"\",\"mb_type\":\"C\",\"loc_share\":\"Y\"}]");
        assertEquals(1, ((ListView) hub.findViewById(R.id.lv_fam_list)).getAdapter().getCount());
        assertEquals(View.GONE, hub.findViewById(R.id.image_fam_reg).getVisibility());

        hub.findViewById(R.id.fab_refresh_fam).performClick();
        server.last("family.php").reply("none");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.image_fam_reg).getVisibility());

        View panel = hub.findViewById(R.id.safe_layout);
        // The test only checks that safe_noti flips the panel's visibility, so it holds whichever
        // state the panel starts in.
        int before = panel.getVisibility();
        hub.findViewById(R.id.safe_noti).performClick();
        assertTrue(before != panel.getVisibility());

        // Buttons and screens are paired by index, and each click must start its matching
        // activity.
        int[] buttons = {R.id.agreement_btn, R.id.report, R.id.fab_add_fam};
        Class<?>[] screens = {LocationShareActivity.class, School119ReportActivity.class, FamilyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        hub.findViewById(R.id.oneclick).performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void theAgreementBannerShowsUntilLocationSharingIsOn() {
        // Each call to open builds a new hub, so the second one reads the loc_share preference
        // written between the two calls.
        assertEquals(View.VISIBLE, open(2).findViewById(R.id.child_safe_agree).getVisibility());
        app.getSharedPreferences("pref", 0).edit().putBoolean("loc_share", true).commit();
        assertEquals(View.GONE, open(2).findViewById(R.id.child_safe_agree).getVisibility());
    }
}
