/*
 * Broadcasts a proximity alert to ProximityAlertReceiver as the location manager would, carrying
 * the zone's coordinates, radius, place name, the child's name and the member id to notify.
 * Entering posts a notification on the "damoa" channel naming the child and place. It also stores
 * the place as last_place in preferences and sends gcm_place.php with msg "in". Leaving sends
 * "out". RecordingClient captures the requests so their parameters can be read.
 */
package com.belrorio.damoa.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.belrorio.damoa.RecordingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The location manager reports a safe zone that ProximityAlertThread registered (CBEMessagingServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class ProximityAlertReceiverTest {

    @Test
    public void enteringAndLeavingAZoneNotifyAndTellTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingClient server = RecordingClient.install();
        // This base intent is copied for each broadcast, so only the entering flag differs between
        // them.
        Intent alert = new Intent(app, ProximityAlertReceiver.class).putExtra("lat", 35.1).putExtra("lng", 129.0)
                .putExtra("rad", 100f).putExtra("place", "학교").putExtra("mb_name", "철수").putExtra("mb_id", "mom");

        app.sendBroadcast(new Intent(alert).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // get(0) is the notification posted on entering, the only one shown at this point.
        assertEquals("damoa", shown.get(0).getChannelId());
        assertEquals("철수님이 안심존 '학교'에 들어왔습니다.", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The receiver stores the place in the "pref" preference file.
        assertEquals("학교", app.getSharedPreferences("pref", 0).getString("last_place", null));
        RecordingClient.Call call = server.last("gcm_place.php");
        assertEquals("mom", call.param("mb_id"));
        assertEquals("in", call.param("msg"));

        app.sendBroadcast(new Intent(alert).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        shadowOf(Looper.getMainLooper()).idle();
        // For leaving, only the message sent to the server is checked.
        assertEquals("out", server.last("gcm_place.php").param("msg"));
    }
}
