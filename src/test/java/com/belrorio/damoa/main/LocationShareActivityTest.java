/*
 * Walks the location-sharing settings screen through one session, where each step depends on the
 * one before. Accepting the consent dialog turns sharing on, and only then does the beacon button
 * go to registration. The share switch reports Y or N to the server at once, while the interval
 * seek bar and the notice switch write to preferences. A registration result leads on to the
 * out-notice settings, and a back press offers to restart the app.
 */
package com.belrorio.damoa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.SplashActivity;
import com.belrorio.damoa.coin.RegistCoinActivity;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.setting.OutNotiSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Location sharing as the settings tab, the parents' screen and the location push open it. */
@RunWith(RobolectricTestRunner.class)
public class LocationShareActivityTest {
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        pref = app.getSharedPreferences("pref", 0);
        // mb_id is the member sent with every update_loc_share.php request.
        pref.edit().putString("mb_id", "01012345678").commit();
    }

    /**
     * Clicks a button of the newest dialog, then runs the main looper so the click's handlers have
     * finished.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentShareSwitchIntervalBeaconAndRestart() {
        LocationShareActivity a = Robolectric.buildActivity(LocationShareActivity.class,
                new Intent(app, LocationShareActivity.class)).setup().get();
        // Before consent the beacon button opens the consent dialog rather than a screen.
        a.findViewById(R.id.btn_setbeacon).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Accepting turns sharing on: the switch is checked, loc_share is stored true, and Y is
        // sent for this member.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((Switch) a.findViewById(R.id.switch_location_share)).isChecked());
        assertTrue(pref.getBoolean("loc_share", false));
        assertEquals("Y", server.last("update_loc_share.php").param("loc_share"));
        assertEquals("01012345678", server.last("update_loc_share.php").param("mb_id"));
        ((Switch) a.findViewById(R.id.switch_location_share)).setChecked(false);
        // Each switch change sends a request at once; it is turned back on so the beacon button
        // below goes straight to registration.
        assertEquals("N", server.last("update_loc_share.php").param("loc_share"));
        ((Switch) a.findViewById(R.id.switch_location_share)).setChecked(true);

        ((SeekBar) a.findViewById(R.id.seekbar_update)).setProgress(2);
        // Progress 2 is stored as location_interval 2 and shown as entry 2 of loc_update_interval.
        assertEquals(2, pref.getInt("location_interval", 0));
        assertEquals(app.getResources().getStringArray(R.array.loc_update_interval)[2],
                ((TextView) a.findViewById(R.id.update_time)).getText().toString());
        ((Switch) a.findViewById(R.id.switch_location_noti)).setChecked(false);
        // The read defaults to true, so false here shows the switch wrote the key.
        assertFalse(pref.getBoolean("location_share_noti", true));

        a.findViewById(R.id.btn_setbeacon).performClick();
        Intent regist = shadowOf(a).getNextStartedActivity();
        assertEquals(RegistCoinActivity.class.getName(), regist.getComponent().getClassName());
        // The registration result is delivered by hand with a device carrying capsule id c1, which
        // the screen forwards to OutNotiSetting.
        BeaconDevice device = new BeaconDevice();
        device.setCapsuleId("c1");
        shadowOf(a).receiveResult(regist, Activity.RESULT_OK, new Intent().putExtra("device", device));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(OutNotiSetting.class.getName(), out.getComponent().getClassName());
        assertEquals("c1", ((BeaconDevice) out.getSerializableExtra("device")).getCapsuleId());

        // Back does not simply finish: it shows a dialog, and accepting it restarts at
        // SplashActivity.
        a.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Both flags together put the splash screen at the root of a new, cleared task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
