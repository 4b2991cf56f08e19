/*
 * Tests TraningCheckActivity, started with the same training as the detail screen's check button
 * does. On start it asks insert_apply_status.php for the application's status. Cancelling needs a
 * typed password and goes to insert_apply_delete.php. change_btn checks the password through
 * insert_apply_edit.php and then opens TraningApplyActivity in edit mode. That form reloads the
 * application with the password and saves through insert_apply_update.php.
 */
package com.belrorio.damoa.main_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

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
public class TraningCheckActivityTest {
    private Application app;
    private RecordingClient server;
    private TraningCheckActivity check;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01012345678").commit();
        // As the detail screen's check button starts it.
        check = Robolectric.buildActivity(TraningCheckActivity.class, new Intent(app, TraningCheckActivity.class)
                .putExtra("detail", TraningDetailActivityTest.training(1, ""))).setup().get();
    }

    @Test
    public void itShowsTheStatusAndCancelsWithThePassword() {
        RecordingClient.Call status = server.last("insert_apply_status.php");
        // ch_idx is the training's id, 7.
        assertEquals("7", status.param("ch_idx"));
        status.reply("{\"result\":\"success\"}");
        // A "success" status reply is shown as 신청완료.
        assertEquals("신청완료", ((TextView) check.findViewById(R.id.tr_staut)).getText().toString());

        check.findViewById(R.id.btn).performClick();
        assertEquals("비밀번호를 입력하세요", ShadowToast.getTextOfLatestToast());
        // With an empty password only a toast appears, and no delete request is sent.
        assertEquals(null, server.last("insert_apply_delete.php"));

        ((EditText) check.findViewById(R.id.tr_pass)).setText("0000");
        check.findViewById(R.id.btn).performClick();
        RecordingClient.Call cancel = server.last("insert_apply_delete.php");
        assertEquals("7", cancel.param("ch_idx"));
        assertEquals("0000", cancel.param("ch_passwd"));
        // "fail" means a wrong password: toast, and the screen stays open so the user can retry.
        cancel.reply("{\"result\":\"fail\"}");
        assertEquals("비밀번호를 확인해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());

        // The retry reuses the "0000" still in the field; a "success" reply cancels the
        // application and closes the screen.
        check.findViewById(R.id.btn).performClick();
        server.last("insert_apply_delete.php").reply("{\"result\":\"success\"}");
        assertEquals("연수신청이 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }

    @Test
    public void editOpensTheFormInEditModeWhichLoadsAndUpdatesTheApplication() {
        ((EditText) check.findViewById(R.id.tr_pass)).setText("1234");
        check.findViewById(R.id.change_btn).performClick();
        RecordingClient.Call edit = server.last("insert_apply_edit.php");
        assertEquals("7", edit.param("ch_idx"));
        edit.reply("{\"result\":\"success\"}");
        Intent toForm = shadowOf(app).getNextStartedActivity();
        // The form is started with type "edit" only after the edit check succeeds.
        assertEquals("edit", toForm.getStringExtra("type"));

        TraningApplyActivity form = Robolectric.buildActivity(TraningApplyActivity.class, toForm).setup().get();
        RecordingClient.Call load = server.last("insert_apply_status.php");
        assertEquals("edit", load.param("type"));
        // The password typed on the check screen reaches the form's load request, which carries it
        // with type "edit".
        assertEquals("1234", load.param("ch_passwd"));
        // Numeric ch_grade and ch_gender; gender 1 checks the man button.
        load.reply("[{\"idx\":\"55\",\"ch_name\":\"홍길동\",\"sc_name\":\"부산초\",\"sc_code\":\"S1\",\"ch_grade\":2,\"ch_gender\":1}]");
        assertEquals("홍길동", ((EditText) form.findViewById(R.id.tr_member_name)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.tr_man)).isChecked());

        form.findViewById(R.id.tr_apply).performClick();
        RecordingClient.Call update = server.last("insert_apply_update.php");
        // The update uses the loaded row's idx 55, not the training's 7, and resends the loaded
        // gender as "1".
        assertEquals("55", update.param("idx"));
        assertEquals("S1", update.param("sc_code"));
        assertEquals("1", update.param("ch_gender"));
        update.reply("{\"result\":\"success\"}");
        assertTrue(form.isFinishing());
    }
}
