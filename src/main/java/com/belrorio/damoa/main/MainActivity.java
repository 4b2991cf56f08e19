/*
 * Main screen. On creation it starts ChildSafeService if the service is not already listed as
 * running. It builds a tabbed ViewPager from MainPagerAdapter, giving each tab a custom view, and
 * connects a Google Play services location client when Play services are available. Selecting a
 * tab recolours its title. For the first two tabs it also resets their badge counts in the
 * preferences and refreshes the badge through AppUtils. The last tab (index 3 of 4, or 4 of 5) is
 * an icon tab, so it swaps its image instead of its text colour. The connection callbacks do
 * nothing.
 */
package com.belrorio.damoa.main;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.service.ChildSafeService;
import com.belrorio.damoa.util.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private ViewPager viewPager;
	private TabLayout tabLayout;
	
	private MainPagerAdapter pagerAdapter;
	/**
	 * Read from the "tabIndex" intent extra, and 0 when the extra is absent.
	 */
	private int initialTab = 0;
	

	private GoogleApiClient googleApiClient;
	private LocationRequest locationRequest;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		this.initialTab = getIntent().getIntExtra("tabIndex", 0);

		// ChildSafeService가 실행 중이 아니면 시작
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		boolean isServiceRunning = false;

		// Scans every service the system reports. On recent platform versions this covers only the
		// app's own services, which is all this check needs.
		for(RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if(ChildSafeService.class.getName().equals(service.service.getClassName())) {
				isServiceRunning = true;
				break;
			}
		}

		if (!isServiceRunning) {
			Intent intent = new Intent(getBaseContext(), ChildSafeService.class);
			getBaseContext().startService(intent);
		}

		final Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		toolbar.setTitle(R.string.app_title);
		setSupportActionBar(toolbar);
		final AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(pagerAdapter);		
		// The current item is set before the tab views are built, so the loop below can mark the
		// initial tab as selected.
		viewPager.setCurrentItem(initialTab);
		viewPager.setPageMargin(20);
		viewPager.setPageMarginDrawable(R.color.material_gray);
		
		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		for(int i = 0; i < tabLayout.getTabCount(); i++) {         
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			// Only the tab that matches the pager's current item gets its selected-style view.
			tab.setCustomView(viewPager.getCurrentItem()==i?pagerAdapter.getTabView(i, true):pagerAdapter.getTabView(i, false));
		}	

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The settings-tab check depends on the adapter's page count, and only counts of 4
				// and 5 are handled.
				int tabCount = pagerAdapter.getCount();
				int index = tab.getPosition();
				View view = (View) tab.getCustomView();

				// 마지막 탭은 설정 아이콘 탭
				if((tabCount==4 && index==3) || (tabCount==5 && index==4)) {
					((ImageView) view.findViewById(R.id.imgTabTitle)).setBackgroundResource(R.drawable.ic_setting_select);
				} else {
					((TextView) view.findViewById(R.id.textTabTitle)).setTextColor(0xff00be5d);

					if(index==0){
						// Opening the first tab resets its badge counter, hides its badge and
						// recomputes the badge via AppUtils; the second tab does the same with
						// "badge_school_noti".
						editor.putInt("badge_school_com", 0);
						editor.commit();
						((TextView) view.findViewById(R.id.textBadge)).setVisibility(View.GONE);

						AppUtils.badgeUpdate(getApplicationContext());
					}
					if(index==1){
						editor.putInt("badge_school_noti", 0);
						editor.commit();
						((TextView) view.findViewById(R.id.textBadge)).setVisibility(View.GONE);
						AppUtils.badgeUpdate(getApplicationContext());
					}
				}
				// Moves the pager to the selected tab's page.
				viewPager.setCurrentItem(index);
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				int index = tab.getPosition();
				View view = (View) tab.getCustomView();
				int tabCount = pagerAdapter.getCount();

				if((tabCount==4 && index==3) || (tabCount==5 && index==4)) {					
					((ImageView) view.findViewById(R.id.imgTabTitle)).setBackgroundResource(R.drawable.ic_setting);
				} else{
					((TextView) view.findViewById(R.id.textTabTitle)).setTextColor(0x55000000);
				}
			}
		});

		// Runs only when Play services report success; otherwise googleApiClient and
		// locationRequest stay null.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS){
			googleApiClient = new GoogleApiClient.Builder(getBaseContext())
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addApi(LocationServices.API)
			.addOnConnectionFailedListener(this).build();
			googleApiClient.connect();
			
			locationRequest = new LocationRequest();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// 60 * 1000 ms is a one-minute interval.
			locationRequest.setInterval(60 * 1000);
			
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
			builder.addLocationRequest(locationRequest);
			builder.build();
	
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Passes the key event straight to the superclass and returns its result.
		boolean result = super.onKeyDown(KeyCode, event);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = super.onOptionsItemSelected(item);

		return result;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
}
