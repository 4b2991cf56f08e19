/*
 * Checks the last join step: the profile screen takes a nickname, a member type and an optional
 * photo, registers through member.php, then logs in, saves the member into the pref preferences
 * and asks whether to add a school. register fills the form, answers the registration call and
 * idles. Any login call that follows is left for the test to answer.
 */
package com.belrorio.damoa.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.belrorio.damoa.JoinPhoneActivity_profile;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.notice.SchoolAddActivity;
import com.belrorio.damoa.sotong_main;
import com.google.firebase.FirebaseApp;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinProfileTest {
    private RecordingClient server;
    private JoinPhoneActivity_profile activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FirebaseApp.initializeApp(app);
        server = RecordingClient.install();
        // As JoinActivity's join button builds it.
        Intent intent = new Intent(app, JoinPhoneActivity_profile.class).putExtra("mb_id", "01012345678");
        activity = Robolectric.buildActivity(JoinPhoneActivity_profile.class, intent).setup().get();
    }

    private RecordingClient.Call register(String reply) {
        ((EditText) activity.findViewById(R.id.etNick)).setText("nick");
        // The student button sets the member type that is sent as c.
        activity.findViewById(R.id.student_btn).performClick();
        activity.findViewById(R.id.button_modify).performClick();
        RecordingClient.Call reg = server.last("member.php");
        reg.reply(reply);
        // Idling lets work posted by the reply handler run before the caller looks at dialogs or
        // the next call.
        shadowOf(Looper.getMainLooper()).idle();
        return reg;
    }

    @Test
    public void registersLogsInSavesThePrefsAndOffersToAddASchool() throws Exception {
        activity.findViewById(R.id.ivProfile).performClick();
        // The pick is started without a request code, yet the result can still be delivered
        // against that intent.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a second pick replaces the first, and the shown one is uploaded
        for (String id : new String[] {"7", "8"}) {
            Uri photo = Uri.parse("content://media/external/images/media/" + id);
            shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        }

        RecordingClient.Call reg = register("{\"status\":\"COMPLETE\"}");
        assertEquals("reg", reg.param("action_type"));
        assertEquals("01012345678", reg.param("mb_id"));
        assertEquals("c", reg.param("mb_type"));
        assertEquals("nick", reg.param("mb_name"));
        // The text field holds the marker FILE, while the image itself travels as a file part.
        assertEquals("FILE", reg.param("profile_image"));
        // fileParams is private in RequestParams, so reflection reads the file part; a pick of
        // media/8 becomes a file named 8.jpg.
        Field files = RequestParams.class.getDeclaredField("fileParams");
        files.setAccessible(true);
        assertEquals("8.jpg", ((RequestParams.FileWrapper) ((Map<?, ?>) files.get(reg.params)).get("profile_image")).file.getName());

        // A COMPLETE registration is followed by a login request to the same endpoint.
        RecordingClient.Call login = server.last("member.php");
        assertEquals("login", login.param("action_type"));
        login.reply("[{\"mb_id\":\"01012345678\",\"mb_name\":\"nick\",\"mb_type\":\"c\",\"mb_img\":\"a.jpg\"}]");
        SharedPreferences pref = activity.getSharedPreferences("pref", 0);
        assertEquals("01012345678", pref.getString("mb_id", ""));
        assertEquals("nick", pref.getString("mb_name", ""));
        assertEquals("c", pref.getString("mb_type", ""));
        assertEquals("a.jpg", pref.getString("mb_img", ""));
        // mb_mode is set to the same value as mb_type.
        assertEquals("c", pref.getString("mb_mode", ""));
        assertTrue(pref.getBoolean("is_login", false));
        // Both counters are set to 1 after login.
        assertEquals(1, pref.getInt("login_select", 0));
        assertEquals(1, pref.getInt("reinstall_app", 0));

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Once the member is logged in, a dialog asks about adding a school, and its positive
        // button leads to SchoolAddActivity.
        assertEquals(activity.getString(R.string.school_null2), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SchoolAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSchoolGoesHomeAndADuplicateGoesToTheLoginChoice() {
        // A FAILED status still moves on to a login request, which is answered here with an empty
        // image name.
        register("{\"status\":\"FAILED\"}");
        server.last("member.php").reply("[{\"mb_id\":\"01012345678\",\"mb_name\":\"nick\",\"mb_type\":\"c\",\"mb_img\":\"\"}]");
        // The negative button declines the school and goes to sotong_main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sotong_main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // DUPLICATION shows a toast and sends the user back to LoginTypeActivity.
        register("{\"status\":\"DUPLICATION\"}");
        assertEquals(activity.getString(R.string.join_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNumberWithNoLineNumberStillRegisters() {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(JoinPhoneActivity_profile.class,
                new Intent(app, JoinPhoneActivity_profile.class).putExtra("mb_id", "")).setup().get();
        // Even with an empty number, the registration goes out, carrying an empty mb_id.
        assertEquals("", register("{\"status\":\"FAILED\"}").param("mb_id"));
    }
}
