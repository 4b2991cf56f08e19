/*
 * Robolectric test of the actions on a single school news row in NewsActivity. One NS row with two
 * pictures and one file is loaded, and each part of the row is tapped in turn. Each tap is checked
 * for the update request it sends, the local scrap table it changes, the dialog it opens, or the
 * activity it starts. A final EN row checks that the education list opens the detail screen with
 * type "r".
 */
package com.belrorio.damoa.main_news;

import static com.belrorio.damoa.main_news.NewsTests.board;
import static com.belrorio.damoa.main_news.NewsTests.file;
import static com.belrorio.damoa.main_news.NewsTests.row;
import static com.belrorio.damoa.main_news.NewsTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.notice.SchoolMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsRowActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next started activity's intent, or null if nothing was started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowOpensLikesScrapsSharesAndShowsItsFiles() {
        RecordingClient server = RecordingClient.install();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup().get();
        board(server, "NS").reply("[" + row("K1", "NS", NewsListsTest.T, file("p", "a.jpg", "1"), file("p", "b.jpg", "2"), file("f", "doc.hwp", "3")) + "]");
        NewsScrapFragment fragment = null;
        for (Fragment f : news.getSupportFragmentManager().getFragments()) if (f instanceof NewsScrapFragment) fragment = (NewsScrapFragment) f;
        RecyclerView list = news.findViewById(R.id.rv_news_scrap);

        tap(list, 0, R.id.board_subject);
        // Opening the row reports action_type "open" to school_board_update.php before the detail
        // starts.
        assertEquals("open", server.last("school_board_update.php").param("action_type"));
        Intent open = next();
        assertEquals(NewsDetailAtivity.class.getName(), open.getComponent().getClassName());
        NewsItem returned = (NewsItem) open.getSerializableExtra("detail");
        assertEquals("K1", returned.getBoard_key());
        returned.setLike(true);
        // Simulates the detail screen returning the item as liked; the fragment puts it back into
        // row 0.
        shadowOf(news).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("detail", returned));
        assertTrue(fragment.adapter.getData().get(0).getLike());

        tap(list, 0, R.id.layout_scrap);
        // The tap on layout_scrap sends an update with action_type "like".
        assertEquals("like", server.last("school_board_update.php").param("action_type"));
        tap(list, 0, R.id.layout_like);
        // After the tap on layout_like, the scrap table holds K1 in column 0, with "FALSE" in
        // column 20.
        Cursor stored = fragment.databaseHelper.selectScrapList("NS");
        assertTrue(stored.moveToFirst());
        assertEquals("K1", stored.getString(0));
        assertEquals("FALSE", stored.getString(20));

        tap(list, 0, R.id.layout_share);
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        tap(list, 0, R.id.attach);
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, shadowOf(files).getItems().length);
        // Picking the file requests index.php with idx 3, and the HTML reply is passed to
        // WebViewActivity under "responseString".
        shadowOf(files).clickOnItem(0);
        RecordingClient.Call viewer = server.last("index.php");
        assertEquals("3", viewer.param("idx"));
        viewer.reply("<html>doc</html>");
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("<html>doc</html>", page.getStringExtra("responseString"));

        tap(list, 0, R.id.imageSlider);
        assertEquals(SliderDetailActivity.class.getName(), next().getComponent().getClassName());
        // The school name opens SchoolMain with the row's sc_code, which row() always sets to
        // "S1".
        tap(list, 0, R.id.school_name);
        Intent school = next();
        assertEquals(SchoolMain.class.getName(), school.getComponent().getClassName());
        assertEquals("S1", school.getStringExtra("school_code"));

        board(server, "EN").reply("[" + row("E1", "EN", NewsListsTest.T) + "]");
        // The education list's subject tap opens the same detail screen, marked with type "r".
        tap(news.findViewById(R.id.rv_news_release), 0, R.id.board_subject);
        Intent education = next();
        assertEquals("r", education.getStringExtra("type"));
        assertEquals("E1", ((NewsItem) education.getSerializableExtra("detail")).getBoard_key());
    }
}
