/*
 * Walks the sign-up form opened from JoinActivity when kakao_login extras arrive. JoinActivity
 * forwards those extras straight to JoinKakaoActivity. On that form the member-type radio buttons
 * show or hide the school fields, and a touch on the school field opens SchoolSelectActivity,
 * whose result fills the field. The test then goes through the SMS request and verify calls to the
 * registration request and its params.
 */
package com.belrorio.damoa.join;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.common.SchoolSelectActivity;
import com.belrorio.damoa.model.SchoolProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinKakaoActivityTest {

    @Test
    public void kakaoFormTypesSchoolPickerSmsAndJoin() {
        // Installed before any activity is built, so every member.php request is captured.
        RecordingClient server = RecordingClient.install();
        // The terms screen passes the kakao extras to JoinActivity, which hands them on to this form.
        Intent fromTerms = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class)
                .putExtra("kakao_login", true).putExtra("kakao_id", "k1").putExtra("kakao_nick", "nick");
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, fromTerms).setup().get();
        // JoinActivity forwards during setup, so the next started activity is already the form.
        Intent intent = shadowOf(join).getNextStartedActivity();
        assertEquals(JoinKakaoActivity.class.getName(), intent.getComponent().getClassName());
        JoinKakaoActivity activity = Robolectric.buildActivity(JoinKakaoActivity.class, intent).setup().get();

        View extra = activity.findViewById(R.id.ll_extra_info);
        EditText school = activity.findViewById(R.id.edit_extra_info);
        // The extra school fields start hidden; radioButton2 reveals them.
        assertEquals(View.GONE, extra.getVisibility());
        activity.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, extra.getVisibility());

        long t = SystemClock.uptimeMillis();
        // A touch-down on the school field is enough to launch the picker.
        school.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolSelectActivity.class.getName(), picker.getComponent().getClassName());
        SchoolProfile profile = new SchoolProfile();
        profile.setSchoolName("Hana");
        profile.setSchoolCode("S1");
        // The picker returns a SchoolProfile under school_object; its name fills the field and its
        // code is kept for registration.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("school_object", profile));
        assertEquals("Hana", school.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_extra_detail)).setText("3-2");

        ((EditText) activity.findViewById(R.id.edit_kakao_phone)).setText("01012345678");
        activity.findViewById(R.id.button_sms_request).performClick();
        // A daily-limit reply shows its toast and does not stop verification.
        server.last("member.php").reply("{\"result\":\"exceeded\"}");
        assertEquals("SMS 본인인증 일일 제한횟수는 3회입니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_kakao_key)).setText("123456");
        activity.findViewById(R.id.button_sms_verify).performClick();
        // Success relabels the request button and hides the verify row.
        server.last("member.php").reply("{\"result\":\"success\"}");
        assertEquals("인증완료", ((Button) activity.findViewById(R.id.button_sms_request)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_verify_sign).getVisibility());

        // Registration is sent with action_type reg, mb_type c for the type chosen above, the
        // forwarded kakao_id and the picked school code.
        activity.findViewById(R.id.button_kakao_join).performClick();
        RecordingClient.Call reg = server.last("member.php");
        assertEquals("reg", reg.param("action_type"));
        assertEquals("c", reg.param("mb_type"));
        assertEquals("k1", reg.param("kakao_id"));
        assertEquals("S1", reg.param("school_code"));

        // A parent's type hides and clears the extra fields.
        activity.findViewById(R.id.radioButton3).performClick();
        // Switching type hides the fields and also empties the school text.
        assertEquals(View.GONE, extra.getVisibility());
        assertEquals("", school.getText().toString());
    }
}
