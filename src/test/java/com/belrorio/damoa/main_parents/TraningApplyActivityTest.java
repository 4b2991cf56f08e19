/*
 * Tests TraningApplyActivity, the training application form. open() starts it with a training
 * built by TraningDetailActivityTest.training, and filled() completes every field, taking the
 * school from a faked SchoolSelectActivity result. The tests check what insert_apply.php receives,
 * the order of the client-side checks, and how each server result ends the form.
 */
package com.belrorio.damoa.main_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.common.SchoolSelectActivity;
import com.belrorio.damoa.model.SchoolProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraningApplyActivityTest {
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        // Stored member id; it arrives as ch_phone, since filled() never types a number.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01012345678").commit();
    }

    /** The form as the detail screen's apply button starts it. */
    private TraningApplyActivity open() {
        return Robolectric.buildActivity(TraningApplyActivity.class, new Intent(app, TraningApplyActivity.class)
                .putExtra("detail", TraningDetailActivityTest.training(1, ""))).setup().get();
    }

    /** Name, school from the picker, password, 3rd grade, woman, terms ticked. */
    private TraningApplyActivity filled() {
        TraningApplyActivity form = open();
        ((EditText) form.findViewById(R.id.tr_member_name)).setText("홍길동");
        form.findViewById(R.id.tr_school_name).performClick();
        // The school field starts the picker for a result, tagged with type "traning".
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(SchoolSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("traning", picker.getStringExtra("type"));
        SchoolProfile school = new SchoolProfile();
        school.setSchoolName("부산초");
        school.setSchoolCode("S1");
        // The picker's answer is delivered back as a SchoolProfile under "school_object". Its name
        // and code become sc_name and sc_code.
        shadowOf(form).receiveResult(picker, 999, new Intent().putExtra("school_object", school));
        ((EditText) form.findViewById(R.id.tr_pass)).setText("1234");
        ((Spinner) form.findViewById(R.id.tr_grade)).setSelection(2);
        // Position 2 of the grade spinner is sent as ch_grade "3". The woman button is sent as
        // ch_gender "2".
        form.findViewById(R.id.tr_woman).performClick();
        // One click ticks the terms box; a second click, as in the validation test, unticks it.
        form.findViewById(R.id.term_check).performClick();
        return form;
    }

    private String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aFilledFormSendsTheApplicationAndClosesOnSuccess() {
        TraningApplyActivity form = filled();
        form.findViewById(R.id.tr_apply).performClick();
        RecordingClient.Call apply = server.last("insert_apply.php");
        // idx 7 is the id of the training handed to open().
        assertEquals("7", apply.param("idx"));
        assertEquals("홍길동", apply.param("ch_name"));
        assertEquals("부산초", apply.param("sc_name"));
        assertEquals("S1", apply.param("sc_code"));
        assertEquals("3", apply.param("ch_grade"));
        assertEquals("2", apply.param("ch_gender"));
        assertEquals("01012345678", apply.param("ch_phone"));
        assertEquals("1234", apply.param("ch_passwd"));
        apply.reply("{\"result\":\"success\"}");
        assertEquals("신청이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        // "success" gives a toast and closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormChecksItsFieldsAndTheTermsBeforeSending() {
        TraningApplyActivity form = open();
        form.findViewById(R.id.tr_apply).performClick();
        // On an empty form the name, school and password message comes first, before the phone or
        // terms checks.
        assertEquals("성명,학교명,비밀번호를 입력해주세요.", dialogText());

        form = filled();
        ((EditText) form.findViewById(R.id.tr_num)).setText("0212345678");
        form.findViewById(R.id.tr_apply).performClick();
        assertEquals(form.getString(R.string.join_warn_phone), dialogText());

        ((EditText) form.findViewById(R.id.tr_num)).setText("010-1234-5678");
        form.findViewById(R.id.term_check).performClick();
        form.findViewById(R.id.tr_apply).performClick();
        assertEquals(form.getString(R.string.traning_term), dialogText());
        // Every attempt in this test is stopped before sending, so no insert_apply.php request was
        // ever recorded.
        assertEquals(null, server.last("insert_apply.php"));
    }

    @Test
    public void aClosedOrRepeatedApplicationIsToldApart() {
        TraningApplyActivity form = filled();
        form.findViewById(R.id.tr_apply).performClick();
        // "over" means the training is closed: toast and close.
        server.last("insert_apply.php").reply("{\"result\":\"over\"}");
        assertEquals("마감되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        form = filled();
        form.findViewById(R.id.tr_apply).performClick();
        // "already" gives its own toast and leaves the form open.
        server.last("insert_apply.php").reply("{\"result\":\"already\"}");
        assertEquals("이미 신청한 연수입니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
