/*
 * Lets the user pick a daily start and end time for out notifications about a beacon device, save
 * them locally and send them to the server. onCreate loads the saved times from preferences and
 * shows them in two labels. Tapping a label opens a time picker, and its listener stores the
 * picked hour and minute in fields and updates the label. The save menu item reads those fields
 * and labels, writes preferences, posts the update with the device's ids, and closes the screen.
 */
package com.belrorio.damoa.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.loopj.android.http.RequestParams;

public class OutNotiSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Device passed in through the "device" intent extra; its capsule id, major and minor identify
     * it in the save request.
     */
    BeaconDevice device;
    TextView tipView, startTimeView, endTimeView;
    /**
     * Current selection, written by the picker listeners and read on save; the labels show the
     * same values as text.
     */
    int startHour, startMinute, endHour, endMinute;
    /**
     * Saved times as loaded in onCreate; the picker listeners never change them, so each picker
     * opens at the loaded time, not the last picked one.
     */
    long startMillis, endMillis;

    /**
     * Keeps the start fields and the label in step: picking 9:05 sets startHour 9, startMinute 5
     * and shows "09:05".
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String tempTime = String.format("%02d:%02d", hourOfDay, minute);
            startHour = hourOfDay;
            startMinute = minute;
            startTimeView.setText(tempTime);
        }
    };

    /**
     * Same as the start listener, for the end fields and label.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String tempTime = String.format("%02d:%02d", hourOfDay, minute);
            endHour = hourOfDay;
            endMinute = minute;
            endTimeView.setText(tempTime);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outnoti_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new OutNotiBackClickListener(this));
        }

        // Read before any save, since onOptionsItemSelected uses it for the request parameters.
        device = (BeaconDevice) getIntent().getSerializableExtra("device");

        Spanned tip = Html.fromHtml(getString(R.string.out_noti_tip));
        tipView = (TextView) findViewById(R.id.out_tip);
        tipView.setText(tip);

        // The literal values are the defaults when nothing has been saved; the keys must match the
        // ones written in onOptionsItemSelected.
        startMillis = pref.getLong("outnoti_starh", 54000000L);
        endMillis = pref.getLong("outnoti_endh", 57600000L);
        // Split the millisecond values so the fields hold usable times even if the user saves
        // without opening a picker.
        startHour = CommonUtil.millsecToHour(startMillis);
        startMinute = CommonUtil.millsecToMinute(startMillis);
        endHour = CommonUtil.millsecToHour(endMillis);
        endMinute = CommonUtil.millsecToMinute(endMillis);

        startTimeView = (TextView) findViewById(R.id.textStartTime);
        endTimeView = (TextView) findViewById(R.id.textEndTime);

        startTimeView.setText(CommonUtil.millsecToTimeString(startMillis));
        endTimeView.setText(CommonUtil.millsecToTimeString(endMillis));

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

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
            // Converts the hour and minute fields back to milliseconds under the same keys
            // onCreate reads; commit writes synchronously before the screen closes.
            editor.putLong("outnoti_starh", CommonUtil.timeToMillsec(startHour, startMinute));
            editor.putLong("outnoti_endh", CommonUtil.timeToMillsec(endHour, endMinute));
            editor.commit();

            //send to server
            String startTime = startTimeView.getText().toString() + ":00";
            // The server gets the label text with seconds added; after a pick the label reads
            // "09:05", so "09:05:00" is sent.
            String endTime = endTimeView.getText().toString() + ":00";

            RequestParams params = new RequestParams();
            // An empty member id is sent when none is stored.
            params.put("mb_id", pref.getString("mb_id", ""));
            params.put("coin_id", device.getCapsuleId());
            params.put("device_major", device.getDeviceMajor());
            params.put("device_minor", device.getDeviceMinor());
            params.put("out_time_start", startTime);
            params.put("out_time_end", endTime);

            Log.e("OutNotiSetting", params.toString());

            // Sent asynchronously; the handler gets this activity, which has already finished by
            // the time the response arrives.
            ApiClient.post("coin_update.php", "coin", params, new OutNotiResponseHandler(this));

            // Shown right away, whatever the server later answers.
            Toast.makeText(this, R.string.save_confirm, Toast.LENGTH_SHORT).show();

            finish();

        }

        // Reached for every item, including save after finish, so the base class can still handle
        // the home button and other items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        TimePickerDialog dialog = null;
        switch (v.getId()) {
            case R.id.textStartTime:
                // The last argument turns off 24-hour mode, so the picker uses AM/PM; the listener
                // still receives a 0-23 hour.
                dialog = new TimePickerDialog(this, startTimeListener, CommonUtil.millsecToHour(startMillis),
                        CommonUtil.millsecToMinute(startMillis), false);
                break;
            case R.id.textEndTime:
                dialog = new TimePickerDialog(this, endTimeListener, CommonUtil.millsecToHour(endMillis),
                        CommonUtil.millsecToMinute(endMillis), false);
                break;
            default:
                // Clicks from any other view open no dialog, which keeps dialog non-null at show.
                return;
        }
        dialog.show();
    }
}
