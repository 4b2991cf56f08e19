/*
 * End-to-end test of NewsDetailAtivity opened from the school news list. An NS row with two
 * pictures and one file is loaded, scrapped locally, and opened through its subject. The test then
 * checks the screen's text, image slider, like and scrap buttons, share and file dialogs, image
 * context menu, and the item returned on back. The steps share state and must stay in this order:
 * the like step needs the earlier scrap, and the returned item reflects both buttons.
 */
package com.belrorio.damoa.main_news;

import static com.belrorio.damoa.main_news.NewsTests.board;
import static com.belrorio.damoa.main_news.NewsTests.file;
import static com.belrorio.damoa.main_news.NewsTests.row;
import static com.belrorio.damoa.main_news.NewsTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a view's text by id; a view that is not a TextView throws ClassCastException.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheNewsLikesScrapsAndReturnsTheChangedItem() throws Exception {
        RecordingClient server = RecordingClient.install();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup().get();
        // The two "p" attachments become slider pages, so there are 2 pages and 2 dots; the "f"
        // attachment is the only file offered, with idx 3.
        board(server, "NS").reply("[" + row("K1", "NS", "2026-03-02 10:00:00", file("p", "a.jpg", "1"), file("p", "b.jpg", "2"), file("f", "doc.hwp", "3")) + "]");
        RecyclerView list = news.findViewById(R.id.rv_news_scrap);
        // Scrapping first stores the row locally, so the detail's like click has a stored row to
        // update.
        tap(list, 0, R.id.layout_scrap);
        tap(list, 0, R.id.board_subject);
        NewsDetailAtivity detail = Robolectric.buildActivity(NewsDetailAtivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // row() sends the subject base64-encoded; the detail shows it decoded.
        assertEquals("제목 K1", text(detail, R.id.board_subject));
        assertEquals("다모아초", text(detail, R.id.school_name));
        assertEquals("본문 K1", text(detail, R.id.board_contents2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.board_contents2).getVisibility());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.SliderDots)).getChildCount());

        detail.findViewById(R.id.layout_like).performClick();
        Cursor stored = detail.databaseHelper.selectScrapList("NS");
        assertTrue(stored.moveToFirst());
        // Column 20 of the stored scrap row holds the like flag as the text "TRUE".
        assertEquals("TRUE", stored.getString(20));
        detail.findViewById(R.id.layout_scrap).performClick();
        // After the scrap click, the latest update request carries action_type "like", and the
        // local NS scrap table is empty.
        assertEquals("like", server.last("school_board_update.php").param("action_type"));
        assertEquals(0, detail.databaseHelper.selectScrapList("NS").getCount());

        detail.findViewById(R.id.layout_share).performClick();
        // The share dialog offers three choices.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        detail.findViewById(R.id.attach).performClick();
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, shadowOf(files).getItems().length);
        // Choosing the file sends an index.php request with that attachment's idx, 3.
        shadowOf(files).clickOnItem(0);
        assertEquals("3", server.last("index.php").param("idx"));

        WebView body = detail.findViewById(R.id.board_contents);
        // Fakes the WebView hit test so the menu sees an image under the finger. The internal
        // ContextMenuBuilder is built by reflection to get a real ContextMenu to fill.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://img.example/a.jpg"));
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(detail);
        detail.onCreateContextMenu(menu, body, null);
        assertEquals("열기", menu.getItem(0).getTitle());
        // Item id 1 is the open entry, and it starts a viewer with the image address as its data.
        menu.performIdentifierAction(1, 0);
        assertEquals("https://img.example/a.jpg", shadowOf(app).getNextStartedActivity().getDataString());

        detail.onBackPressed();
        // Back returns RESULT_OK with the item under "detail", liked true after the like and
        // scrapped false after the unscrap.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        NewsItem back = (NewsItem) shadowOf(detail).getResultIntent().getSerializableExtra("detail");
        assertTrue(back.getLike());
        assertFalse(back.getScrap());
    }
}
