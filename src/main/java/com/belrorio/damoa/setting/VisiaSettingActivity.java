/*
 * Lets the user turn five report types on or off: device, safezone, SOS, attendance and location.
 * Each one is stored as its own boolean preference. onCreate finds the switches, sets each from
 * its preference, shows an HTML description, and only then registers this activity as their
 * listener. onCheckedChanged maps the toggled switch's id to its preference key and commits the
 * new value right away.
 */
package com.belrorio.damoa.setting;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

public class VisiaSettingActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    TextView descriptionText;
    Switch deviceReportSwitch;
    Switch sosReportSwitch;
    Switch safezoneReportSwitch;
    Switch attendReportSwitch;
    Switch locationReportSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visia_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new VisiaSettingFinishListener(this));
        }

        // Each field, switch id and preference key pair up one to one, and onCheckedChanged writes
        // the same keys that are read here.
        this.deviceReportSwitch = ((Switch) findViewById(R.id.switch_device_report));
        this.safezoneReportSwitch = ((Switch) findViewById(R.id.switch_safezone_report));
        this.sosReportSwitch = ((Switch) findViewById(R.id.switch_sos_report));
        this.attendReportSwitch = ((Switch) findViewById(R.id.switch_attend_report));
        this.locationReportSwitch = ((Switch) findViewById(R.id.switch_location_report));
        // Missing keys read as false, so every switch starts off until the user turns it on.
        this.deviceReportSwitch.setChecked(this.pref.getBoolean("device_report", false));
        this.safezoneReportSwitch.setChecked(this.pref.getBoolean("safezone_report", false));
        this.sosReportSwitch.setChecked(this.pref.getBoolean("sos_report", false));
        this.attendReportSwitch.setChecked(this.pref.getBoolean("attend_report", false));
        this.locationReportSwitch.setChecked(this.pref.getBoolean("location_report", false));
        // The description string is parsed as HTML so that its markup appears as styled text in
        // the TextView.
        Spanned description = Html.fromHtml(getString(R.string.visia_description));
        this.descriptionText = ((TextView) findViewById(R.id.visia_desc));
        this.descriptionText.setText(description);
        // Listeners are attached after the setChecked calls above, so restoring the saved state
        // does not fire onCheckedChanged and write the values back.
        this.deviceReportSwitch.setOnCheckedChangeListener(this);
        this.safezoneReportSwitch.setOnCheckedChangeListener(this);
        this.sosReportSwitch.setOnCheckedChangeListener(this);
        this.attendReportSwitch.setOnCheckedChangeListener(this);
        this.locationReportSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case writes only the key for the switch that was toggled, and an id outside these
        // five is ignored.
        switch (buttonView.getId()) {
            default:
                return;
            case R.id.switch_location_report:
                // commit() saves every toggle synchronously before returning, rather than batching
                // several changes.
                this.editor.putBoolean("location_report", isChecked);
                this.editor.commit();
                return;
            case R.id.switch_attend_report:
                this.editor.putBoolean("attend_report", isChecked);
                this.editor.commit();
                return;
            case R.id.switch_sos_report:
                this.editor.putBoolean("sos_report", isChecked);
                this.editor.commit();
                return;
            case R.id.switch_safezone_report:
                this.editor.putBoolean("safezone_report", isChecked);
                this.editor.commit();
                return;
            case R.id.switch_device_report:
                this.editor.putBoolean("device_report", isChecked);
                this.editor.commit();
                return;
        }
    }
}
