/*
 * Robolectric tests of the splash's steps after a passed version check, for a member whose id is
 * stored. setUp gives the device a phone number and the permission to read it, installs the double
 * and launches through SplashActivityTest.launch. It then answers the version check with version
 * 1, so the member.php login request waits in the double. An accepted login leads to a
 * school_board.php poll, whose answer opens the home. A refused or failed login opens the terms.
 */
package com.belrorio.damoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belrorio.damoa.join.TermsCheckActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash's login step for a stored member, and its new-message poll. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class SplashLoginTest {
    // A poll reply holding one message, with board_key 31 from sc_code CENTER and a Base64
    // subject.
    static final String MESSAGE = "[{\"board_key\":\"31\",\"subject\":\"c3ViamVjdA==\",\"content\":\"\",\"datetime\":\"\",\"school_name\":\"\","
            + "\"cr_logo\":\"\",\"sc_code\":\"CENTER\",\"board_type\":\"N\",\"file_url\":\"\",\"file_name\":\"\","
            + "\"input_date\":\"\",\"par_video\":\"\",\"board_name\":\"\",\"board_id\":\"\"}]";
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("pref", 0);
        pref.edit().putString("mb_id", "01012345678").commit();
        // A line number and the READ_PHONE_NUMBERS permission give the splash a phone number to
        // read.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+82-10-1234-5678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        server = RecordingClient.install();
        SplashActivityTest.launch(app);
        server.last("version_check.php").reply("{\"version_code\":1,\"marketurl\":\"\"}");
        Background.awaitPost();
    }

    // Expects a start to have happened. With none, the intent is null and this call throws.
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theAppSavedItsVersionAndSetUpTheImageLoader() throws Exception {
        // The installed package's versionCode is stored as app_version.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, pref.getInt("app_version", -1));
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void aStoredMemberLogsInPollsItsMessagesAndOpensHome() {
        RecordingClient.Call login = server.last("member.php");
        assertEquals("login", login.param("action_type"));
        assertEquals("01012345678", login.param("mb_id"));
        assertEquals("android", login.param("mb_platform"));
        // An array holding the member is an accepted login: login_select becomes 1 and mb_img is
        // saved.
        login.reply("[{\"mb_id\":\"01012345678\",\"mb_img\":\"me.png\"}]");
        assertEquals(1, pref.getInt("login_select", 0));
        assertEquals("me.png", pref.getString("mb_img", ""));

        RecordingClient.Call poll = server.last("school_board.php");
        assertEquals("CENTER", poll.param("scode"));
        assertEquals("01012345678", poll.param("mb_id"));
        poll.reply(MESSAGE);
        assertEquals(sotong_main.class.getName(), next());
        // The poll's message is stored: the newest index kept for CENTER is now its board_key, 31.
        assertEquals("31", new com.belrorio.damoa.database.SchoolDatabase(app).SchoolLatestIdx("CENTER"));
    }

    @Test
    public void refusedLoginsGoToTheTerms() {
        RecordingClient.Call login = server.last("member.php");
        // The same call is answered three ways: an empty array, an object with result false, and
        // an offline failure. Each one opens the terms. login_select stays 0, read with default 1
        // so that an unset key fails.
        login.reply("[]");
        assertEquals(TermsCheckActivity.class.getName(), next());
        assertEquals(0, pref.getInt("login_select", 1));
        login.reply("{\"result\":false}");
        assertEquals(TermsCheckActivity.class.getName(), next());
        // No answer at all (offline): loopj reports status 0 without a body.
        ((AsyncHttpResponseHandler) login.handler).onFailure(0, new Header[0], null, new IOException("offline"));
        assertEquals(TermsCheckActivity.class.getName(), next());
    }

    @Test
    public void thePollsObjectReplyOpensHomeOnlyAfterAFirstVisit() {
        // An object with result true also counts as a login, since a poll follows it.
        server.last("member.php").reply("{\"result\":true,\"mb_img\":\"\"}");
        RecordingClient.Call poll = server.last("school_board.php");
        poll.reply("{\"result\":\"none\"}");
        assertEquals(TermsCheckActivity.class.getName(), next());
        pref.edit().putInt("reinstall_app", 1).commit();
        // The same "none" reply opens the terms until reinstall_app is 1, and then opens the home.
        poll.reply("{\"result\":\"none\"}");
        assertEquals(sotong_main.class.getName(), next());
    }
}
