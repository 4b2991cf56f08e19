/*
 * Robolectric tests for the training detail screen. Each test builds an item with training() and
 * starts the screen through open() with the item as the "detail" extra. It then clicks the
 * screen's views and answers the recorded server calls, checking which screen, toast or dialog
 * follows. setUp installs the recording client before any screen exists and stores the member id
 * that the status request must carry. nextScreen takes one entry from the queue of started
 * activities, so each check uses up one start.
 */
package com.belrorio.damoa.main_parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TraningDetailActivityTest {
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        // The stored "mb_id" is the value the status request must send as ch_phone, which the
        // first test checks.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01012345678").commit();
    }

    /** FileProvider keeps its roots in a static cache, made under an earlier test's storage folders. */
    private static void forgetFileProviderRoots() throws Exception {
        // Clearing the private "sCache" map makes the next getUriForFile build its roots under the
        // current test's storage folders. If the field is not found, getDeclaredField throws
        // NoSuchFieldException and the test fails.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A training as the list fills it from get_lecture.php. */
    static TrainingItem training(int staut, String file) {
        // idx "7" comes back as ch_idx, people "30" is shown as "30 명", and the staut value
        // decides whether apply is shown (1 shows it, 2 hides it). An empty file name hides
        // tr_file.
        TrainingItem item = new TrainingItem();
        item.setIdx("7");
        item.setTitle("자녀 대화법");
        item.setPeriod("3월 2일");
        item.setPlace("강당");
        item.setPeople("30");
        item.setMax("3");
        item.setStaut(staut);
        item.setFile(file);
        return item;
    }

    /** The detail screen as the list row starts it. */
    private TraningDetailActivity open(TrainingItem item) {
        // setup() takes the activity through create, start and resume, so its views are bound
        // before the test looks them up.
        return Robolectric.buildActivity(TraningDetailActivity.class,
                new Intent(app, TraningDetailActivity.class).putExtra("detail", item)).setup().get();
    }

    private String nextScreen() {
        // Fails with a NullPointerException if nothing was started, because getNextStartedActivity
        // then returns null.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void applyAndCheckAskTheStatusThenOpenTheirScreenOrSayWhy() {
        // staut 1 with no file: apply is visible and the attachment row is hidden.
        TraningDetailActivity detail = open(training(1, ""));
        assertEquals("자녀 대화법", ((TextView) detail.findViewById(R.id.tr_title)).getText().toString());
        assertEquals("30 명", ((TextView) detail.findViewById(R.id.tr_people)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tr_file).getVisibility());

        detail.findViewById(R.id.apply_btn).performClick();
        RecordingClient.Call status = server.last("insert_apply_status.php");
        assertEquals("7", status.param("ch_idx"));
        assertEquals("01012345678", status.param("ch_phone"));
        // For the apply button, a "fail" status means not yet applied, so the apply screen opens;
        // a "success" (next step) means already applied, so only a toast appears.
        status.reply("{\"result\":\"fail\"}");
        assertEquals(TraningApplyActivity.class.getName(), nextScreen());

        detail.findViewById(R.id.apply_btn).performClick();
        server.last("insert_apply_status.php").reply("{\"result\":\"success\"}");
        assertEquals("이미 신청한 연수입니다.", ShadowToast.getTextOfLatestToast());

        // The check button reads the same status the other way round: "success" opens the check
        // screen and "fail" gives a toast.
        detail.findViewById(R.id.apply_check).performClick();
        server.last("insert_apply_status.php").reply("{\"result\":\"success\"}");
        assertEquals(TraningCheckActivity.class.getName(), nextScreen());

        detail.findViewById(R.id.apply_check).performClick();
        server.last("insert_apply_status.php").reply("{\"result\":\"fail\"}");
        assertEquals("신청하지 않은 연수입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedTrainingHidesApply() {
        // Two separate screens are opened, one for each staut value.
        assertEquals(View.VISIBLE, open(training(1, "")).findViewById(R.id.apply_btn).getVisibility());
        assertEquals(View.GONE, open(training(2, "")).findViewById(R.id.apply_btn).getVisibility());
    }

    @Test
    public void theAttachedFileDownloadsAndOpens() throws Exception {
        // Runs before getUriForFile below, so the provider's roots match this test's storage.
        forgetFileProviderRoots();
        TraningDetailActivity detail = open(training(1, "안내.pdf"));
        detail.findViewById(R.id.tr_file).performClick();
        // The click only starts the download behind a ProgressDialog; the test does not wait for
        // the download.
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);

        // What the download task hands on once the file is saved.
        File saved = new File(new File(CommonUtil.getMySchoolDir(), "downloads"), "안내.pdf");
        // Builds the same view intent the screen is expected to send. Registering a ResolveInfo
        // for exactly this intent makes the package manager report a viewer for it.
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT)
                .setDataAndType(FileProvider.getUriForFile(app, "com.belrorio.damoa.provider", saved), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Pdf";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
        // Hands the saved path to the screen's confirmListener directly, the way the download task
        // does when it finishes.
        detail.confirmListener.onSuccess(saved.getPath());
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());
        // The opened intent must carry the FileProvider uri of the same file and the pdf type.
        assertEquals(view.getData(), opened.getData());
    }
}
