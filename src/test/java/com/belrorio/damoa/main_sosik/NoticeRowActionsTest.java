/*
 * Taps child views of the rows in the notice hub's lists and checks what follows: a server call, a
 * row in SchoolDatabase, a dialog, or a started screen. setUp installs the recording client and
 * stores school S100 with class C7. openNotices opens tab 0 and answers its board request with one
 * row, k1, that has two pictures and one document. row(i) reads the adapter's item back out of the
 * fragment that holds rv_noti, so a test can see how the row itself changed.
 */
package com.belrorio.damoa.main_sosik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** The row actions of the notice lists, tapped on the rows of the hub's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class NoticeRowActionsTest {
    private RecordingClient server;
    private SosikActivity activity;
    private RecyclerView list;
    private SchoolDatabase db;

    @Before
    public void setUp() {
        server = RecordingClient.install();
        // The school row has no name. The school name the tests see comes from sc_name in the
        // server's row.
        db = new SchoolDatabase(RuntimeEnvironment.getApplication());
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("cl_info", "C7");
        db.insertSchool(school);
    }

    private void openNotices() {
        // open idles the main looper, so the tab's first board request has already been recorded
        // when Rows.board looks for it.
        activity = SosikActivityTest.open(0);
        // The attachments are picture a.jpg (idx 1), picture c.jpg (idx 3) and document b.hwp (idx
        // 2).
        Rows.board(server, "N").reply("[" + Rows.board("k1", "첫 공지",
                "[" + Rows.file("p", "a.jpg", "1") + "," + Rows.file("p", "c.jpg", "3") + "," + Rows.file("f", "b.hwp", "2") + "]") + "]");
        list = activity.findViewById(R.id.rv_noti);
    }

    private NoticeItem row(int i) {
        // The cast assumes that the fragment holding rv_noti is a SosikNoticeFragment.
        return (NoticeItem) ((SosikNoticeFragment) SosikActivityTest.fragmentOf(activity, list)).adapter.getItem(i);
    }

    @Test
    public void openingARowMarksItOpenAndTheDetailResultReplacesIt() {
        openNotices();
        // A tap on the text sends an "open" update for k1 and starts the detail for a result.
        Rows.tap(list, 0, R.id.board_text);
        RecordingClient.Call open = server.last("school_board_update.php");
        assertEquals("open", open.param("action_type"));
        assertEquals("k1", open.param("board_key"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NotiDetailAtivity.class.getName(), started.intent.getComponent().getClassName());
        // The test takes the item that was sent to the detail, sets its like flag, and returns it
        // as the result. row(0) then reports liked, which shows that the returned item replaces
        // the row.
        NoticeItem back = (NoticeItem) started.intent.getSerializableExtra("detail");
        back.setLike(true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("detail", back));
        assertTrue(row(0).getLike());
    }

    @Test
    public void scrapStoresAndRemovesTheRowAndLikeSetsItsFlag() {
        openNotices();
        // The first scrap tap stores the row under board type N with k1 in its first column and
        // marks the row's item as scrapped. The update call it sends carries action_type "like".
        Rows.tap(list, 0, R.id.layout_scrap);
        assertEquals("like", server.last("school_board_update.php").param("action_type"));
        Cursor stored = db.selectScrapList("N");
        assertTrue(stored.moveToFirst());
        assertEquals("k1", stored.getString(0));
        assertTrue(row(0).getScrap());

        // Each like tap flips IS_LIKE in the stored scrap row, which is kept as the text "TRUE" or
        // "FALSE".
        Rows.tap(list, 0, R.id.layout_like);
        Cursor liked = db.selectScrapList("N");
        liked.moveToFirst();
        assertEquals("TRUE", liked.getString(liked.getColumnIndex("IS_LIKE")));
        Rows.tap(list, 0, R.id.layout_like);
        liked = db.selectScrapList("N");
        liked.moveToFirst();
        assertEquals("FALSE", liked.getString(liked.getColumnIndex("IS_LIKE")));

        // A second scrap tap clears the flag and deletes the stored row, leaving zero rows for N.
        Rows.tap(list, 0, R.id.layout_scrap);
        assertFalse(row(0).getScrap());
        assertEquals(0, db.selectScrapList("N").getCount());
    }

    @Test
    public void shareAttachmentImageAndSchoolName() {
        openNotices();
        Rows.tap(list, 0, R.id.layout_share);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, share.getListView().getAdapter().getCount());
        shadowOf(share).clickOnItem(2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        Rows.tap(list, 0, R.id.layout_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("market://details?id=com.nhn.android.band", shadowOf(activity).getNextStartedActivity().getDataString());

        // Only the document is listed; picking it asks the viewer for that file, not the picture.
        Rows.tap(list, 0, R.id.attach);
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, files.getListView().getAdapter().getCount());
        shadowOf(files).clickOnItem(0);
        RecordingClient.Call viewer = server.last("index.php");
        // idx "2" and msg_group "g2" are the document's values from Rows.file, so the viewer is
        // asked for b.hwp and not for either picture.
        assertEquals("2", viewer.param("idx"));
        assertEquals("g2", viewer.param("msg_group"));
        // The reply body is passed on unchanged as the web screen's responseString extra.
        viewer.reply("<html>doc</html>");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("<html>doc</html>", web.getStringExtra("responseString"));

        Rows.tap(list, 0, R.id.imageSlider);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderDetailActivity.class.getName(), slider.getComponent().getClassName());
        // A tap on the picture area opens the slider with boardtype "noti".
        assertEquals("noti", slider.getStringExtra("boardtype"));

        Rows.tap(list, 0, R.id.school_name);
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolMain.class.getName(), school.getComponent().getClassName());
        // Both extras come from the row's sc_code and sc_name, since the school stored in setUp
        // has no name.
        assertEquals("S100", school.getStringExtra("school_code"));
        assertEquals("다모아초", school.getStringExtra("school_name"));
    }

    /** The other three tabs' row listeners: the text opens the detail, the school name the school's page, the picture the slider, a file the viewer. */
    @Test
    public void theOtherTabsOpenTheDetailAndTheSchoolPage() {
        // types and lists are paired by index with tabs 1 to 3, which is why the hub is opened at
        // t + 1.
        String[] types = {"M", "C", "F"};
        int[] lists = {R.id.rv_notify, R.id.rv_hnoti, R.id.rv_diet};
        for (int t = 0; t < 3; t++) {
            SosikActivity hub = SosikActivityTest.open(t + 1);
            // Each row has one picture and one document, so the attachment dialog must list
            // exactly one item.
            Rows.board(server, types[t]).reply("[" + Rows.board("k" + t, "글",
                    "[" + Rows.file("p", "a.jpg", "1") + "," + Rows.file("f", "b.hwp", "2") + "]") + "]");
            RecyclerView rows = hub.findViewById(lists[t]);
            Rows.tap(rows, 0, R.id.board_text);
            Intent detail = shadowOf(hub).getNextStartedActivity();
            assertEquals(NotiDetailAtivity.class.getName(), detail.getComponent().getClassName());
            // The board key "k" + t shows that the detail got this tab's row and not an earlier
            // tab's. Rows.board always takes the newest request of the type, so requests from
            // earlier loop passes are skipped.
            assertEquals("k" + t, ((NoticeItem) detail.getSerializableExtra("detail")).getBoard_key());
            Rows.tap(rows, 0, R.id.school_name);
            Intent school = shadowOf(hub).getNextStartedActivity();
            assertEquals(SchoolMain.class.getName(), school.getComponent().getClassName());
            assertEquals("S100", school.getStringExtra("school_code"));
            // In these tabs the picture view is imageView, not the notice tab's imageSlider.
            Rows.tap(rows, 0, R.id.imageView);
            assertEquals(SliderDetailActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
            Rows.tap(rows, 0, R.id.attach);
            // dialogItems reads either kind of AlertDialog, so this holds whichever kind the tab's
            // adapter builds.
            assertEquals(1, Rows.dialogItems());
            Rows.clickDialogItem(0);
            assertEquals("2", server.last("index.php").param("idx"));
        }
    }
}
