/*
 * One Robolectric test of editing a stored coin in ModifyCoinActivity. It stores a member id and a
 * capsule row and starts the screen with the coin's extras. It takes a photo through the camera
 * and crop requests, then changes the nickname and registers. The coin_update.php request is
 * answered first with a 500 failure, which shows a toast. It is then answered with success, which
 * updates the stored row and finishes the screen.
 */
package com.belrorio.damoa.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyCoinActivityTest {
    @Test
    public void editsAStoredCoinsPhotoNicknameAndSchool() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01011112222").commit();
        RecordingClient server = RecordingClient.install();
        ContentValues coin = new ContentValues();
        coin.put("mb_id", "01011112222");
        coin.put("capsule_id", "MILK_AABBCCDDEEFF");
        coin.put("capsule_nick", "우리아이");
        new SchoolDatabase(app).insertCapsule(coin);
        // as the family list's coin icon starts it
        Intent intent = new Intent(app, ModifyCoinActivity.class).putExtra("user_id", "MILK_AABBCCDDEEFF")
                .putExtra("user_name", "우리아이").putExtra("major", "52445").putExtra("minor", "61183")
                .putExtra("user_school", "다모아초등학교").putExtra("school_code", "S100").putExtra("user_img", "");
        ModifyCoinActivity activity = Robolectric.buildActivity(ModifyCoinActivity.class, intent).setup().get();

        // photo from the camera, then cropped: the coin's prof_image
        activity.findViewById(R.id.rl_photo).performClick();
        // Item 0 of the photo dialog is the camera. Each result is fed back as RESULT_OK with an
        // empty intent, and the camera result leads to the crop request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Cursor row = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        row.moveToFirst();
        // Column 7 of the capsule row holds the photo path. The file name's digits vary, so the
        // path is matched by pattern.
        assertTrue(row.getString(7).matches(".*/damoa/Image/tmp_\\d+\\.jpg"));

        ((EditText) activity.findViewById(R.id.editNick)).setText("막내");
        activity.findViewById(R.id.button_regist).performClick();
        // The request carries the coin id, major, minor and school code taken from the starting
        // extras.
        RecordingClient.Call update = server.last("coin_update.php");
        assertEquals("MILK_AABBCCDDEEFF", update.param("coin_id"));
        assertEquals("52445", update.param("device_major"));
        assertEquals("61183", update.param("device_minor"));
        assertEquals("S100", update.param("sc_code"));
        update.fail(500);
        assertEquals(app.getString(R.string.regist_capsule_failed), ShadowToast.getTextOfLatestToast());
        // The same call is answered again after the failure, since answering does not remove it.
        update.reply("success");
        // Queried again to read the new values. Columns 4 and 5 hold nickname and school, so these
        // indexes follow selectAllCapsuleList's column order.
        row = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        row.moveToFirst();
        assertEquals("막내", row.getString(4));
        assertEquals("다모아초등학교", row.getString(5));
        assertTrue(activity.isFinishing());
    }
}
