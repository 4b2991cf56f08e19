/*
 * Drives the id/password login screen under Robolectric, reached the way the login-type screen
 * opens it. Each test fills both fields and taps login, then answers the recorded login_check.php
 * request by hand through RecordingClient. It then checks what the screen did with that reply: the
 * preferences it wrote, the screen it started, or the toast or dialog it showed. The assertions
 * read the outcome straight after reply, with an idle only where a dialog click must be processed.
 */
package com.belrorio.damoa.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.main.MainActivity;
import com.belrorio.damoa.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private RecordingClient server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Installed before any screen exists, so the requests made by the screens built afterwards
        // can be read back with last().
        server = RecordingClient.install();
        // The login choice (where a duplicate sign-up lands) opens the id/password login.
        LoginTypeActivity type = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        type.findViewById(R.id.btn_login_id).performClick();
        // The intent the login-type screen started is reused, so LoginActivity gets exactly the
        // extras that screen puts on it.
        Intent intent = shadowOf(type).getNextStartedActivity();
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Both fields are set before the click because the login button reads them when clicked, which
     * the length checks below rely on.
     */
    private void login(String id, String password) {
        ((EditText) activity.findViewById(R.id.edit_login_id)).setText(id);
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginSavesTheMemberThenShowsTheTutorialOnceThenTheTabbedHome() {
        login("student1", "secret1");
        // last() gives the newest request to the named script, or null when none was made, as the
        // assertNull in the next test relies on.
        RecordingClient.Call call = server.last("login_check.php");
        assertEquals("student1", call.param("mb_id"));
        assertEquals("secret1", call.param("mb_password"));
        String member = "[{\"mb_id\":\"student1\",\"mb_name\":\"kim\",\"mb_type\":\"c\",\"mb_code\":\"M1\",\"mb_img\":\"i.jpg\","
                + "\"mb_school\":\"Hana\",\"school_code\":\"S1\",\"mb_grade\":\"3\",\"mb_class\":\"2\",\"mb_email\":\"a@b.c\"}]";
        // The reply is a one-element JSON array holding the member row, whose fields the screen
        // copies into the "pref" preferences.
        call.reply(member);
        SharedPreferences pref = activity.getSharedPreferences("pref", 0);
        assertEquals("student1", pref.getString("mb_id", ""));
        assertEquals("Hana", pref.getString("mb_school_name", ""));
        assertEquals("S1", pref.getString("school_code", ""));
        // Read back as 1 after this login; the 0 default would show the key was never written.
        assertEquals(1, pref.getInt("login_select", 0));
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same login and reply a second time now start MainActivity, so the tutorial comes
        // only on the first login for these preferences.
        login("student1", "secret1");
        server.last("login_check.php").reply(member);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lengthsAndAnUnknownMember() {
        // "short" has five characters and is refused with the id warning, while "student1" (eight)
        // passes; "pass1" (five) is refused with the password warning, while "secret1" (seven)
        // passes.
        login("short", "secret1");
        assertEquals(activity.getString(R.string.join_warn_id), ShadowToast.getTextOfLatestToast());
        login("student1", "pass1");
        assertEquals(activity.getString(R.string.join_warn_pass), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertNull(server.last("login_check.php"));

        login("student1", "secret1");
        // An object with result false, rather than an array, is the unknown-member reply that
        // raises the login_failed1 dialog.
        server.last("login_check.php").reply("{\"result\":false}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.login_failed1), shadowOf(dialog).getMessage().toString());
        // Confirming the failure dialog leads to the terms screen; the idle lets the click's
        // queued work run before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TermsCheckActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
