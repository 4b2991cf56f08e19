/*
 * Opens SettingActivity with a member id, a name and a stored version name, after Firebase has
 * been initialized, and checks the hub. The first test covers the notice switch and the start-time
 * label it enables, the time picker's write into noti_start, the version label, and the screen
 * each row starts. The second test walks withdrawal through a failed and then a successful server
 * answer. Started intents are read in click order, one per click.
 */
package com.belrorio.damoa.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.belrorio.damoa.ComplainActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.join.TermsCheckActivity;
import com.belrorio.damoa.notice.SchoolListActivity;
import com.belrorio.damoa.tutorial.TutorialActivity;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub as the home drawer (group 7) and the sosik_setting tile open it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Done before any screen is built so that a default FirebaseApp exists for any Firebase
        // instance the screens request.
        FirebaseApp.initializeApp(app);
        server = RecordingClient.install();
        pref = app.getSharedPreferences("pref", 0);
        pref.edit().putString("mb_id", "01012345678").putString("mb_name", "엄마")
                .putString("app_version_name", "1.0").commit();
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Turns the next started intent's class name back into a Class so it compares directly with
     * the expected screens. An unknown name fails the test.
     */
    private Class<?> next() {
        try {
            return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void switchTimeWindowVersionAndRows() {
        SettingActivity a = open();
        TextView start = a.findViewById(R.id.textStartTime);
        // noti_start is not seeded, so 06:30 is what the label shows with nothing stored.
        assertEquals("06:30", start.getText().toString());
        // The label must begin with v, the seeded app_version_name and an opening parenthesis; the
        // rest is not checked.
        assertTrue(((TextView) a.findViewById(R.id.ver_text)).getText().toString().startsWith("v1.0 ("));

        ((Switch) a.findViewById(R.id.switch_commu)).setChecked(false);
        assertFalse(pref.getBoolean("noti_receive", true));
        assertFalse(start.isEnabled());
        ((Switch) a.findViewById(R.id.switch_commu)).setChecked(true);
        assertTrue(pref.getBoolean("noti_receive", false) && start.isEnabled());

        start.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked time is stored as milliseconds since midnight: 21 times 3600000 is 75600000.
        assertEquals(21 * 3600000L, pref.getLong("noti_start", 0));
        assertEquals("21:00", start.getText().toString());

        // Rows and screens are paired by index. Clicking a row must start the screen at the same
        // position.
        int[] rows = {R.id.tx_usernick, R.id.rl_push, R.id.rl_school, R.id.rl_visia, R.id.rl_guide,
                R.id.rl_term, R.id.rl_complain, R.id.rl_version};
        Class<?>[] screens = {ProfileActivity.class, PushSettingActivity.class, SchoolListActivity.class,
                VisiaSettingActivity.class, TutorialActivity.class, TermsActivity.class,
                ComplainActivity.class, VersionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i], next());
        }
        // VersionActivity shows v followed by the server_ver pref, here 5.
        pref.edit().putInt("server_ver", 5).commit();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertEquals("v5", ((TextView) version.findViewById(R.id.textCurrentVer)).getText().toString());
    }

    @Test
    public void withdrawalAnswers() {
        SettingActivity a = open();
        a.findViewById(R.id.rl_signout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drained so that work posted by the confirm click has run before the member.php call is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecordingClient.Call call = server.last("member.php");
        assertEquals("01012345678", call.param("mb_id"));
        assertEquals("delete", call.param("action_type"));
        // A FAILED body shows the member_out_error toast and leaves mb_id in place.
        call.reply("FAILED");
        assertEquals(app.getString(R.string.member_out_error), ShadowToast.getTextOfLatestToast());
        assertEquals("01012345678", pref.getString("mb_id", ""));

        a.findViewById(R.id.rl_signout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On SUCCESS, mb_id becomes an empty string rather than being removed, mb_name is removed
        // and shortcut is set true. The terms screen then starts with the task cleared.
        server.last("member.php").reply("SUCCESS");
        assertEquals("", pref.getString("mb_id", null));
        assertFalse(pref.contains("mb_name"));
        assertTrue(pref.getBoolean("shortcut", false));
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(TermsCheckActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue((terms.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
