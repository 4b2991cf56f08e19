/*
 * Robolectric test of NewsScrapActivity, the screen that lists scraps stored on the device. Two NS
 * rows are loaded, and only K1 is scrapped from the news list. The menu item then starts the scrap
 * screen, which shows just that stored row. The test checks that liking in the scrap screen
 * updates the stored row, that the subject opens the detail screen, and that unscrapping removes
 * the row from both the list and the table.
 */
package com.belrorio.damoa.main_news;

import static com.belrorio.damoa.main_news.NewsTests.board;
import static com.belrorio.damoa.main_news.NewsTests.row;
import static com.belrorio.damoa.main_news.NewsTests.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsScrapActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMenuListsTheStoredScrapsWithTheirActions() {
        RecordingClient server = RecordingClient.install();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup().get();
        board(server, "NS").reply("[" + row("K1", "NS", "2026-03-02 10:00:00") + "," + row("K2", "NS", "2026-03-01 10:00:00") + "]");
        RecyclerView newsList = news.findViewById(R.id.rv_news_scrap);
        // Only row 0 (K1) is scrapped, so the scrap screen must list a single item.
        tap(newsList, 0, R.id.layout_scrap);

        shadowOf(news).clickMenuItem(R.id.action_view_scrap);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric does not start the activity, so the scrap screen is built from the intent
        // the menu item started.
        NewsScrapActivity scraps = Robolectric.buildActivity(NewsScrapActivity.class, intent).setup().get();
        RecyclerView list = scraps.findViewById(R.id.rv_news_scrap);
        assertEquals("K1", ((NewsListAdapter) list.getAdapter()).getData().get(0).getBoard_key());
        assertEquals(1, ((NewsListAdapter) list.getAdapter()).getData().size());

        tap(list, 0, R.id.layout_like);
        Cursor stored = scraps.databaseHelper.selectScrapList("NS");
        stored.moveToFirst();
        // Liking from the scrap screen writes "TRUE" into column 20 of the stored row.
        assertEquals("TRUE", stored.getString(20));
        tap(list, 0, R.id.board_subject);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("K1", ((NewsItem) open.getSerializableExtra("detail")).getBoard_key());

        tap(list, 0, R.id.layout_scrap);
        // Unscrapping removes the row from the adapter and the table at the same time.
        assertEquals(0, ((NewsListAdapter) list.getAdapter()).getData().size());
        assertEquals(0, scraps.databaseHelper.selectScrapList("NS").getCount());
    }
}
