/*
 * Saves the scan settings screen with a stored member id, then checks the two repeating daily
 * alarms it schedules. One alarm's broadcast starts AttendScanService, and the other, whose action
 * ends in "End", starts OutScanService. fire() sends an alarm's PendingIntent, idles the looper so
 * the receiver runs, and returns the next started service. After the member's attendance and leave
 * are recorded in SchoolDatabase, firing both alarms starts nothing, so each scan is skipped once
 * it has been recorded.
 */
package com.belrorio.damoa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrorio.damoa.R;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.service.AttendScanService;
import com.belrorio.damoa.service.OutScanService;
import com.belrorio.damoa.setting.ScanSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendAlarmReceiverTest {

    /**
     * getNextStartedService pops the service start the shadow recorded, or returns null when
     * nothing was started.
     */
    private static Intent fire(Application app, ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void scanSettingsDailyAlarmsStartTheAttendAndLeaveScansOncePerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // kid1 is the member whose attend and leave records later suppress both scans.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("mb_id", "kid1").apply();
        ScanSetting setting = Robolectric.buildActivity(ScanSetting.class).setup().get();
        // The save menu action is what schedules the alarms.
        setting.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        ShadowAlarmManager.ScheduledAlarm start = alarms.get(0), end = alarms.get(1);
        // The order of the scheduled alarms is not fixed, so the pair is sorted by the saved
        // intent's action suffix.
        if (shadowOf(start.operation).getSavedIntent().getAction().endsWith("End")) {
            start = alarms.get(1);
            end = alarms.get(0);
        }
        assertEquals(AlarmManager.INTERVAL_DAY, start.interval);
        assertEquals(AttendScanService.class.getName(), fire(app, start).getComponent().getClassName());
        assertEquals(OutScanService.class.getName(), fire(app, end).getComponent().getClassName());

        SchoolDatabase db = new SchoolDatabase(app);
        // Recording attend and leave for kid1 is what makes the next two fires start no service.
        db.updateAttend("kid1");
        db.updateOut("kid1");
        assertNull(fire(app, start));
        assertNull(fire(app, end));
    }
}
