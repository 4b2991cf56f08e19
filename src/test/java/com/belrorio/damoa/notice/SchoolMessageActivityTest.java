/*
 * Tests the school message list and its detail screen. Every list is opened through open(), which
 * passes the type extra and idles the looper so the first get_schoolsms_list.php request is
 * recorded; the test then answers it with rows() JSON. Paging is driven by scrollToEnd, refreshing
 * by onRefresh, and row actions by Rows.tap. The detail test follows a tapped row's intent into
 * MessageDetailAtivity and scripts get_survey_content.php replies for expired, missing and
 * successful surveys. A fresh RecordingClient is installed before each test, so recorded calls do
 * not carry over.
 */
package com.belrorio.damoa.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.androidsurvey.SurveyActivity;
import com.belrorio.damoa.main_sosik.Rows;
import com.belrorio.damoa.sotong.BaseItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Messages as the home tile (type SC) and the pushes (CC) open them, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class SchoolMessageActivityTest {
    /**
     * Shared by each test; calls are read from it after the activity under test sends them.
     */
    private RecordingClient server;

    @Before
    public void setUp() {
        // Reinstalled per test, so the calls list counted in the paging test starts empty here.
        server = RecordingClient.install();
    }

    /**
     * Only opens and idles; the caller fetches the recorded request and answers it afterwards.
     */
    private static SchoolMessageActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolMessageActivity.class).putExtra("type", type);
        SchoolMessageActivity activity = Robolectric.buildActivity(SchoolMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a JSON array of count messages with mes_id running from from to from+count-1, so
     * rows(15, 3, "SC") gives ids 15, 16 and 17. All rows share poll_num 77, which the survey test
     * reads back.
     */
    private static String rows(int from, int count, String sort) {
        StringBuilder b = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            // A comma goes before every element except the first.
            if (i > from) b.append(',');
            b.append("{\"mes_id\":").append(i).append(",\"send_time\":\"2026-12-01 10:00:00\",\"me_sort\":\"").append(sort)
                    .append("\",\"sub\":\"제목").append(i).append("\",\"text\":\"t\",\"par_img\":\"\",\"poll_num\":\"77\",\"sender\":\"s\",")
                    .append("\"sc_name\":\"다모아초\",\"sc_code\":\"S100\",\"logo\":\"\",\"html_content\":\"<p>본문</p>\"}");
        }
        return b.append(']').toString();
    }

    /**
     * Scrolls to the last adapter position, then idles and advances two seconds of looper time so
     * a delayed load-more can run.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listNextPageLastPageRefreshAndEmpty() {
        SchoolMessageActivity activity = open("SC");
        RecordingClient.Call first = server.last("get_schoolsms_list.php");
        assertEquals("SC", first.param("me_type"));
        // The first page starts at offset 0.
        assertEquals("0", first.param("start"));
        first.reply(rows(0, 15, "SC"));
        RecyclerView list = activity.findViewById(R.id.rv_message);
        // A full page of 15 leaves the list expecting more.
        assertEquals(15, activity.adapter.getData().size());

        scrollToEnd(list);
        RecordingClient.Call second = server.last("get_schoolsms_list.php");
        // The next start is the count already held, 15.
        assertEquals("15", second.param("start"));
        second.reply(rows(15, 3, "SC"));
        assertEquals(18, activity.adapter.getData().size());
        // A short page is the last: the end of the list asks for nothing more.
        int sent = server.calls.size();
        scrollToEnd(list);
        // An unchanged call count shows that no further request was sent.
        assertEquals(sent, server.calls.size());

        activity.onRefresh();
        // Refreshing clears the data at once; the new request only goes out after the delay that
        // idleFor advances past.
        assertEquals(0, activity.adapter.getData().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecordingClient.Call again = server.last("get_schoolsms_list.php");
        assertEquals("0", again.param("start"));
        // An object with result none instead of an array makes the adapter show its empty view at
        // position 0.
        again.reply("{\"result\":\"none\"}");
        assertEquals(BaseItemAdapter.EMPTY_VIEW, activity.adapter.getItemViewType(0));

        SchoolMessageActivity center = open("CC");
        assertEquals("CC", server.last("get_schoolsms_list.php").param("me_type"));
        // Type CC also switches the toolbar title to center_common_sms.
        assertEquals(center.getString(R.string.center_common_sms), center.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rowLikeScrapShareAndOpenWithItsResult() {
        SchoolMessageActivity activity = open("SC");
        server.last("get_schoolsms_list.php").reply(rows(0, 2, "SC"));
        RecyclerView list = activity.findViewById(R.id.rv_message);
        // The item is kept by reference, so later assertions see the changes the taps make to it.
        MessageItem item = (MessageItem) activity.adapter.getItem(0);

        // Like toggles: the first tap sets like to 1 and the count to 1, and the second sets like
        // back to 0.
        Rows.tap(list, 0, R.id.layout_like);
        assertEquals(1, item.getLike());
        assertEquals(1, item.getLikeNum());
        Rows.tap(list, 0, R.id.layout_like);
        assertEquals(0, item.getLike());
        Rows.tap(list, 0, R.id.layout_scrap);
        assertEquals(1, item.getScrap());

        Rows.tap(list, 0, R.id.layout_share);
        // The third entry of the share dialog leads to the system chooser.
        Rows.clickDialogItem(2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        Rows.tap(list, 1, R.id.sms_contents);
        // Tapping the content starts the detail screen for a result with request code 222,
        // carrying the item as the Serializable "detail".
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MessageDetailAtivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(222, detail.requestCode);
        MessageItem back = (MessageItem) detail.intent.getSerializableExtra("detail");
        // The returned copy differs from the list's item only in scrap, so the next assertion
        // shows the result replaced row 1.
        back.setScrap(1);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("detail", back));
        assertEquals(1, ((MessageItem) activity.adapter.getItem(1)).getScrap());
    }

    @Test
    public void detailChecksTheMessageAndTheSurveyAnswers() {
        SchoolMessageActivity list = open("SC");
        // Sort SV marks the message as a survey, which is what makes the poll button visible in
        // the detail.
        server.last("get_schoolsms_list.php").reply(rows(0, 1, "SV"));
        Rows.tap((RecyclerView) list.findViewById(R.id.rv_message), 0, R.id.sms_contents);
        Intent intent = shadowOf(list).getNextStartedActivity();
        MessageDetailAtivity detail = Robolectric.buildActivity(MessageDetailAtivity.class, intent).setup().get();
        // Opening the detail reports the message as read, with seq_id equal to mes_id 0.
        assertEquals("0", server.last("push_check_message.php").param("seq_id"));

        View poll = detail.findViewById(R.id.btnPoll);
        assertEquals(View.VISIBLE, poll.getVisibility());
        poll.performClick();
        RecordingClient.Call survey = server.last("get_survey_content.php");
        assertEquals("77", survey.param("poll_num"));
        // An expired reply only shows a toast; an error reply does the same with another message.
        survey.reply("{\"result\":\"expired\"}");
        assertEquals("이미 종료된 컨텐츠입니다.", ShadowToast.getTextOfLatestToast());
        poll.performClick();
        server.last("get_survey_content.php").reply("{\"result\":\"error\"}");
        assertEquals("해당 컨텐츠를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
        // After two failed replies no activity has been started; only result ok reaches
        // SurveyActivity.
        assertNull(shadowOf(detail).getNextStartedActivity());

        poll.performClick();
        server.last("get_survey_content.php").reply("{\"result\":\"ok\",\"survey\":{}}");
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SurveyActivity.class.getName(), started.intent.getComponent().getClassName());
        // The whole reply JSON is passed on as json_survey.
        assertTrue(started.intent.getStringExtra("json_survey").contains("\"survey\""));
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // A RESULT_OK coming back from the survey finishes the detail screen.
        assertTrue(detail.isFinishing());
    }
}
