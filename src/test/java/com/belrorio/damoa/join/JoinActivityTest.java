/*
 * Covers JoinActivity's phone sign-up. setUp types a number and presses send, so every test begins
 * with one member.php SMS request waiting for a reply. verify types a code, confirms it, and
 * answers that request. One test follows success through the join reply to the profile screen,
 * checking the saved school times; the other follows each error reply to its toast and shows that
 * the join button stays guarded until verification succeeds.
 */
package com.belrorio.damoa.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.belrorio.damoa.JoinPhoneActivity_profile;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {
    private RecordingClient server;
    private JoinActivity activity;

    @Before
    public void setUp() {
        server = RecordingClient.install();
        // As TermsCheckActivity's confirm builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class);
        // Built with a bare Intent, so no extras send the screen elsewhere.
        activity = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("010-1234-5678");
        // The SMS request is left unanswered; each test decides its reply.
        activity.findViewById(R.id.btn_sms_send).performClick();
    }

    private RecordingClient.Call verify(String reply) {
        ((EditText) activity.findViewById(R.id.edit_key)).setText("123456");
        activity.findViewById(R.id.btn_key_confirm).performClick();
        // The latest member.php call is the confirm request just sent.
        RecordingClient.Call call = server.last("member.php");
        call.reply(reply);
        return call;
    }

    @Test
    public void smsVerifiedJoinStoresTheSchoolTimesAndOpensTheProfile() {
        RecordingClient.Call send = server.last("member.php");
        // The dashes are stripped before sending: 010-1234-5678 becomes 01012345678.
        assertEquals("01012345678", send.param("mb_id"));
        // The code field stays hidden until the server answers ok.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_key).getVisibility());
        send.reply("{\"result\":\"ok\"}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_key).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_key_confirm).getVisibility());

        // The typed code is sent as "key", and success unlocks the join button.
        assertEquals("123456", verify("{\"result\":\"success\"}").param("key"));
        activity.findViewById(R.id.btn_join).performClick();
        // The join reply's school times arrive as strings and are stored as longs, for example
        // "480" as 480L.
        server.last("member.php").reply("{\"sc_in_bts\":\"480\",\"sc_in_bte\":\"540\",\"sc_out_bts\":\"900\",\"sc_out_bte\":\"1020\"}");
        SharedPreferences pref = activity.getSharedPreferences("pref", 0);
        assertEquals(480L, pref.getLong("attend_starh", 0));
        assertEquals(540L, pref.getLong("attend_endh", 0));
        assertEquals(900L, pref.getLong("schoolout_starh", 0));
        assertEquals(1020L, pref.getLong("schoolout_endh", 0));

        // The profile screen receives the digits-only number as mb_id.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinPhoneActivity_profile.class.getName(), next.getComponent().getClassName());
        assertEquals("01012345678", next.getStringExtra("mb_id"));
    }

    @Test
    public void smsStates() {
        // A daily-limit reply only shows a toast; the code can still be confirmed after it.
        server.last("member.php").reply("{\"result\":\"exceeded\"}");
        assertEquals("SMS 본인인증 일일 제한횟수는 3회입니다.", ShadowToast.getTextOfLatestToast());

        // timeover and fail each give their own toast and leave the member unverified.
        verify("{\"result\":\"timeover\"}");
        assertEquals("인증시간(3분이내)을 초과하였습니다.", ShadowToast.getTextOfLatestToast());
        verify("{\"result\":\"fail\"}");
        assertEquals("본인인증에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        // Not verified: the join button asks for the verification and opens nothing.
        activity.findViewById(R.id.btn_join).performClick();
        // No screen opens; the alert dialog asks for phone verification first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("휴대폰 본인인증을 먼저 해 주세요.",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
