/*
 * Seeds one school row straight into SchoolDatabase and opens the stored-school list screen. It
 * checks that the ListView adapter shows the name on the first line and the address plus display
 * class on the second. It then checks that the add button starts SchoolAddActivity. No server is
 * involved, because the list comes from the local database during the activity's setup.
 */
package com.belrorio.damoa.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.database.SchoolDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolListActivityTest {

    @Test
    public void showsTheStoredSchoolsAndOpensTheAddScreen() {
        // Only these columns are set; the second text line is built from display_class, not from
        // cl_info.
        ContentValues school = new ContentValues();
        school.put("code", "S1");
        school.put("name", "Hana Middle");
        school.put("address", "Seoul");
        school.put("cl_info", "S1_32");
        school.put("display_class", "3학년 2반");
        new SchoolDatabase(RuntimeEnvironment.getApplication()).insertSchool(school);

        // As the settings row and the home's navigation item start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolListActivity.class);
        SchoolListActivity activity = Robolectric.buildActivity(SchoolListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_school);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView inflates a fresh row, so its text can be read without laying
        // out the list.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hana Middle", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The second line joins address and display_class with " · ".
        assertEquals("Seoul · 3학년 2반", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        activity.findViewById(R.id.btn_school_add).performClick();
        // getNextStartedActivity pops the intent the shadow recorded, so it reflects the start
        // caused by this click.
        assertEquals(SchoolAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
