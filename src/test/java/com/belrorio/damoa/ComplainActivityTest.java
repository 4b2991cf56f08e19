/*
 * Checks the inquiry form from the agree box to the reply. The box toggles the send button.
 * Sending posts usr_ask.php with the stored mb_id, the platform and the typed content. A true
 * result toasts a confirmation, and a network failure leaves the form open.
 * RecordingClient.install returns a recorder whose last call the test inspects and answers by
 * hand.
 */
package com.belrorio.damoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The inquiry form, as the rating popup and the settings open it. */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {
    @Test
    public void theAgreeBoxEnablesSendingTheInquiry() {
        Application app = RuntimeEnvironment.getApplication();
        // The sent mb_id must match this value. commit writes it synchronously, so the value is
        // stored before the activity is built.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01012345678").commit();
        // The recorder is installed before the form is created, so the form's requests reach it.
        RecordingClient server = RecordingClient.install();
        ComplainActivity form = Robolectric.buildActivity(ComplainActivity.class, new Intent(app, ComplainActivity.class)).setup().get();
        Button send = form.findViewById(R.id.btn_regi);
        // Sending stays disabled until the agree box is checked.
        assertFalse(send.isEnabled());
        form.findViewById(R.id.chk_agree).performClick();
        assertTrue(send.isEnabled());

        ((EditText) form.findViewById(R.id.et_content)).setText("알림이 늦어요");
        send.performClick();
        RecordingClient.Call ask = server.last("usr_ask.php");
        assertEquals("01012345678", ask.param("mb_id"));
        assertEquals("android", ask.param("mb_platform"));
        // The content is compared after URL-decoding it as UTF-8, so a percent-encoded value still
        // matches the typed text.
        assertEquals("알림이 늦어요", decoded(ask.param("content")));
        // Answering with a true result is what triggers the confirmation toast checked next.
        ask.reply("{\"result\":true}");
        assertEquals("요청이 접수되었습니다.", ShadowToast.getTextOfLatestToast());
        // no answer at all (offline): only logged, the form stays
        ((AsyncHttpResponseHandler) ask.handler).onFailure(0, new Header[0], null, new IOException("offline"));
        assertFalse(form.isFinishing());

        // A second click unchecks the box and disables sending again, so the box toggles rather
        // than only enabling.
        form.findViewById(R.id.chk_agree).performClick();
        assertFalse(send.isEnabled());
    }

    /**
     * Every Java platform supports UTF-8, so the checked exception cannot really occur and is
     * turned into an AssertionError.
     */
    private static String decoded(String value) {
        try {
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
