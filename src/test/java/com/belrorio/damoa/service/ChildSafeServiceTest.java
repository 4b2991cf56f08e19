/*
 * Starts ChildSafeService through Robolectric's create and start-command steps after seeding a
 * member id and an interval index, which the service has already read by the time start() returns.
 * One test turns sharing on. It checks that the service stays in the foreground on its ChildSafe
 * channel, takes its interval from the shared table by the stored index, and sends each location
 * fix to update_location.php. The other test leaves sharing unset and checks that the service
 * stops itself and sends nothing.
 */
package com.belrorio.damoa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The location sharing service, as the host runs it once the home screen starts it (SotongMainTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class ChildSafeServiceTest {
    private Application app;
    private SharedPreferences pref;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = RecordingClient.install();
        pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Written before start() runs, because the service has already taken interval index 2 from
        // here when the first test checks its interval.
        pref.edit().putString("mb_id", "kid1").putInt("location_interval", 2).apply();
    }

    // Runs onCreate and then onStartCommand with flags 0 and start id 1, leaving the service as it
    // is after one start request.
    private ChildSafeService start() {
        return Robolectric.buildService(ChildSafeService.class, new Intent(app, ChildSafeService.class))
                .create().startCommand(0, 1).get();
    }

    @Test
    public void sharesEachLocationInTheForegroundAtTheChosenInterval() {
        pref.edit().putBoolean("loc_share", true).apply();
        ChildSafeService service = start();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("ChildSafe", foreground.getChannelId());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(CommonUtil.LOCATION_INTERVAL_TIMES[2], service.interval);

        Location here = new Location("fused");
        here.setLatitude(35.1);
        here.setLongitude(129.0);
        here.setAccuracy(12.5f);
        service.onLocationChanged(here);
        RecordingClient.Call sent = server.last("update_location.php");
        assertEquals("kid1", sent.param("mb_id"));
        assertEquals("35.1", sent.param("lat"));
        assertEquals("129.0", sent.param("lng"));
        // Accuracy 12.5 goes out as "12", so the fraction is dropped, while 35.1 and 129.0 keep
        // their decimal text.
        assertEquals("12", sent.param("accuracy"));
    }

    @Test
    public void withSharingOffItStopsAndSendsNothing() {
        // loc_share is never written in this test, so the service finds it absent and stops itself
        // right after starting.
        ChildSafeService service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onLocationChanged(new Location("fused"));
        assertNull(server.last("update_location.php"));
    }
}
