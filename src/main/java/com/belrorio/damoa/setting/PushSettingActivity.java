/*
 * Keeps notification preferences in step with a screen of switches. onCreate attaches this
 * activity as each switch's listener and then sets the switch from its stored flag.
 * onCheckedChanged maps the switch id to a preference key and calls Change_noti_staut, which
 * writes the new state at once. The center switch also subscribes the device to the Firebase topic
 * "MAIN" each time it changes.
 */
package com.belrorio.damoa.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class PushSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Checked by id one switch at a time, so each change writes exactly one key; an id not listed
     * here writes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


        if (compoundButton.getId() == R.id.switch_center) {
            // Subscribes on every change of this switch, whether it is turned on or off; only the
            // stored flag records the choice.
            FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
            Change_noti_staut(isChecked, "topic_center");
        }


        if (compoundButton.getId() == R.id.switch_noti) {
            Change_noti_staut(isChecked, "noti_noti_receive");
        }
        if (compoundButton.getId() == R.id.switch_commu) {
            Change_noti_staut(isChecked, "noti_commu_receive");
        }
        if (compoundButton.getId() == R.id.switch_hnoti) {
            Change_noti_staut(isChecked, "hnoti_sche_receive");
        }
        if (compoundButton.getId() == R.id.switch_diet) {
            Change_noti_staut(isChecked, "noti_diet_receive");
        }

        if (compoundButton.getId() == R.id.switch_traning) {
            Change_noti_staut(isChecked, "noti_traning_receive");
        }
        if (compoundButton.getId() == R.id.switch_jinro) {
            // The jinro switch is stored under the parent-join key, not a key named after the
            // switch.
            Change_noti_staut(isChecked, "noti_parent_join_receive");
        }
        if (compoundButton.getId() == R.id.switch_child) {
            Change_noti_staut(isChecked, "noti_child_receive");
        }
        if (compoundButton.getId() == R.id.switch_sche) {
            Change_noti_staut(isChecked, "noti_sche_receive");
        }
        if (compoundButton.getId() == R.id.switch_sotong) {
            // Key spelled "sotng"; onCreate reads the same spelling, so both places must change
            // together.
            Change_noti_staut(isChecked, "noti_sotng_receive");
        }
        if (compoundButton.getId() == R.id.switch_scrap) {
            Change_noti_staut(isChecked, "noti_scrap_receive");
        }
        if (compoundButton.getId() == R.id.switch_release) {
            Change_noti_staut(isChecked, "noti_release_receive");
        }
        if (compoundButton.getId() == R.id.switch_event) {
            Change_noti_staut(isChecked, "noti_event_receive");
        }

        if (compoundButton.getId() == R.id.switch_survey) {
            Change_noti_staut(isChecked, "noti_survey_receive");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sosik_setting);

        // The listener is attached before setChecked, so a stored value that differs from the
        // switch's starting state fires onCheckedChanged, which writes the same value back and,
        // for the center switch, subscribes to "MAIN" again.
        Switch center_sw = (Switch) findViewById(R.id.switch_center);
        center_sw.setOnCheckedChangeListener(this);
        // The first five switches default to on when no value is stored; the rest default to off.
        center_sw.setChecked(pref.getBoolean("topic_center", true));

        Switch switch_user = (Switch) findViewById(R.id.switch_noti);
        switch_user.setOnCheckedChangeListener(this);
        switch_user.setChecked(pref.getBoolean("noti_noti_receive", true));

        Switch switch_admin = (Switch) findViewById(R.id.switch_commu);
        switch_admin.setOnCheckedChangeListener(this);
        switch_admin.setChecked(pref.getBoolean("noti_commu_receive", true));

        Switch switch_main = (Switch) findViewById(R.id.switch_hnoti);
        switch_main.setOnCheckedChangeListener(this);
        switch_main.setChecked(pref.getBoolean("hnoti_sche_receive", true));

        Switch switch_diet = (Switch) findViewById(R.id.switch_diet);
        switch_diet.setOnCheckedChangeListener(this);
        switch_diet.setChecked(pref.getBoolean("noti_diet_receive", true));

        Switch switch_calendar = (Switch) findViewById(R.id.switch_sotong);
        switch_calendar.setOnCheckedChangeListener(this);
        switch_calendar.setChecked(pref.getBoolean("noti_sotng_receive", false));

        Switch switch_chart = (Switch) findViewById(R.id.switch_traning);
        switch_chart.setOnCheckedChangeListener(this);
        switch_chart.setChecked(pref.getBoolean("noti_traning_receive", false));

        Switch switch_jinro = (Switch) findViewById(R.id.switch_jinro);
        switch_jinro.setOnCheckedChangeListener(this);
        switch_jinro.setChecked(pref.getBoolean("noti_parent_join_receive", false));

        Switch switch_child = (Switch) findViewById(R.id.switch_child);
        switch_child.setOnCheckedChangeListener(this);
        switch_child.setChecked(pref.getBoolean("noti_child_receive", false));

        Switch switch_sche = (Switch) findViewById(R.id.switch_sche);
        switch_sche.setOnCheckedChangeListener(this);
        switch_sche.setChecked(pref.getBoolean("noti_sche_receive", false));

        Switch switch_scrap = (Switch) findViewById(R.id.switch_scrap);
        switch_scrap.setOnCheckedChangeListener(this);
        switch_scrap.setChecked(pref.getBoolean("noti_scrap_receive", false));

        Switch switch_release = (Switch) findViewById(R.id.switch_release);
        switch_release.setOnCheckedChangeListener(this);
        switch_release.setChecked(pref.getBoolean("noti_release_receive", false));

        Switch switch_event = (Switch) findViewById(R.id.switch_event);
        switch_event.setOnCheckedChangeListener(this);
        switch_event.setChecked(pref.getBoolean("noti_event_receive", false));

        Switch switch_survey = (Switch) findViewById(R.id.switch_survey);
        switch_survey.setOnCheckedChangeListener(this);
        switch_survey.setChecked(pref.getBoolean("noti_survey_receive", false));



    }

    /**
     * Stores isChecked under the given key and commits synchronously, so the value is saved before
     * the screen can be left; prefEditor and editor are the same editor.
     */
    public void Change_noti_staut(boolean isChecked, String column){
        SharedPreferences.Editor prefEditor = editor;
        if (isChecked == false) {
            prefEditor.putBoolean(column, false);
        }else {
            prefEditor.putBoolean(column, true);
        }
        editor.commit();
    }

}
