/*
 * Robolectric tests of the splash screen's start-up up to its version check. setUp installs the
 * recording double and then calls launch, after which the version_check.php request waits in the
 * double. launch grants the permissions, initializes Firebase, starts SplashActivity from the
 * launcher intent and idles the main looper. Each test answers that request differently and checks
 * the next step. With no member id stored, the flow ends at TermsCheckActivity.
 */
package com.belrorio.damoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belrorio.damoa.join.TermsCheckActivity;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class SplashActivityTest {
    private Application app;
    private RecordingClient server;

    /** Starts the app from its launcher intent, as the device does, with the permissions granted. */
    static void launch(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirebaseApp.initializeApp(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before launch, so the version check is recorded rather than sent.
        server = RecordingClient.install();
        launch(app);
    }

    @Test
    public void passesItsGatesAndChecksTheVersion() {
        RecordingClient.Call check = server.last("version_check.php");
        assertNotNull(check);
        assertEquals("android", check.param("os"));
    }

    @Test
    public void anUpdateNeededReplyShowsTheUpdateDialog() {
        // A version_code of 99 brings up the update dialog and is saved under
        // PROPERTY_SERVER_VERSION.
        server.last("version_check.php").reply("{\"version_code\":99,\"marketurl\":\"\"}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(99, app.getSharedPreferences("pref", 0).getInt(AppConstants.PROPERTY_SERVER_VERSION, 0));
    }

    @Test
    public void anUpToDateReplyGoesOnToLoginAndTheTermsWithoutAMember() throws Exception {
        server.last("version_check.php").reply("{\"version_code\":1,\"marketurl\":\"\"}");
        Background.awaitPost();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TermsCheckActivity.class.getName(), next.getComponent().getClassName());
    }

    // Calls onFailure directly rather than fail, because fail passes an empty body while an
    // unanswered request has none.
    @Test
    public void anUnansweredVersionCheckStillGoesOn() throws Exception {
        // No answer at all (offline): loopj reports status 0 without a body.
        ((com.loopj.android.http.AsyncHttpResponseHandler) server.last("version_check.php").handler)
                .onFailure(0, new cz.msebera.android.httpclient.Header[0], null, new java.io.IOException("offline"));
        Background.awaitPost();
        assertEquals(TermsCheckActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
