/*
 * Reaches the school page the way the app does. A school is stored locally, the notice hub
 * SosikActivity opens on tab 0 and loads its board through RecordingClient, and tapping the logo
 * of the first notice row starts SchoolMain. The recorded intent is then used to build SchoolMain,
 * and its name, toolbar title and info line are checked against the stored row. The Config shadows
 * make Play services appear present, and the gms common package is instrumented so those shadows
 * apply.
 */
package com.belrorio.damoa.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.main_sosik.Rows;
import com.belrorio.damoa.main_sosik.SosikActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A school's page, opened by the school name of a notice row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class SchoolMainTest {

    @Test
    public void showsTheSchoolWithItsAddressAndClass() {
        RecordingClient server = RecordingClient.install();
        ContentValues school = new ContentValues();
        school.put("code", "S100");
        school.put("name", "다모아초");
        school.put("address", "부산시 1번지");
        school.put("cl_info", "C7");
        school.put("display_class", "3학년 2반");
        new SchoolDatabase(RuntimeEnvironment.getApplication()).insertSchool(school);
        // tabIndex 0 selects the notices tab whose list is rv_noti.
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SosikActivity.class).putExtra("tabIndex", 0);
        SosikActivity hub = Robolectric.buildActivity(SosikActivity.class, hubIntent).setup().get();
        // Idling lets the hub send its board request before the test answers it.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows.board matches the request for board "N" and builds the reply; the empty attachment
        // list leaves the row without files.
        Rows.board(server, "N").reply("[" + Rows.board("k1", "글", "[]") + "]");
        Rows.tap((RecyclerView) hub.findViewById(R.id.rv_noti), 0, R.id.image_school_logo);

        // Building from the hub's started intent carries over whatever extras the logo tap put in
        // it.
        SchoolMain page = Robolectric.buildActivity(SchoolMain.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("다모아초", ((TextView) page.findViewById(R.id.school_name)).getText().toString());
        assertEquals("다모아초", page.getSupportActionBar().getTitle().toString());
        // The info line joins address and display class with a newline, unlike the list screen's
        // separator.
        assertEquals("부산시 1번지\n3학년 2반", ((TextView) page.findViewById(R.id.school_info)).getText().toString());
    }
}
