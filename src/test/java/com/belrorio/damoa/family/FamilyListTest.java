/*
 * Tests the family list in MainActivity's location tab, opened with tabIndex 2 and location
 * sharing on. The list shows the member's own coins and the family members from family.php's
 * "list" action. Coins are read from the local database, or fetched from get_coin_info.php when
 * none are stored. Rows open location or edit screens, and a long press deletes a coin or a member
 * after confirmation. The Config applies the PlayServicesPresent shadows and instruments the gms
 * common package so they can take effect there.
 */
package com.belrorio.damoa.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.coin.ModifyCoinActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.location.LocCapsuleActivity;
import com.belrorio.damoa.location.LocMobileActivity;
import com.belrorio.damoa.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The family list: LocationFragment, the location tab of main.MainActivity (shown with loc_share). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class FamilyListTest {
    // Two members: the first shares location ("Y") and opens LocMobileActivity, while the second
    // ("N") only gets a toast.
    private static final String MEMBERS = "[{\"mb_id\":\"01033334444\",\"mb_name\":\"아빠\",\"mb_img\":\"\",\"mb_type\":\"p\",\"loc_share\":\"Y\"},"
            + "{\"mb_id\":\"01055556666\",\"mb_name\":\"형\",\"mb_img\":\"\",\"mb_type\":\"c\",\"loc_share\":\"N\"}]";
    private Application app;
    private RecordingClient server;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // mb_name fills the member's own nickname at the top; loc_share true matches the tab's
        // note that it is shown with loc_share.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01011112222").putString("mb_name", "엄마")
                .putBoolean("loc_share", true).commit();
        server = RecordingClient.install();
    }

    private ListView open() {
        // tabIndex 2 opens the location tab directly.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tabIndex", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("엄마", ((TextView) activity.findViewById(R.id.text_mynick)).getText().toString());
        RecordingClient.Call members = server.last("family.php");
        // The tab's first family.php request is the member list.
        assertEquals("list", members.param("action_type"));
        members.reply(MEMBERS);
        ListView list = activity.findViewById(R.id.lv_fam_list);
        // ListView also creates its rows only when laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private Intent next() {
        // Returns the next started intent, or null, so a tap that starts nothing can be checked.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsStoredCoinsAndMembersAndOpensTheirScreens() {
        ContentValues coin = new ContentValues();
        coin.put("mb_id", "01011112222");
        coin.put("capsule_id", "MILK_AABBCCDDEEFF");
        coin.put("device_major", "52445");
        coin.put("device_minor", "61183");
        coin.put("capsule_nick", "우리아이");
        coin.put("capsule_school", "다모아초등학교");
        coin.put("capsule_sccode", "S100");
        // With a coin stored for this member, the tab reads it locally and sends no get_coin_info
        // request.
        new SchoolDatabase(app).insertCapsule(coin);
        ListView list = open();
        assertNull(server.last("get_coin_info.php"));
        // One coin row plus two members, with the stored coin at row 0.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("우리아이", ((TextView) list.getChildAt(0).findViewById(R.id.text_nick_family)).getText().toString());

        list.getChildAt(0).findViewById(R.id.item_family).performClick();
        Intent sightings = next();
        assertEquals(LocCapsuleActivity.class.getName(), sightings.getComponent().getClassName());
        // Major and minor pass through as the stored strings 52445 and 61183, which are 0xCCDD and
        // 0xEEFF from the coin id.
        assertEquals("52445", sightings.getStringExtra("cap_major"));
        assertEquals("61183", sightings.getStringExtra("cap_minor"));
        // The coin image, unlike the row, opens the edit screen with the stored school name and
        // code.
        list.getChildAt(0).findViewById(R.id.img_capsule_family).performClick();
        Intent modify = next();
        assertEquals(ModifyCoinActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("다모아초등학교", modify.getStringExtra("user_school"));
        assertEquals("S100", modify.getStringExtra("school_code"));

        list.getChildAt(1).findViewById(R.id.item_family).performClick();
        Intent member = next();
        assertEquals(LocMobileActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("01033334444", member.getStringExtra("user_id"));
        // a member who doesn't share his location
        list.getChildAt(2).findViewById(R.id.item_family).performClick();
        // A member with loc_share "N" starts nothing; the toast is the name followed by
        // not_share_location.
        assertNull(next());
        assertEquals("형" + app.getString(R.string.not_share_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchesCoinsWhenNoneAreStoredAndLongPressDeletes() {
        ListView list = open();
        // The fetched entry has no major or minor, yet the stored major is 52445: the "CCDD" in
        // the coin id read as hex.
        server.last("get_coin_info.php").reply("[{\"mb_id\":\"01011112222\",\"coin_id\":\"MILK_AABBCCDDEEFF\",\"coin_nick\":\"우리아이\",\"coin_school\":\"다모아초등학교\"}]");
        Cursor stored = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        assertTrue(stored.moveToFirst());
        assertEquals("52445", stored.getString(2));
        // Laid out again because the fetched coin added a row after the first layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Here the fetched coin comes after the two members, at row 2.
        assertEquals(3, list.getAdapter().getCount());

        list.getChildAt(2).findViewById(R.id.item_family).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete_capsule), shadowOf(dialog).getMessage());
        // The negative button is the one that confirms the delete.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The local coin row is gone before the server answers.
        assertFalse(new SchoolDatabase(app).selectAllCapsuleList("01011112222").moveToFirst());
        RecordingClient.Call delete = server.last("coin_delete.php");
        assertEquals("MILK_AABBCCDDEEFF", delete.param("capsule_id"));
        assertEquals("52445", delete.param("device_major"));
        // Minor 61183 is 0xEEFF, the id's last four hex digits, sent though the fetch never
        // supplied it.
        assertEquals("61183", delete.param("device_minor"));
        delete.reply("success");
        assertEquals(app.getString(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
        // The coin row leaves the list after the "success" reply.
        assertEquals(2, list.getAdapter().getCount());

        // Rows changed, so the list is laid out again before row 0, the sharing member, is read.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.item_family).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordingClient.Call family = server.last("family_delete.php");
        assertEquals("01033334444", family.param("family_id"));
        // A "success" reply removes the member, leaving one row.
        family.reply("success");
        assertEquals(1, list.getAdapter().getCount());
    }
}
