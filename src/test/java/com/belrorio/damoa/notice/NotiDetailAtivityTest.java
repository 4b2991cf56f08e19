/*
 * Tests for the notice detail screen. setUp opens the hub on the notices tab, answers its board
 * request with one row, k1, that has a picture and a document, and taps the row's text. It keeps
 * the exact intent the row sent, so every test opens the detail with the extras the list really
 * passes. The first test uses the detail's scrap, like, share and attachment actions and checks
 * what Back returns. The second test starts the same intent with each push extra and checks that
 * both Up and Back go to sotong_main.
 */
package com.belrorio.damoa.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.main_sosik.Rows;
import com.belrorio.damoa.main_sosik.SosikActivity;
import com.belrorio.damoa.sotong_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A notice's detail, opened from a row of the notices tab (and as the pushes open it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class NotiDetailAtivityTest {
    private RecordingClient server;
    private SchoolDatabase db;
    private Intent fromRow;

    @Before
    public void setUp() {
        server = RecordingClient.install();
        db = new SchoolDatabase(RuntimeEnvironment.getApplication());
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("cl_info", "C7");
        db.insertSchool(school);
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SosikActivity.class).putExtra("tabIndex", 0);
        SosikActivity hub = Robolectric.buildActivity(SosikActivity.class, hubIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Rows.board(server, "N").reply("[" + Rows.board("k1", "가을 운동회",
                "[" + Rows.file("p", "a.jpg", "1") + "," + Rows.file("f", "b.hwp", "2") + "]") + "]");
        Rows.tap((RecyclerView) hub.findViewById(R.id.rv_noti), 0, R.id.board_text);
        // The row starts the detail for a result, so the intent is taken from the for-result
        // queue.
        fromRow = shadowOf(hub).getNextStartedActivityForResult().intent;
    }

    @Test
    public void showsTheNoticeScrapsLikesSharesOpensFilesAndReturnsTheItem() {
        NotiDetailAtivity detail = Robolectric.buildActivity(NotiDetailAtivity.class, fromRow).setup().get();
        // The subject is shown decoded from the row's Base64 text, and the school name comes from
        // sc_name.
        assertEquals("가을 운동회", ((TextView) detail.findViewById(R.id.board_subject)).getText().toString());
        assertEquals("다모아초", ((TextView) detail.findViewById(R.id.school_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.attach).getVisibility());

        // Scrap and like together must leave one stored row for board type N, keyed k1, with
        // IS_LIKE "TRUE".
        detail.findViewById(R.id.layout_scrap).performClick();
        detail.findViewById(R.id.layout_like).performClick();
        Cursor row = db.selectScrapList("N");
        assertTrue(row.moveToFirst());
        assertEquals("k1", row.getString(0));
        assertEquals("TRUE", row.getString(row.getColumnIndex("IS_LIKE")));

        detail.findViewById(R.id.layout_share).performClick();
        // As in the list, the share dialog has three choices, and choice 2 starts a chooser.
        assertEquals(3, Rows.dialogItems());
        Rows.clickDialogItem(2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        detail.findViewById(R.id.attach).performClick();
        // Only the document is listed, and picking it asks the viewer for idx "2".
        assertEquals(1, Rows.dialogItems());
        Rows.clickDialogItem(0);
        RecordingClient.Call viewer = server.last("index.php");
        assertEquals("2", viewer.param("idx"));
        viewer.reply("<html>doc</html>");
        assertEquals(WebViewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Back finishes with RESULT_OK and returns the item, whose like and scrap flags now match
        // what was tapped here.
        detail.onBackPressed();
        ShadowActivity shadow = shadowOf(detail);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        NoticeItem back = (NoticeItem) shadow.getResultIntent().getSerializableExtra("detail");
        assertTrue(back.getLike() && back.getScrap());
    }

    /** Opened from a push (sotong_main puts type=push, PushDetailUtil push=Y): Back and the toolbar's Up go home. */
    @Test
    public void fromAPushBackGoesHome() {
        // Each push intent is a copy, so the row's intent in fromRow stays unchanged between
        // cases.
        Intent[] pushes = {new Intent(fromRow).putExtra("type", "push"), new Intent(fromRow).putExtra("push", "Y")};
        for (Intent push : pushes) {
            NotiDetailAtivity detail = Robolectric.buildActivity(NotiDetailAtivity.class, push).setup().get();
            Toolbar toolbar = detail.findViewById(R.id.custom_toolbar);
            // Clicks every ImageButton in the toolbar, which includes the navigation Up button.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            assertEquals(sotong_main.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            // Back is checked on a fresh screen, since the first one was already sent home by Up.
            NotiDetailAtivity again = Robolectric.buildActivity(NotiDetailAtivity.class, push).setup().get();
            again.onBackPressed();
            assertEquals(sotong_main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
