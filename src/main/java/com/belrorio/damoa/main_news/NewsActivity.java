/*
 * Hosts four swipeable news pages (school news, education news, education events, surveys) under a
 * tab bar, opening on the page named by the "tabIndex" intent extra. The toolbar title follows the
 * selected tab. Selecting a tab zeroes that tab's badge count in shared preferences, hides its
 * badge view and refreshes the app badge through AppUtils. When the Play services check returns 0,
 * it also builds and connects a GoogleApiClient for the location API with a location request;
 * onDestroy unregisters and disconnects it, and the connection callbacks do nothing.
 */
package com.belrorio.damoa.main_news;

import android.annotation.SuppressLint;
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
import com.belrorio.damoa.util.AppUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class NewsActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	/**
	 * Index of the page to open on, taken from the intent in onCreate; 0 when the extra is absent.
	 */
	private int selectedTab = 0;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private NewsTabAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.selectedTab = getIntent().getIntExtra("tabIndex", 0);


		final Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
		int i = this.selectedTab;
		// 0, 1 and 2 get their own titles; any other value, including an out-of-range index, shows
		// the fourth title.
		toolbar.setTitle(i == 0 ? "학교뉴스" : i == 1 ? "교육뉴스" : i == 2 ? "교육행사" : "설문조사");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));

		AppBarLayout abl = (AppBarLayout) findViewById(R.id.appbar);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		this.pagerAdapter = new NewsTabAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(this.pagerAdapter);
		// The current item is set before the tabs are linked, so the loop below styles this index
		// as selected.
		viewPager.setCurrentItem(this.selectedTab);
		// Leaves a 20-pixel gap between pages, filled with the gray color.
		viewPager.setPageMargin(20);
		viewPager.setPageMarginDrawable(R.color.material_gray);

		this.tabLayout = (TabLayout) findViewById(R.id.tabbar_ly);
		// setupWithViewPager creates one tab per adapter page and replaces any existing tabs, so
		// the custom views must be set after this call.
		this.tabLayout.setupWithViewPager(viewPager);
		for (int tabIndex = 0; tabIndex < this.tabLayout.getTabCount(); tabIndex++) {
			// Only the tab of the current page gets the selected style; onTabSelected and
			// onTabUnselected keep the styling in step afterwards.
			tabLayout.getTabAt(tabIndex).setCustomView(viewPager.getCurrentItem() == tabIndex ? this.pagerAdapter.getTabView(tabIndex, true) : this.pagerAdapter.getTabView(tabIndex, false));
		}
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			@SuppressLint("ResourceType")
			public void onTabSelected(TabLayout.Tab tab) {
				// The toolbar is fetched again by id instead of reusing the local from onCreate.
				Toolbar toolbar2 = (Toolbar) NewsActivity.this.findViewById(R.id.custom_toolbar);
				int position = tab.getPosition();
				View view = tab.getCustomView();
				((TextView) view.findViewById(R.id.tab_text)).setTextColor(-14249985);
				((ImageView) view.findViewById(R.id.tab_img)).setColorFilter(-14249985);

				// Update the title and clear the badge of the selected tab
				if (position == 0) {
					toolbar2.setTitle("학교뉴스");
					// editor is inherited from BaseActivity. commit writes synchronously, so the
					// zeroed count is stored before AppUtils.badgeUpdate runs.
					NewsActivity.this.editor.putInt("badge_news_scrap", 0);
					NewsActivity.this.editor.commit();
					((TextView) view.findViewById(R.id.textBadge)).setVisibility(View.GONE);
					AppUtils.badgeUpdate(NewsActivity.this.getApplicationContext());
				}
				if (position == 1) {
					toolbar2.setTitle("교육뉴스");
					NewsActivity.this.editor.putInt("badge_news_release", 0);
					NewsActivity.this.editor.commit();
					((TextView) view.findViewById(R.id.textBadge)).setVisibility(View.GONE);
					AppUtils.badgeUpdate(NewsActivity.this.getApplicationContext());
				}
				if (position == 2) {
					toolbar2.setTitle("교육행사");
					NewsActivity.this.editor.putInt("badge_news_event", 0);
					NewsActivity.this.editor.commit();
					((TextView) view.findViewById(R.id.textBadge)).setVisibility(View.GONE);
					AppUtils.badgeUpdate(NewsActivity.this.getApplicationContext());
				}
				if (position == 3) {
					toolbar2.setTitle("설문조사");
					NewsActivity.this.editor.putInt("badge_news_photo", 0);
					NewsActivity.this.editor.commit();
					((TextView) view.findViewById(R.id.textBadge)).setVisibility(View.GONE);
					AppUtils.badgeUpdate(NewsActivity.this.getApplicationContext());
				}
				// Keeps the pager on the tapped tab. When a swipe selected the tab, the pager is
				// already on that page.
				NewsActivity.this.viewPager.setCurrentItem(position);
			}

			@Override
			@SuppressLint("ResourceType")
			public void onTabUnselected(TabLayout.Tab tab) {
				// Reverts the tab to the unselected colors: the fixed text color and davygrey for
				// the icon.
				View tabView = tab.getCustomView();
				((TextView) tabView.findViewById(R.id.tab_text)).setTextColor(1426063360);
				((ImageView) tabView.findViewById(R.id.tab_img)).setColorFilter(NewsActivity.this.getResources().getColor(R.color.davygrey));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// apiClient is created only when this check returns 0; otherwise it stays null, which
		// onDestroy checks for.
		if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
			this.apiClient = new GoogleApiClient.Builder(getBaseContext()).addApi(LocationServices.API).addConnectionCallbacks(this).addApi(LocationServices.API).addOnConnectionFailedListener(this).build();
			this.apiClient.connect();
			this.locationRequest = new LocationRequest();
			this.locationRequest.setPriority(100);
			// The interval is 60000 milliseconds, one minute between updates.
			this.locationRequest.setInterval(60000);
			new LocationSettingsRequest.Builder().addLocationRequest(this.locationRequest).build();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The client is null when the Play services check in onCreate did not return 0.
		if (this.apiClient != null) {
			this.apiClient.unregisterConnectionCallbacks(this);
			this.apiClient.unregisterConnectionFailedListener(this);
			// Callbacks are unregistered before disconnecting, so this activity gets no callbacks
			// once it is destroyed.
			this.apiClient.disconnect();
		}
		super.onDestroy();
	}

	/**
	 * The connection, suspension and failure callbacks are empty, so nothing here reacts to the
	 * client's state.
	 */
	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int sn) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
}
