/*
 * Creates SchoolLockService and checks what creation alone does: it adds one overlay view through
 * the window manager, switches the ringer to vibrate, shows a toast and reports lock Y for the
 * seeded member. Destroying the service then removes the view, reports N and shows the release
 * toast.
 */
package com.belrorio.damoa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;

import com.belrorio.damoa.RecordingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The remote lock, as the host runs the service that the gcm_lock push starts (CBEMessagingServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class SchoolLockServiceTest {

    @Test
    public void theLockCoversTheScreenAndReportsYThenNOnRelease() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingClient server = RecordingClient.install();
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("mb_id", "kid1").apply();

        ServiceController<SchoolLockService> lock = Robolectric.buildService(SchoolLockService.class).create();
        // The service's window manager is read through its shadow so the views it added can be
        // listed.
        ShadowWindowManagerImpl wm = Shadow.extract(lock.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, wm.getViews().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) wm.getViews().get(0).getLayoutParams();
        // TYPE_APPLICATION_OVERLAY is the window type the platform uses for views drawn over other
        // apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals("휴대폰이 잠겼습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("kid1", server.last("update_lock_info.php").param("mb_id"));
        assertEquals("Y", server.last("update_lock_info.php").param("lock"));

        // destroy runs onDestroy, and the checks that follow show it removes the overlay and sends
        // the unlock report.
        lock.destroy();
        assertTrue(wm.getViews().isEmpty());
        assertEquals("N", server.last("update_lock_info.php").param("lock"));
        assertEquals("휴대폰 잠금이 해제되었습니다.", ShadowToast.getTextOfLatestToast());
    }
}
