/*
 * Settings screen for location sharing. It toggles sharing and its notification, picks an update
 * interval with a seek bar and opens beacon registration. The sharing switch writes "loc_share" to
 * the preferences and posts the new value to the server. The interval is stored as an index into
 * the loc_update_interval string array. Each time the screen is created it shows a warning dialog
 * whose buttons set the sharing switch. On back, if sharing differs from the stored value or the
 * interval was moved, the user must confirm and the app is relaunched. The pref and editor fields
 * come from BaseActivity.
 */
package com.belrorio.damoa.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.coin.RegistCoinActivity;
import com.belrorio.damoa.setting.OutNotiSetting;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class LocationShareActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{

	private Switch switchLocationShare;
	private Switch switchLocationNoti;
	
	private TextView statusText;
	private TextView updateTimeText;

	private SeekBar intervalSeekBar;
	private Button beaconButton;

	/**
	 * shareEnabled is the sharing value read at creation, and settingChanged is set by the seek
	 * bar. onBackPressed compares both against the current preferences.
	 */
	boolean shareEnabled;
	boolean settingChanged;
	
	/**
	 * This request code identifies the beacon registration result in onActivityResult.
	 */
	public static final int REQ_BEACON_REGIST = 35;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_share);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);

		if(toolbar != null){
			setSupportActionBar(toolbar);
			if(getSupportActionBar()!=null){
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			toolbar.setNavigationOnClickListener(new BackClickListener(this));
		}
		
		Resources res = getResources();
		String[] locUpdateInterval = res.getStringArray(R.array.loc_update_interval);
		// The stored interval is an index that defaults to 0. Because the seek bar's maximum is 5,
		// the string array needs at least six entries.
		int locationSetting = pref.getInt("location_interval", 0);
		
		statusText = (TextView) findViewById(R.id.location_share_status);
		updateTimeText = (TextView) findViewById(R.id.update_time);
		updateTimeText.setText(locUpdateInterval[locationSetting]);
		
		shareEnabled = pref.getBoolean("loc_share", false);
		settingChanged = false;
		
		switchLocationShare = (Switch) findViewById(R.id.switch_location_share);
		// The listener is attached before setChecked, so restoring a value that differs from the
		// switch's current state runs onCheckedChanged. That rewrites the preference and posts to
		// the server.
		switchLocationShare.setOnCheckedChangeListener(this);
		switchLocationShare.setChecked(shareEnabled);
		
		intervalSeekBar = (SeekBar) findViewById(R.id.seekbar_update);
		
		intervalSeekBar.setMax(5);
		// Progress is restored before the listener is attached, so restoring it does not set
		// settingChanged.
		intervalSeekBar.setProgress(pref.getInt("location_interval", 0));
		intervalSeekBar.setOnSeekBarChangeListener(this);
		
		switchLocationNoti = (Switch) findViewById(R.id.switch_location_noti);
		// The switch is checked before its listener is attached, so restoring this value writes
		// nothing.
		switchLocationNoti.setChecked(pref.getBoolean("location_share_noti", true));
		switchLocationNoti.setOnCheckedChangeListener(this);

		beaconButton = (Button) findViewById(R.id.btn_setbeacon);
		beaconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Beacon registration opens only while the sharing switch is on.
				if(switchLocationShare.isChecked()) {
					startActivityForResult(new Intent(LocationShareActivity.this, RegistCoinActivity.class), REQ_BEACON_REGIST);
				} else
					Toast.makeText(getBaseContext(), "안전정보 공유를 동의하셔야 사용이 가능합니다.", Toast.LENGTH_LONG).show();

			}
		});
		
		// Either button sets the sharing switch. If that changes its state, onCheckedChanged
		// stores the value and posts it to the server.
		new AlertDialog.Builder(this)
		.setTitle(R.string.location_warn_title)
		.setIcon(R.drawable.logo_60)
		.setMessage(R.string.location_warn_desc)
		.setNegativeButton(R.string.select_clear, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				switchLocationShare.setChecked(false);
				dialog.cancel();
			}})
			.setPositiveButton(R.string.select_agree, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					switchLocationShare.setChecked(true);
					dialog.cancel();
				}}).show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQ_BEACON_REGIST && resultCode==RESULT_OK) {
			// The "device" extra from the registration result is passed on to the notification
			// settings screen.
			startActivity(new Intent(LocationShareActivity.this, OutNotiSetting.class).putExtra("device", data.getSerializableExtra("device")));
		}
	}

	@Override
	public void onBackPressed() {
		boolean locShare = pref.getBoolean("loc_share", false);
		// For example, opening with loc_share false and switching it on makes the preference true,
		// which differs from shareEnabled, so the dialog appears. Switching on and off again
		// leaves them equal, and back proceeds normally unless the seek bar moved.
		if(locShare==shareEnabled && !settingChanged)
			super.onBackPressed();
		else {
			// 설정이 바뀌었으면 앱을 다시 시작
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.logo_60)
			.setMessage(R.string.reset_for_location)
			.setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent mStartActivity;
					// Builds the launch intent for this app's own package, so confirming restarts
					// from its entry activity.
					mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mStartActivity);

				}}).show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.switch_location_share:
			if(isChecked==false){
				editor.putBoolean("loc_share", false);
				editor.commit();
				statusText.setText(R.string.location_share_off);			
			} else{
				editor.putBoolean("loc_share", true);
				editor.commit();
				statusText.setText(R.string.location_share_on);
			}
			
			RequestParams params = new RequestParams();
			// Sends an empty id when no "mb_id" is stored.
			params.put("mb_id", pref.getString("mb_id", ""));
			
			// The server receives "Y" or "N" rather than a boolean.
			if(isChecked) params.put("loc_share", "Y");
			else params.put("loc_share", "N");
			
			ApiClient.post("update_loc_share.php", "member", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The body is decoded with the platform default charset.
					String response = new String(responseBody, 0, responseBody.length);
					
					if(response.equalsIgnoreCase("success")){
						
					} else if(response.equalsIgnoreCase("failed")){
						
					}
				}
				
			});
			
			break;
		case R.id.switch_location_noti:
			// The notification switch changes only the local preference, with no server call.
			editor.putBoolean("location_share_noti", isChecked);
			editor.commit();
			
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Resources res = getResources();
		String[] locUpdateInterval = res.getStringArray(R.array.loc_update_interval);
		
		// Each move is committed at once. fromUser is not checked, so any progress change after
		// the listener is attached counts.
		editor.putInt("location_interval", progress);
		editor.commit();
		// For example, progress 3 shows locUpdateInterval[3], the same index that is stored.
		updateTimeText.setText(locUpdateInterval[progress]);
		
		settingChanged = true;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
