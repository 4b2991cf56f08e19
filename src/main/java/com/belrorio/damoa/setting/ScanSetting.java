/*
 * Lets the user pick the attendance start and end times and turns them into two daily alarms.
 * onCreate reads the stored times from preferences as milliseconds and splits them into hour and
 * minute fields with CommonUtil; the time pickers change only those fields and the labels. Nothing
 * is stored or scheduled until the save menu item is chosen. Save writes both times, cancels the
 * existing alarms and registers new ones that broadcast to AttendAlarmReceiver.
 */
package com.belrorio.damoa.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.receiver.AttendAlarmReceiver;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.CommonUtil;

public class ScanSetting extends BaseActivity implements View.OnClickListener{
    TextView tipText;
    TextView startTimeText;
    TextView endTimeText;
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    /**
     * Stored times as read in onCreate. The pickers never update these, so a picker reopened
     * before saving starts from the stored time, not from the one just chosen.
     */
    long startMillis;
    long endMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setNavigationOnClickListener(new ScanBackClickListener(this));
        }

        Spanned tip = AppUtils.fromHtml(getString(R.string.school_time_tip));
        tipText = (TextView)findViewById(R.id.scan_tip);
        tipText.setText(tip);

        // -1 is the default when no time has been stored yet.
        startMillis = pref.getLong("attend_starh", -1);
        endMillis = pref.getLong("attend_endh", -1);
        startHour = CommonUtil.millsecToHour(startMillis);
        startMinute = CommonUtil.millsecToMinute(startMillis);
        endHour = CommonUtil.millsecToHour(endMillis);
        endMinute = CommonUtil.millsecToMinute(endMillis);

        startTimeText = (TextView)findViewById(R.id.textStartTime);
        endTimeText = (TextView)findViewById(R.id.textEndTime);

        startTimeText.setText(CommonUtil.millsecToTimeString(startMillis));
        endTimeText.setText(CommonUtil.millsecToTimeString(endMillis));
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // 시간 저장
            editor.putLong("attend_starh", CommonUtil.timeToMillsec(startHour, startMinute));
            editor.putLong("attend_endh", CommonUtil.timeToMillsec(endHour, endMinute));
            // commit writes synchronously, so the reads from pref further down already see the new
            // times.
            editor.commit();

            //알람 새로 등록하기 전에 기존 알람부터 cancel
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getBaseContext(), AttendAlarmReceiver.class);
            intent.setAction("AttendAlarmReceiver.Start");
            // This PendingIntent matches the one registered below, with the same action and
            // request code 10001, which is what lets cancel remove the earlier alarm; the same
            // holds for 10002 and the End action.
            PendingIntent sender = PendingIntent.getBroadcast(this, 10001, intent, 0);
            am.cancel(sender);

            Intent intent2 = new Intent(getBaseContext(), AttendAlarmReceiver.class);
            intent2.setAction("AttendAlarmReceiver.End");
            PendingIntent sender2 = PendingIntent.getBroadcast(this, 10002, intent2, 0);
            am.cancel(sender2);

            //등교 시간 알람 등록
            long attendStartTimeMillis = pref.getLong("attend_starh", -1);
            int gridHour = CommonUtil.millsecToHour(attendStartTimeMillis);
            int gridMinute = CommonUtil.millsecToMinute(attendStartTimeMillis);
            long triggerTime = CommonUtil.setTriggerTime(gridHour, gridMinute);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent receiverIntent = new Intent(getApplicationContext(), AttendAlarmReceiver.class);
            receiverIntent.setAction("AttendAlarmReceiver.Start");
            // Type 0 is AlarmManager.RTC_WAKEUP, and 1000 * 60 * 60 * 24 = 86400000 ms repeats the
            // alarm once a day from triggerTime.
            alarmManager.setRepeating(0, triggerTime, 1000 * 60 * 60 * 24, PendingIntent.getBroadcast(this, 10001, receiverIntent, 0));

            //하교 시간 알람 등록
            long attendEndTimeMillis = pref.getLong("attend_endh", -1);
            // These locals shadow the endHour and endMinute fields, which are left unchanged here.
            int endHour = CommonUtil.millsecToHour(attendEndTimeMillis);
            int endMinute = CommonUtil.millsecToMinute(attendEndTimeMillis);
            long endTriggerTime = CommonUtil.setTriggerTime(endHour, endMinute);

            AlarmManager alarmManagerEnd = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent endReceiverIntent = new Intent(getApplicationContext(), AttendAlarmReceiver.class);
            endReceiverIntent.setAction("AttendAlarmReceiver.End");
            alarmManagerEnd.setRepeating(0, endTriggerTime, 1000 * 60 * 60 * 24, PendingIntent.getBroadcast(this, 10002, endReceiverIntent, 0));

            Toast.makeText(ScanSetting.this, R.string.save_confirm, Toast.LENGTH_SHORT).show();

            finish();
        }
        // After a save, finish has already been called, but the item is still passed to the
        // superclass. Any other item, such as the home button, is handled only there.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        TimePickerDialog dialog;
        switch (v.getId()) {
            case R.id.textStartTime:
                // The picker opens at the stored start time in 12-hour mode, since the last
                // argument is false.
                dialog = new TimePickerDialog(this, startTimeListener,
                        CommonUtil.millsecToHour(startMillis), CommonUtil.millsecToMinute(startMillis), false);
                dialog.show();
                break;
            case R.id.textEndTime:
                dialog = new TimePickerDialog(this, endTimeListener,
                        CommonUtil.millsecToHour(endMillis), CommonUtil.millsecToMinute(endMillis), false);
                dialog.show();
                break;
        }
    }

    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Pads to two digits, e.g. 7 and 5 give 07:05. Only the fields and the label change
            // until save.
            String time = String.format("%02d:%02d", hourOfDay, minute);
            startHour = hourOfDay;
            startMinute = minute;
            startTimeText.setText(time);
        }
    };

    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String time = String.format("%02d:%02d", hourOfDay, minute);
            endHour = hourOfDay;
            endMinute = minute;
            endTimeText.setText(time);
        }
    };
}
