/*
 * Tests School119ReportActivity, started as the child-safety report button starts it. The typed
 * school name is sent as sc_name to get_school_119.php, and the matching schools are offered in an
 * alert dialog. The picked school's centre fills a panel whose buttons dial the centre and, here,
 * show its address in a toast. A no-match reply and a failed request each end in their own toast.
 */
package com.belrorio.damoa.main_parents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class School119ReportActivityTest {
    private Application app;
    private RecordingClient server;
    private School119ReportActivity report;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        // As the child-safety page's report button starts it.
        report = Robolectric.buildActivity(School119ReportActivity.class,
                new Intent(app, School119ReportActivity.class)).setup().get();
    }

    /**
     * Types the name and presses search; each call sends a new get_school_119.php request.
     */
    private void search(String name) {
        ((EditText) report.findViewById(R.id.school_search_input)).setText(name);
        report.findViewById(R.id.school_search_btn).performClick();
    }

    @Test
    public void aSearchedSchoolShowsItsCentreToCallAndFind() {
        search("부산");
        RecordingClient.Call call = server.last("get_school_119.php");
        assertEquals("부산", call.param("sc_name"));
        call.reply("[{\"sc_name\":\"부산초\",\"center_name\":\"동부센터\",\"center_address\":\"부산 동구\",\"center_num\":\"0511234\",\"center_lat\":\"35.1\",\"center_lng\":\"129.0\"},"
                + "{\"sc_name\":\"부산중\",\"center_name\":\"서부센터\",\"center_address\":\"부산 서구\",\"center_num\":\"0515678\",\"center_lat\":\"35.2\",\"center_lng\":\"128.9\"}]");
        // Picking item 1 selects the second school, so the panel must show 서부센터 and not the first
        // row's centre.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(View.VISIBLE, report.findViewById(R.id.center_layout).getVisibility());
        // The centre line joins the name and number as "name (number)".
        assertEquals("서부센터 (0515678)", ((TextView) report.findViewById(R.id.center_name)).getText().toString());
        assertEquals("부산 서구", ((TextView) report.findViewById(R.id.center_address)).getText().toString());

        report.findViewById(R.id.center_call).performClick();
        // Calling dials a tel: URI built from center_num.
        assertEquals("tel:0515678", shadowOf(app).getNextStartedActivity().getDataString());
        report.findViewById(R.id.center_map).performClick();
        assertEquals("부산 서구", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchOrAFailureIsSaid() {
        search("없는학교");
        // A {"result":"null"} object instead of an array counts as no match.
        server.last("get_school_119.php").reply("{\"result\":\"null\"}");
        assertEquals("검색 결과값이 없습니다.", ShadowToast.getTextOfLatestToast());
        search("부산");
        // A 500 failure gives the retry toast, in the same activity as the earlier no-match
        // search.
        server.last("get_school_119.php").fail(500);
        assertEquals("다시시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }
}
