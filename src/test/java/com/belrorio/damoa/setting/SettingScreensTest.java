/*
 * Builds each screen that the settings hub and related flows open, one test per screen. Each runs
 * against a seeded member id and name, and against a RecordingClient that records calls and lets
 * the test answer them. open() gives a screen a plain intent unless the test passes one carrying
 * extras. The tests pair a control with the preference it writes, the server call it sends and the
 * way the screen ends, using pick() for time labels and readAsset() for bundled pages. Times are
 * checked as milliseconds since midnight in prefs and as HH:mm:ss strings in requests.
 */
package com.belrorio.damoa.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.receiver.AttendAlarmReceiver;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The screens the settings hub, the location-share screen and the SOS push open. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        server = RecordingClient.install();
        pref = app.getSharedPreferences("pref", 0);
        pref.edit().putString("mb_id", "01012345678").putString("mb_name", "엄마").commit();
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // A null intent means the screen needs no extras, so a plain explicit intent is built;
        // otherwise the given intent is used as it is.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    @Test
    public void eachPushSwitchWritesThePrefItsNotificationsRead() {
        PushSettingActivity a = open(PushSettingActivity.class, null);
        // ids and keys are paired by position, so a switch added to one array needs its key at the
        // same index in the other.
        int[] ids = {R.id.switch_center, R.id.switch_noti, R.id.switch_commu, R.id.switch_hnoti, R.id.switch_diet,
                R.id.switch_sotong, R.id.switch_traning, R.id.switch_jinro, R.id.switch_child, R.id.switch_sche,
                R.id.switch_scrap, R.id.switch_release, R.id.switch_event, R.id.switch_survey};
        String[] keys = {"topic_center", "noti_noti_receive", "noti_commu_receive", "hnoti_sche_receive",
                "noti_diet_receive", "noti_sotng_receive", "noti_traning_receive", "noti_parent_join_receive",
                "noti_child_receive", "noti_sche_receive", "noti_scrap_receive", "noti_release_receive",
                "noti_event_receive", "noti_survey_receive"};
        for (int i = 0; i < ids.length; i++) {
            Switch s = a.findViewById(ids[i]);
            s.toggle();
            // toggle flips whatever state the screen set at start. The pref is then read with the
            // opposite default, so a key left unwritten fails as surely as a wrong value.
            assertEquals(keys[i], s.isChecked(), pref.getBoolean(keys[i], !s.isChecked()));
        }
    }

    @Test
    public void reportSwitches() {
        VisiaSettingActivity a = open(VisiaSettingActivity.class, null);
        ((Switch) a.findViewById(R.id.switch_sos_report)).setChecked(true);
        ((Switch) a.findViewById(R.id.switch_location_report)).setChecked(true);
        assertTrue(pref.getBoolean("sos_report", false) && pref.getBoolean("location_report", false));
        // device_report is not turned on by the other two switches.
        assertFalse(pref.getBoolean("device_report", false));
    }

    @Test
    public void termsRowsAndTheFaqOpenTheirAssetPages() throws Exception {
        TermsActivity terms = open(TermsActivity.class, null);
        ListView list = terms.findViewById(R.id.listView);
        // Makes the ListView build its rows so that getCount and item clicks have views to act on.
        shadowOf(list).populateItems();
        assertEquals(4, list.getCount());
        for (int row = 0; row < 4; row++) {
            shadowOf(list).performItemClick(row);
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Rows count from 0 and term_idx from 1, and the viewer loads terms<term_idx>.html
            // from assets, so row 0 opens terms1.html.
            assertEquals(row + 1, intent.getIntExtra("term_idx", 0));
            TermsViewActivity view = open(TermsViewActivity.class, intent);
            String url = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals("file:///android_asset/terms" + (row + 1) + ".html", url);
            String page = new String(readAsset(url.substring("file:///android_asset/".length())), "UTF-8");
            String rowName = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtMenuName)).getText().toString();
            assertTrue(rowName, page.contains("<title>" + rowName + "</title>"));
        }
        FAQActivity faq = open(FAQActivity.class, new Intent(app, FAQActivity.class));
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(readAsset("index.html").length > 0);
    }

    private byte[] readAsset(String name) throws Exception {
        java.io.InputStream in = app.getAssets().open(name);
        // Sizes the buffer by available() and fills it with one read, returning the raw bytes for
        // the caller to decode.
        byte[] all = new byte[in.available()];
        in.read(all);
        in.close();
        return all;
    }

    @Test
    public void profileChecksNickAndPhoneThenSavesTheName() throws Exception {
        ProfileActivity a = open(ProfileActivity.class, null);
        EditText nick = a.findViewById(R.id.editNick);
        EditText phone = a.findViewById(R.id.editPhone);
        // An empty nick, and then a phone of 1234, each stop the save before any member.php call;
        // 010-1234-5678 is accepted.
        nick.setText("");
        a.findViewById(R.id.button_modify).performClick();
        assertNull(server.last("member.php"));
        nick.setText("아빠");
        phone.setText("1234");
        a.findViewById(R.id.button_modify).performClick();
        assertNull(server.last("member.php"));
        phone.setText("010-1234-5678");
        a.findViewById(R.id.image_profile).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes an 8x8 PNG to the cache directory and returns its file URI as the pick result, so
        // the next save carries a profile_image parameter.
        File picture = new File(app.getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        a.findViewById(R.id.button_modify).performClick();
        RecordingClient.Call call = server.last("member.php");
        assertEquals("update", call.param("action_type"));
        assertEquals("01012345678", call.param("mb_id"));
        assertTrue(call.params.has("profile_image"));
        // A COMPLETE status saves the new name into mb_name and finishes with result code -1,
        // which is RESULT_OK.
        call.reply("{\"status\":\"COMPLETE\"}");
        assertEquals("아빠", pref.getString("mb_name", ""));
        assertTrue(a.isFinishing());
        assertEquals(-1, shadowOf(a).getResultCode());
    }

    @Test
    public void inquirySendsAndAnswers() {
        QnaActivity a = open(QnaActivity.class, null);
        ((EditText) a.findViewById(R.id.edit_subject)).setText("제목");
        ((EditText) a.findViewById(R.id.edit_content)).setText("내용");
        a.findViewById(R.id.send_qna).performClick();
        RecordingClient.Call call = server.last("sotong_insert.php");
        assertEquals("제목", call.param("wr_suject"));
        // A 500 failure shows the system_failure toast and leaves the screen open. The second
        // send, answered with a success JSON, shows send_complete and finishes.
        call.fail(500);
        assertEquals(app.getString(R.string.system_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.send_qna).performClick();
        server.last("sotong_insert.php").reply("{\"result\":\"success\"}");
        assertEquals(app.getString(R.string.send_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /**
     * Clicks the label to open its TimePickerDialog, sets the time and presses the positive
     * button, following the same path as a user.
     */
    private void pick(TextView label, int hour, int minute) {
        label.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void outNotificationWindowIsSavedAndSent() {
        // The device extra supplies the coin_id and device_major that coin_update.php sends; the
        // minor of 9 is set but not checked.
        BeaconDevice device = new BeaconDevice();
        device.setCapsuleId("c1");
        device.setDeviceMajor(7);
        device.setDeviceMinor(9);
        OutNotiSetting a = open(OutNotiSetting.class, new Intent(app, OutNotiSetting.class).putExtra("device", device));
        pick((TextView) a.findViewById(R.id.textStartTime), 13, 30);
        pick((TextView) a.findViewById(R.id.textEndTime), 18, 0);
        shadowOf(a).clickMenuItem(R.id.action_save);
        // 13:30 is stored under outnoti_starh as 13*3600000 + 30*60000 = 48600000 ms and sent as
        // 13:30:00.
        assertEquals(13 * 3600000L + 30 * 60000L, pref.getLong("outnoti_starh", 0));
        RecordingClient.Call call = server.last("coin_update.php");
        assertEquals("c1", call.param("coin_id"));
        assertEquals("7", call.param("device_major"));
        assertEquals("13:30:00", call.param("out_time_start"));
        assertEquals("18:00:00", call.param("out_time_end"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void attendTimesAreSavedAndTheDailyAlarmsSet() {
        ScanSetting a = open(ScanSetting.class, null);
        pick((TextView) a.findViewById(R.id.textStartTime), 8, 0);
        pick((TextView) a.findViewById(R.id.textEndTime), 15, 0);
        shadowOf(a).clickMenuItem(R.id.action_save);
        // 8:00 is 28800000 ms and 15:00 is 54000000 ms.
        assertEquals(8 * 3600000L, pref.getLong("attend_starh", 0));
        assertEquals(15 * 3600000L, pref.getLong("attend_endh", 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Saving leaves exactly two scheduled alarms, and both must target AttendAlarmReceiver and
        // repeat once a day.
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AttendAlarmReceiver.class.getName(), fired.getComponent().getClassName());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
    }

    @Test
    public void sosAlertShowsTheCallerAndCalls() {
        // Granted first because the call button starts an ACTION_CALL intent, which requires this
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SosAlertActivity a = open(SosAlertActivity.class,
                new Intent(app, SosAlertActivity.class).putExtra("info", "민수|01098765432"));
        assertEquals("민수(01098765432)" + app.getString(R.string.receive_sos),
                ((TextView) a.findViewById(R.id.tv_info)).getText().toString());
        a.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01098765432", call.getDataString());
        // The 112 button dials that number directly, and cancel finishes the screen.
        a.findViewById(R.id.call112).performClick();
        assertEquals("tel:112", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btnCancelSos).performClick();
        assertTrue(a.isFinishing());
    }
}
