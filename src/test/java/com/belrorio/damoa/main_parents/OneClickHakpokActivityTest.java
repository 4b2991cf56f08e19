/*
 * Robolectric tests for two paths through the guide screens. The first clicks a menu child, starts
 * the viewer from the intent the menu produced, and checks which bundled HTML asset the WebView
 * loads and what text it holds, then does the same for a month button. The second hands a file
 * link to the viewer's WebViewClient. It checks that a broadcast receiver is registered for the
 * download and removed once a matching completion broadcast is delivered. loadedPage reads the
 * asset behind the last loaded URL so the assertions check page content and not only the address.
 */
package com.belrorio.damoa.main_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.belrorio.damoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** The school-violence guide menu and the viewer that its children open. */
@RunWith(RobolectricTestRunner.class)
public class OneClickHakpokActivityTest {
    private static String loadedPage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream page = webView.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The "\A" delimiter only matches at the start of input, so next() returns the whole
            // stream as one token; an empty asset would throw NoSuchElementException instead of
            // returning "".
            return new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aMenuChildOpensItsGuideAndTheMonthStripItsMonthsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OneClickHakpokActivity menu = Robolectric.buildActivity(OneClickHakpokActivity.class).setup().get();
        // Flat position 3 is group 0's child 2, the committee guide.
        ((ExpandableListView) menu.findViewById(R.id.expand_list)).performItemClick(null, 3, 0);
        // The viewer is built from the exact intent the menu started, so it receives the same
        // extras the menu put on it and picks its page from them.
        HakpokHtmlViewerActivity viewer = Robolectric.buildActivity(HakpokHtmlViewerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = viewer.findViewById(R.id.webView);
        assertEquals("file:///android_asset/op3.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(loadedPage(webView).contains("자치위원회 운영"));

        // The month button reloads the same WebView with a different asset, so getLastLoadedUrl
        // moves from op3.html to op33.html.
        viewer.findViewById(R.id.month_03).performClick();
        assertEquals("file:///android_asset/op33.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(loadedPage(webView).contains("3월"));
    }

    @Test
    public void aFileLinkIsDownloadedAndItsReceiverGoesOnceItIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        HakpokHtmlViewerActivity viewer = Robolectric.buildActivity(HakpokHtmlViewerActivity.class).setup().get();
        WebView webView = viewer.findViewById(R.id.webView);
        // The count is taken first so the check is relative to receivers the viewer already
        // registered during setup.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        // A true return means the client handled the link itself instead of letting the WebView
        // navigate, and the handling adds exactly one receiver.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://guide.example/form.hwp"));
        assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());

        // An unfiltered query returns every enqueued download; the first row is taken as the one
        // just enqueued, since this test enqueues nothing else.
        Cursor download = app.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        download.moveToFirst();
        // The completion broadcast carries that download's ID, so a receiver that matches on the
        // ID treats it as its own download finishing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID))));
        // Broadcast delivery is queued on the main looper, so it must be idled before the receiver
        // count can drop back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }
}
