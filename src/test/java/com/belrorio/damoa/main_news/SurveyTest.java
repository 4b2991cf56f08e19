/*
 * Tests the survey tab of NewsActivity under Robolectric. setUp stores a member id, starts the
 * activity on tab index 3 and keeps its rv_message list. Each test then answers the recorded "SV"
 * board request with rows built by survey() and checks the cards. The h1200dp screen is tall
 * enough for four cards to be laid out at once, which getChildAt(3) needs.
 */
package com.belrorio.damoa.main_news;

import static com.belrorio.damoa.main_news.NewsTests.b64;
import static com.belrorio.damoa.main_news.NewsTests.board;
import static com.belrorio.damoa.main_news.NewsTests.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong.BaseItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SurveyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingClient server;
    private RecyclerView cards;

    @Before
    public void setUp() {
        // The id must be stored before the activity is built, because the HTML survey page URL
        // checked later carries mb_id=m7.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "m7").commit();
        // Installed before the activity is built, so the requests it sends during setup are
        // recorded and can be answered.
        server = RecordingClient.install();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class).putExtra("tabIndex", 3)).setup().get();
        cards = news.findViewById(R.id.rv_message);
    }

    /** One survey row; sv_info null leaves it out. */
    private static String survey(String poll, String type, String start, String end) {
        // With a null start the sv_info array is left out entirely, not sent empty; the dates test
        // uses this for P4, and end is then ignored.
        String info = start == null ? "" : ",\"sv_info\":[{\"po_date\":\"" + start + "\",\"end_date\":\"" + end + "\"}]";
        // Subject and content go through b64, so the card shows "설문 " plus the poll id once
        // decoded. poll_num doubles as the id that the detail screen and the survey page URL
        // carry.
        return "{\"board_type\":\"SV\",\"subject\":\"" + b64("설문 " + poll) + "\",\"content\":\"" + b64("내용") + "\",\"sc_name\":\"다모아초\""
                + ",\"sc_logo\":\"\",\"content_type\":\"" + type + "\",\"request_time\":\"2026-03-02 10:00:00\",\"poll_num\":\"" + poll + "\"" + info + "}";
    }

    private TextView text(int card, int id) {
        // card is a child index among laid-out views, so it matches the adapter position only
        // while the list is still at its top.
        return cards.getChildAt(card).findViewById(id);
    }

    @Test
    public void aTextSurveyOpensTheDetailAndAnHtmlOneTheSurveyPage() {
        // The first page of surveys is asked for from offset 0.
        assertEquals("0", board(server, "SV").param("limit_start"));
        board(server, "SV").reply("[" + survey("P1", "text", null, null) + "," + survey("P2", "html", null, null) + "]");
        idle();
        assertEquals("설문 P1", text(0, R.id.tv_subject).getText().toString());
        // A "text" survey opens NotiDetailAtivity with its NoticeItem under "detail". The "html"
        // one at card 1 instead opens a browser view of the survey page, built from poll_num, the
        // stored mb_id and po_index=1.
        cards.getChildAt(0).findViewById(R.id.btn_sv).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1", ((NoticeItem) detail.getSerializableExtra("detail")).getPoll_num());
        cards.getChildAt(1).findViewById(R.id.btn_sv).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://card.example/card/_sv.php?poll_num=P2&mb_id=m7&po_index=1", page.getDataString());
    }

    @Test
    public void cardsShowTheirDatesWhileOpenAndClosedOtherwise() {
        // P1's window spans the present, P2 has ended, P3 has not begun and P4 has no sv_info.
        board(server, "SV").reply("[" + survey("P1", "text", "2000-01-01 00:00:00", "2999-12-31") + ","
                + survey("P2", "text", "2000-01-01 00:00:00", "2001-01-01") + ","
                + survey("P3", "text", "2999-01-01 00:00:00", "2999-12-31") + "," + survey("P4", "text", null, null) + "]");
        idle();
        // Only the open survey shows a range, and the time part of po_date is dropped: "2000-01-01
        // 00:00:00" becomes "2000-01-01".
        assertEquals("2000-01-01 ~ 2999-12-31", text(0, R.id.tv_date).getText().toString());
        // Ended, not-yet-started and dateless surveys all show the same closed label.
        for (int card = 1; card < 4; card++) assertEquals("마감", text(card, R.id.tv_date).getText().toString());
    }

    @Test
    public void noSurveyShowsTheEmptyView() {
        // A {"result":"none"} object instead of an array counts as no surveys, and position 0
        // becomes the adapter's empty view.
        board(server, "SV").reply("{\"result\":\"none\"}");
        assertEquals(BaseItemAdapter.EMPTY_VIEW, cards.getAdapter().getItemViewType(0));
    }
}
