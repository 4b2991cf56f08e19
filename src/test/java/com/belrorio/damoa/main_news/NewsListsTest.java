/*
 * Robolectric tests of paging, refresh, the empty view and sub-board switching in the news lists
 * of NewsActivity, opened at tab 0. Pages are requested through the "limit_start" offset on
 * school_board.php. A scroll to the end after the first page asks for offset 20, and a refresh or
 * a board change starts again from 0. The school (NS) and education (EN) fragments each send their
 * own first request, and tests answer each one through its board type.
 */
package com.belrorio.damoa.main_news;

import static com.belrorio.damoa.main_news.NewsTests.board;
import static com.belrorio.damoa.main_news.NewsTests.idle;
import static com.belrorio.damoa.main_news.NewsTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.sotong.BaseItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {
    /**
     * The request time shared by the rows here and in NewsRowActionsTest.
     */
    static final String T = "2026-03-02 10:00:00";
    private RecordingClient server;
    private NewsActivity news;
    private NewsScrapFragment schoolNews;

    @Before
    public void setUp() {
        server = RecordingClient.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("tabIndex", 0);
        news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        schoolNews = fragment(NewsScrapFragment.class);
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is attached.
     */
    private <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment f : news.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The first page arrives, and a scroll at the end of the list asks for the next one. */
    private void loadAndScrollToTheNextPage(String type) {
        board(server, type).reply("[" + row("K1", type, T) + "," + row("K2", type, T) + "]");
        assertEquals(2, schoolNews.adapter.getData().size());
        // Layout must run before scrolling, or the list has no children to scroll.
        idle();
        schoolNews.recyclerView.scrollBy(0, 10000);
        // The large scrollBy reaches the end, and the short smooth scroll then runs the scroll
        // listener; idleFor lets that animation finish.
        schoolNews.recyclerView.smoothScrollBy(0, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The offset is 20 although only 2 rows came back, so it steps by a fixed page size, not
        // by the number of rows received.
        assertEquals("20", board(server, type).param("limit_start"));
    }

    @Test
    public void schoolAndEducationNewsLoadPageRefreshAndShowTheEmptyView() {
        assertEquals("0", board(server, "NS").param("limit_start"));
        loadAndScrollToTheNextPage("NS");

        schoolNews.onRefresh();
        // Refresh empties the adapter at once, and the request for offset 0 follows only after the
        // looper advances.
        assertEquals(0, schoolNews.adapter.getData().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", board(server, "NS").param("limit_start"));
        board(server, "NS").reply("{\"result\":\"none\"}");
        // A {"result":"none"} reply makes position 0 the empty view instead of a row.
        assertEquals(BaseItemAdapter.EMPTY_VIEW, schoolNews.adapter.getItemViewType(0));

        // The EN fragment sent its own first request during setup, independent of the NS paging
        // above.
        RecordingClient.Call education = board(server, "EN");
        assertEquals("0", education.param("limit_start"));
        education.reply("[" + row("E1", "EN", T) + "]");
        assertEquals(1, fragment(NewsReleaseFragment.class).adapter.getData().size());
    }

    @Test
    public void theSubTabsSwitchBoardsFromTheFirstPage() {
        loadAndScrollToTheNextPage("NS");
        // pen_tr switches the school list to board NSA: it drops the paged rows and asks from
        // offset 0, even though the NS list had reached 20.
        news.findViewById(R.id.pen_tr).performClick();
        assertEquals(0, schoolNews.adapter.getData().size());
        assertEquals("0", board(server, "NSA").param("limit_start"));
        board(server, "NSA").reply("[" + row("A1", "NSA", T) + "]");
        assertEquals("NSA", schoolNews.adapter.getData().get(0).getBoardType());
        news.findViewById(R.id.support_tr).performClick();
        // support_tr returns to NS and also restarts from offset 0.
        assertEquals("0", board(server, "NS").param("limit_start"));
    }
}
