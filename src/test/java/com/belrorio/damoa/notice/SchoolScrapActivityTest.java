/*
 * Scraps a notice in the SosikActivity hub, then exercises the scrap screen that the hub's menu
 * opens. The scrap list is read from the local SchoolDatabase table for type "N". Each row action
 * is therefore checked on the NoticeItem in the adapter and, where it is stored, in the cursor
 * from selectScrapList. Viewing an attachment goes through an index.php call before the web view
 * starts. Tapping scrap again removes the row from both the adapter and the table.
 */
package com.belrorio.damoa.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.main_sosik.Rows;
import com.belrorio.damoa.main_sosik.SosikActivity;
import com.belrorio.damoa.sotong.BaseItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scrap list as the lists' menu opens it, with a notice scrapped on the notices tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class SchoolScrapActivityTest {

    @Test
    public void storedRowsLikeShareAttachmentOpenAndUnscrap() {
        RecordingClient server = RecordingClient.install();
        SchoolDatabase db = new SchoolDatabase(RuntimeEnvironment.getApplication());
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("cl_info", "C7");
        db.insertSchool(school);
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SosikActivity.class).putExtra("tabIndex", 0);
        SosikActivity hub = Robolectric.buildActivity(SosikActivity.class, hubIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The notice carries two attachments, "p" with idx 1 and "f" with idx 2.
        Rows.board(server, "N").reply("[" + Rows.board("k1", "스크랩할 글",
                "[" + Rows.file("p", "a.jpg", "1") + "," + Rows.file("f", "b.hwp", "2") + "]") + "]");
        // Scrapping on the hub writes the row that the scrap screen later reads from the database.
        Rows.tap((RecyclerView) hub.findViewById(R.id.rv_noti), 0, R.id.layout_scrap);

        shadowOf(hub).clickMenuItem(R.id.action_view_scrap);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SchoolScrapActivity.class.getName(), intent.getComponent().getClassName());
        SchoolScrapActivity scrap = Robolectric.buildActivity(SchoolScrapActivity.class, intent).setup().get();
        RecyclerView list = scrap.findViewById(R.id.rv_notify_scrap);
        BaseItemAdapter adapter = (BaseItemAdapter) list.getAdapter();
        // One row, the scrapped notice, with both attachments restored from storage.
        assertEquals(1, adapter.getData().size());
        NoticeItem item = (NoticeItem) adapter.getItem(0);
        assertEquals("k1", item.getBoard_key());
        assertEquals(2, item.getAttachedUrl().size());

        Rows.tap(list, 0, R.id.layout_like);
        // The like is persisted as the string TRUE in IS_LIKE.
        Cursor row = db.selectScrapList("N");
        row.moveToFirst();
        assertEquals("TRUE", row.getString(row.getColumnIndex("IS_LIKE")));

        // Sharing counts in the row only (table sosik has no share column) and goes on to the chooser.
        Rows.tap(list, 0, R.id.layout_share);
        // The third share-dialog entry goes to the chooser, as on the message list.
        Rows.clickDialogItem(2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(scrap).getNextStartedActivity().getAction());
        assertEquals(1, item.getShareNum());

        Rows.tap(list, 0, R.id.attach);
        // The second attachment entry picks the file with idx 2, which the viewer call carries.
        Rows.clickDialogItem(1);
        RecordingClient.Call viewer = server.last("index.php");
        assertEquals("2", viewer.param("idx"));
        // The HTML reply is handed on to WebViewActivity.
        viewer.reply("<html>doc</html>");
        assertEquals(WebViewActivity.class.getName(), shadowOf(scrap).getNextStartedActivity().getComponent().getClassName());

        Rows.tap(list, 0, R.id.board_text);
        assertEquals(NotiDetailAtivity.class.getName(), shadowOf(scrap).getNextStartedActivity().getComponent().getClassName());

        // Tapping scrap on an already scrapped row unscraps it.
        Rows.tap(list, 0, R.id.layout_scrap);
        assertEquals(0, adapter.getData().size());
        assertEquals(0, db.selectScrapList("N").getCount());
    }
}
