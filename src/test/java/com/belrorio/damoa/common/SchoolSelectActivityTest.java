/*
 * Exercises the school picker. Each opening fetches get_school_list.php, which the test answers
 * with two schools. A search query then filters the rows, and tapping a row asks for grade and
 * class in a dialog before the school is stored. What follows depends on the "type" extra: none
 * keeps the screen open, "traning" and "beacon" finish with a result, and "join" asks whether to
 * add more. The helpers idle the main looper so replies and dialog work have landed before views
 * are read.
 */
package com.belrorio.damoa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.sotong_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchoolSelectActivityTest {
    /**
     * Installed fresh before each test, so last() only sees this test's requests.
     */
    private RecordingClient server;

    @Before
    public void setUp() {
        server = RecordingClient.install();
    }

    /** Opens the picker as its starters do (type extra or none) and answers the school list. */
    private SchoolSelectActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolSelectActivity.class);
        // A null type leaves the extra off entirely, which the activity handles apart from every
        // named type.
        if (type != null) intent.putExtra("type", type);
        SchoolSelectActivity activity = Robolectric.buildActivity(SchoolSelectActivity.class, intent).setup().get();
        // Answered right after setup because the list request goes out while the activity is
        // created; both schools have an empty logourl.
        server.last("get_school_list.php").reply("[{\"logourl\":\"\",\"sc_name\":\"Hana Middle\",\"sc_address\":\"Seoul\",\"sc_code\":\"S1\"},"
                + "{\"logourl\":\"\",\"sc_name\":\"Dul High\",\"sc_address\":\"Busan\",\"sc_code\":\"S2\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Lays the list out at a fixed size so RecyclerView builds its row views; call it again after
     * the rows change.
     */
    private RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_select_school);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Taps the first row and enters grade and class in the dialog, then OK. */
    private void register(SchoolSelectActivity activity, String grade, String clazz) {
        // Always taps the first visible row, so which school is picked depends on any filter still
        // applied.
        list(activity).getChildAt(0).findViewById(R.id.item_layout_select).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.grade)).setText(grade);
        ((EditText) dialog.findViewById(R.id.cclass)).setText(clazz);
        dialog.findViewById(R.id.btnOk).performClick();
        // Idled so the click's posted work, such as finishing or a follow-up dialog, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listFilterAndStoringASchoolWithItsClass() {
        SchoolSelectActivity activity = open(null);
        // The rows show as the reply lands, before anything is typed.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_select_school)).getChildCount());
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.custom_toolbar)).getMenu()
                .findItem(R.id.action_select).getActionView();
        // "dul" matches "Dul High" though the case differs; the list is laid out again to read the
        // filtered rows.
        search.setQuery("dul", false);
        RecyclerView list = list(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Dul High", ((TextView) list.getChildAt(0).findViewById(R.id.school_name_select)).getText().toString());
        // Clearing the filter makes register below tap "Hana Middle" (S1).
        search.setQuery("", false);

        register(activity, "3", "2");
        // Grade "3" and class "2" are stored as cl_info "32", the two fields joined with no
        // separator.
        Cursor row = new SchoolDatabase(activity).schoolAvailable(values("S1", "32"));
        assertEquals(1, row.getCount());
        // No type (the Kakao form's picker): the code is kept, RESULT_OK set, and the screen stays.
        assertEquals("S1", activity.getSharedPreferences("pref", 0).getString("school_code", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());

        // The same school, grade and class again is refused with a toast and adds no row.
        register(activity, "3", "2");
        assertEquals("이미 저장된 학교입니다.", ShadowToast.getTextOfLatestToast());
        // Only the class differs, so a second S1 row is stored, two in all.
        register(activity, "3", "3");
        assertEquals(2, new SchoolDatabase(activity).selectAllSchoolList().getCount());
    }

    /**
     * Sets only code and cl_info, the two columns schoolAvailable matches on.
     */
    private static android.content.ContentValues values(String code, String clInfo) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("code", code);
        v.put("cl_info", clInfo);
        return v;
    }

    @Test
    public void eachTypeReturnsItsResult() {
        // Each open sends its own list request and last() answers the newest, so the screens don't
        // share replies.
        SchoolSelectActivity traning = open("traning");
        register(traning, "1", "1");
        assertTrue(traning.isFinishing());
        // The "traning" type finishes with the custom result code 999 and the picked
        // SchoolProfile.
        assertEquals(999, shadowOf(traning).getResultCode());
        SchoolProfile picked = (SchoolProfile) shadowOf(traning).getResultIntent().getSerializableExtra("school_object");
        assertEquals("S1", picked.getSchoolCode());

        SchoolSelectActivity beacon = open("beacon");
        register(beacon, "1", "2");
        assertTrue(beacon.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(beacon).getResultCode());

        SchoolSelectActivity join = open("join");
        register(join, "1", "3");
        android.app.AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("학교를 더 등록하시겠습니까?", shadowOf(more).getMessage().toString());
        // Declining more schools starts sotong_main and closes the picker.
        more.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sotong_main.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        assertTrue(join.isFinishing());
    }
}
