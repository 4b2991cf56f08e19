/*
 * Drives the school-add screen from start to finish. The activity requests the school list from
 * get_school_list.php through the installed RecordingClient, and the test replies with two
 * schools. It then narrows the RecyclerView by typing into the search box and registers the
 * remaining school twice through the class-picker dialog. Replies arrive when the test calls
 * reply, but rows only update after the main looper is idled. The end state is read back from the
 * local SchoolDatabase, showing that the repeated confirm added no second row.
 */
package com.belrorio.damoa.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchoolAddActivityTest {

    @Test
    public void listFilterClassPickerStoresTheSchoolWithItsClassOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Done before the activity is built, so Firebase is initialized for this application when
        // setup() runs the activity's lifecycle.
        FirebaseApp.initializeApp(app);
        // Each request the app makes is recorded here and stays unanswered until the test calls
        // reply on it.
        RecordingClient server = RecordingClient.install();
        // Started as the sign-up's "add a school?" dialog and the registered-schools screen start it.
        SchoolAddActivity activity = Robolectric.buildActivity(SchoolAddActivity.class).setup().get();
        // last picks the most recent recorded call to that script, which is the list request sent
        // during setup.
        server.last("get_school_list.php").reply("[{\"logourl\":\"\",\"sc_name\":\"Hana Middle\",\"sc_address\":\"Seoul\",\"sc_code\":\"S1\"},"
                + "{\"logourl\":\"\",\"sc_name\":\"Dul High\",\"sc_address\":\"Busan\",\"sc_code\":\"S2\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_school_add);
        // Child count reflects laid-out rows, which exist only because the looper was idled after
        // the reply.
        assertEquals(2, list.getChildCount());

        ((EditText) activity.findViewById(R.id.edit_school_search)).setText("DUL");
        // Idling lets the filter and relayout run; "DUL" keeps only "Dul High", so the match
        // ignores case.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Dul High", ((TextView) list.getChildAt(0).findViewById(R.id.school_name2)).getText().toString());

        // Two identical passes over the same school and class exercise the duplicate check on the
        // second confirm.
        for (int i = 0; i < 2; i++) {
            // After filtering, child 0 is the S2 row.
            list.getChildAt(0).findViewById(R.id.button_reg_action).performClick();
            // The register button reuses the list script; action_type "class" and the school code
            // set this request apart from the list request.
            RecordingClient.Call classes = server.last("get_school_list.php");
            assertEquals("S2", classes.param("sc_code"));
            assertEquals("class", classes.param("action_type"));
            classes.reply("[{\"class_name\":\"1학년 1반\",\"cl_code\":\"S2_11\",\"sc_location\":\"L\",\"sc_grade\":\"3\",\"sc_group\":\"G\"},"
                    + "{\"class_name\":\"1학년 2반\",\"cl_code\":\"S2_12\",\"sc_location\":\"L\",\"sc_grade\":\"3\",\"sc_group\":\"G\"}]");
            Dialog dialog = ShadowDialog.getLatestDialog();
            NumberPicker picker = dialog.findViewById(R.id.numberPicker);
            // Two classes in the reply give a picker whose maximum is 2, and value 2 selects the
            // second class, as the stored cl_info S2_12 later confirms.
            assertEquals(2, picker.getMaxValue());
            picker.setValue(2);
            dialog.findViewById(R.id.btnOk).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second confirm for the same school and class is refused.
        assertEquals("이미 저장된 학교입니다.", ShadowToast.getTextOfLatestToast());
        // A new helper on the same application reads the database the activity wrote.
        Cursor rows = new SchoolDatabase(app).selectAllSchoolList();
        // A single row proves the second confirm was refused rather than inserted again.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("S2", rows.getString(rows.getColumnIndex("code")));
        assertEquals("S2_12", rows.getString(rows.getColumnIndex("cl_info")));
        assertEquals("1학년 2반", rows.getString(rows.getColumnIndex("display_class")));
        // sc_group comes from the class reply, not from the school list.
        assertEquals("G", rows.getString(rows.getColumnIndex("sc_group")));
    }
}
