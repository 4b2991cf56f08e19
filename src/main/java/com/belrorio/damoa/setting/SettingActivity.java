/*
 * Main settings screen: its rows open other activities, and it edits the notification time window
 * plus switches for notifications, SOS and vibration. Values live in the shared pref and editor
 * from BaseActivity; the time pickers and switches save as soon as they change, with no separate
 * save step. onCreate loads stored values, attaches listeners and shows the version with an update
 * status, and onResume refreshes the nickname. deleteLocalData swaps school topic subscriptions
 * for the general ones. Withdrawal is confirmed through a dialog whose positive button is handled
 * by MemberWithdrawDialogListener.
 */
package com.belrorio.damoa.setting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.ComplainActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.notice.SchoolListActivity;
import com.belrorio.damoa.tutorial.TutorialActivity;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.CommonUtil;
import com.google.firebase.messaging.FirebaseMessaging;

public class SettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private Switch commuSwitch;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView nickText;
    /**
     * Stored notification window bounds in milliseconds, read once in onCreate and used only as
     * the pickers' starting times.
     */
    private long notiStartMillis = 0;
    private long notiEndMillis = 0;

    private Switch sosSwitch;
    private Switch vibratorSwitch;

    // 학교 토픽 구독 해제 후 기본 토픽 구독, 개인 토픽 구독 해제
    void deleteLocalData() {
        // Each school row's first column is used as a topic name to unsubscribe from; an empty
        // cursor skips the loop.
        Cursor cursor = databaseHelper.selectAllSchoolList();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cursor.getString(0));
            }
        }
        // The general topics are subscribed whether or not any school rows were found.
        FirebaseMessaging.getInstance().subscribeToTopic("MAIN");
        FirebaseMessaging.getInstance().subscribeToTopic("MAIN_SURVEY");
        // The personal topic is "p" followed by mb_id, e.g. mb_id "abc" gives "pabc".
        FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(new StringBuilder().append("p").append(pref.getString("mb_id", "")).toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The nickname text and the nickname row both open the profile screen.
            case R.id.tx_usernick:
            case R.id.rl_mynick:
                startActivity(new Intent(SettingActivity.this, ProfileActivity.class));
                break;
            case R.id.rl_push:
                startActivity(new Intent(SettingActivity.this, PushSettingActivity.class));
                break;
            case R.id.rl_school:
                startActivity(new Intent(SettingActivity.this, SchoolListActivity.class));
                break;
            case R.id.rl_visia:
                startActivity(new Intent(SettingActivity.this, VisiaSettingActivity.class));
                break;
            case R.id.rl_guide:
                startActivity(new Intent(SettingActivity.this, TutorialActivity.class)
                        .putExtra("from_main", true));
                break;
            case R.id.rl_version:
                startActivity(new Intent(SettingActivity.this, VersionActivity.class));
                break;
            case R.id.rl_term:
                startActivity(new Intent(SettingActivity.this, TermsActivity.class));
                break;
            case R.id.rl_complain:
                startActivity(new Intent(SettingActivity.this, ComplainActivity.class));
                break;
            case R.id.textStartTime:
                // Opens at the time loaded in onCreate, in 12-hour mode. The listener saves to
                // preferences but does not update notiStartMillis, so a second pick during the
                // same visit starts from the older value.
                TimePickerDialog stDialog = new TimePickerDialog(this, startTimeListener,
                        CommonUtil.millsecToHour(notiStartMillis), CommonUtil.millsecToMinute(notiStartMillis), false);
                stDialog.show();
                break;
            case R.id.textEndTime:
                TimePickerDialog endDialog = new TimePickerDialog(this, endTimeListener,
                        CommonUtil.millsecToHour(notiEndMillis), CommonUtil.millsecToMinute(notiEndMillis), false);
                endDialog.show();
                break;
            case R.id.rl_signout:
                // Asks for confirmation before withdrawal; the cancel button has no listener and
                // only closes the dialog.
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.app_name)
                        .setIcon(R.drawable.logo_60)
                        .setMessage(getString(R.string.member_leave))
                        .setPositiveButton("확인",new MemberWithdrawDialogListener(SettingActivity.this))
                        .setNegativeButton(R.string.select_cancel, null).show();
                break;
        }
    }

    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Unlike ScanSetting, each pick is saved at once under noti_start: 7 and 5 are shown
            // as 07:05 and stored through timeToMillsec.
            String time = String.format("%02d:%02d", hourOfDay, minute);
            startTimeText.setText(time);
            editor.putLong("noti_start", CommonUtil.timeToMillsec(hourOfDay, minute));
            editor.commit();
        }
    };

    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String time = String.format("%02d:%02d", hourOfDay, minute);
            endTimeText.setText(time);
            editor.putLong("noti_end", CommonUtil.timeToMillsec(hourOfDay, minute));
            editor.commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));
        }
        // Defaults when no window is stored: 23400000 ms is 6 hours 30 minutes, and 72000000 ms is
        // 20 hours.
        notiStartMillis = pref.getLong("noti_start", 23400000L);
        notiEndMillis = pref.getLong("noti_end", 72000000L);

        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.rl_term).setOnClickListener(this);
        findViewById(R.id.rl_visia).setOnClickListener(this);
        findViewById(R.id.rl_guide).setOnClickListener(this);
        findViewById(R.id.rl_school).setOnClickListener(this);
        findViewById(R.id.rl_signout).setOnClickListener(this);
        findViewById(R.id.rl_push).setOnClickListener(this);
        findViewById(R.id.rl_complain).setOnClickListener(this);

        commuSwitch = (Switch) findViewById(R.id.switch_commu);
        commuSwitch.setOnCheckedChangeListener(this);

        sosSwitch  = (Switch)findViewById(R.id.switch_sos);
        sosSwitch.setOnCheckedChangeListener(this);
        // The listener is already attached, so if this call changes the state it also stores
        // is_sos as false through onCheckedChanged.
        sosSwitch.setChecked(false);

        vibratorSwitch  = (Switch)findViewById(R.id.switch_vibrator);
        vibratorSwitch.setOnCheckedChangeListener(this);

        startTimeText = (TextView) findViewById(R.id.textStartTime);
        endTimeText = (TextView) findViewById(R.id.textEndTime);

        startTimeText.setText(CommonUtil.millsecToTimeString(notiStartMillis));
        endTimeText.setText(CommonUtil.millsecToTimeString(notiEndMillis));

        nickText = (TextView) findViewById(R.id.tx_usernick);
        nickText.setText(pref.getString("mb_name", "닉네임이 없습니다."));
        nickText.setOnClickListener(this);

        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        // SOS disable setting
        LinearLayout layoutSOS = (LinearLayout)findViewById(R.id.layout_sos);
        // The SOS section is hidden on every start, so the user cannot reach its switches.
        layoutSOS.setVisibility(View.GONE);

        // This must come after startTimeText and endTimeText are looked up, because a state change
        // here runs onCheckedChanged, which enables or disables them. The stored default is true.
        commuSwitch.setChecked(pref.getBoolean("noti_receive", true));
        TextView v = (TextView)findViewById(R.id.ver_text);
        v.setText(new StringBuilder().append("v").append(pref.getString("app_version_name", "")).toString());
        // The label is v plus the stored version name plus a status in parentheses. needAppUpdate,
        // given server_ver (default 0), picks the status: name 1.2 gives v1.2 followed by either
        // the update label or the already-new label.
        if (AppUtils.needAppUpdate(this, pref.getInt("server_ver", 0))) {
            v.setText(new StringBuilder().append("v").append(pref.getString("app_version_name", ""))
                    .append(" (").append(getResources().getString(R.string.update_version)).append(")").toString());
        }
        else {
            v.setText(new StringBuilder().append("v").append(pref.getString("app_version_name", ""))
                    .append(" (").append(getResources().getString(R.string.already_new_version)).append(")").toString());
        }
    }

    @Override
    protected void onResume() {
        // Reloads the nickname each time the screen returns to the front, so a changed mb_name
        // shows without recreating the activity.
        super.onResume();
        nickText = (TextView) findViewById(R.id.tx_usernick);
        nickText.setText(pref.getString("mb_name", "닉네임이 없습니다."));

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the notification switch also enables or disables the time labels. Every branch
        // reaches the final commit, so SOS and vibration changes are saved too.
        if(buttonView.getId() == R.id.switch_commu){
            if(!isChecked){
                editor.putBoolean("noti_receive", false);
                startTimeText.setEnabled(false);
                endTimeText.setEnabled(false);
            }else{
                editor.putBoolean("noti_receive", true);
                startTimeText.setEnabled(true);
                endTimeText.setEnabled(true);
            }
            editor.commit();
        }else if(buttonView.getId() == R.id.switch_sos){
            editor.putBoolean("is_sos", isChecked);
        }else if(buttonView.getId() == R.id.switch_vibrator){
            editor.putBoolean("is_sos_vibration", isChecked);
        }
        editor.commit();
    }
}
