/*
 * Shows four school-news pages in a ViewPager joined to a TabLayout, starting on the page named by
 * the tabIndex intent extra and setting the toolbar title to match. Every tab gets a custom view
 * from MainPagerAdapter. Selecting a tab recolors it, sets the title, zeroes that tab's badge
 * count through editor, hides its badge view and calls AppUtils.badgeUpdate. When Google Play
 * services is available, the activity also builds and connects a GoogleApiClient with the location
 * services API, which onDestroy releases.
 */
package com.belrorio.damoa.main_sosik;

import android.annotation.SuppressLint;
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
import com.belrorio.damoa.util.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class SosikActivity extends BaseActivity implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  private ViewPager viewPager;
  //pager adapter
  private MainPagerAdapter pagerAdapter;

  private TabLayout tabLayout;

  private GoogleApiClient googleApiClient;
  private LocationRequest locationRequest;

  /**
   * Starting page; 0 unless the launching intent passes tabIndex.
   */
  private int tabIndex = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    Intent intent = this.getIntent();
    tabIndex = intent.getIntExtra("tabIndex",0);
    //set the toolbar
    Toolbar homeToolbar = (Toolbar)this.findViewById(R.id.custom_toolbar);
    // Values 0, 1 and 2 get their own titles; any other value, 3 included, gets the fourth title.
    homeToolbar.setTitle(tabIndex == 0 ? "공지사항" : tabIndex == 1 ? "가정통신문" : tabIndex == 2 ? "학급알림장" : "오늘의식단");
    setSupportActionBar(homeToolbar);
    //add toolbar and set home button.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The up arrow is handled by CloseClickListener, which is given this activity.
    homeToolbar.setNavigationOnClickListener(new CloseClickListener(this));

    //set up tabs
    AppBarLayout appBar = (AppBarLayout)findViewById(R.id.appbar);

    viewPager = (ViewPager) findViewById(R.id.viewpager);

    pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(tabIndex);
    // A 20 px gap between pages, filled with the material_gray color.
    viewPager.setPageMargin(20);
    viewPager.setPageMarginDrawable(R.color.material_gray);

    tabLayout = (TabLayout) findViewById(R.id.tabbar_ly);
    // This call creates one tab per pager page, so the custom views below can only be set after
    // it.
    tabLayout.setupWithViewPager(viewPager);

    // Iterate over all tabs and set the custom view
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      // Only the starting page's tab gets the highlighted look; after that, onTabSelected and
      // onTabUnselected keep the colors in step.
      if(viewPager.getCurrentItem() == i){
        tab.setCustomView(pagerAdapter.getTabView(i, true));
      }else {
        tab.setCustomView(pagerAdapter.getTabView(i, false));
      }
    }

    // Both callbacks assume every tab has a custom view with tab_text and tab_img children, which
    // the loop above provides.
    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @SuppressLint("ResourceType")
      @Override
      public void onTabSelected(TabLayout.Tab tab) {

        Toolbar homeToolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        int position = tab.getPosition();
        // Opaque ARGB blue: alpha FF means fully opaque.
        int selectedColor = 0xFF268FFF;
        View customView = tab.getCustomView();
        TextView tabTextView = (TextView) customView.findViewById(R.id.tab_text);
        tabTextView.setTextColor(selectedColor);

        ImageView tabImgView = (ImageView) customView.findViewById(R.id.tab_img);
        tabImgView.setColorFilter(selectedColor);

        // Each position clears its own badge key: 0 badge_school_noti, 1 badge_school_com, 2
        // badge_school_hnoti, 3 badge_school_diet.
        if(position == 0){
         homeToolbar.setTitle("공지사항");
          // commit writes synchronously, so the zeroed count is stored before badgeUpdate runs.
          editor.putInt("badge_school_noti", 0);
          editor.commit();
          TextView tv = customView.findViewById(R.id.textBadge);
          tv.setVisibility(View.GONE);
          AppUtils.badgeUpdate(getApplicationContext());
        }
        if(position == 1){
          homeToolbar.setTitle("가정통신문");
          editor.putInt("badge_school_com", 0);
          editor.commit();
          TextView tv = customView.findViewById(R.id.textBadge);
          tv.setVisibility(View.GONE);
          AppUtils.badgeUpdate(getApplicationContext());
        }
        if(position == 2){
          homeToolbar.setTitle("학급알림장");
          editor.putInt("badge_school_hnoti", 0);
          editor.commit();
          TextView tv = customView.findViewById(R.id.textBadge);
          tv.setVisibility(View.GONE);
          AppUtils.badgeUpdate(getApplicationContext());
        }
        if(position == 3){
          homeToolbar.setTitle("오늘의식단");
          editor.putInt("badge_school_diet", 0);
          editor.commit();
          TextView tv = customView.findViewById(R.id.textBadge);
          tv.setVisibility(View.GONE);
          AppUtils.badgeUpdate(getApplicationContext());
        }
        // Keeps the pager on the tapped page; when the change came from a swipe, the pager is
        // already there.
        viewPager.setCurrentItem(position);

      }
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
      @SuppressLint("ResourceType")
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

        View customView = tab.getCustomView();
        TextView tabTextView = (TextView) customView.findViewById(R.id.tab_text);
        // Alpha 0x55 is 85 of 255, roughly 33% opaque black, for the text of unselected tabs.
        tabTextView.setTextColor(0x55000000);

        ImageView tabImgView = (ImageView) customView.findViewById(R.id.tab_img);
        tabImgView.setColorFilter(getResources().getColor(R.color.davygrey));
      }

    });


    // The location client is built only on SUCCESS; otherwise googleApiClient stays null, which
    // onDestroy checks for.
    int googlePlayAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    if(googlePlayAvailability == ConnectionResult.SUCCESS) {

      googleApiClient = new GoogleApiClient.Builder(getBaseContext())
          .addApi(LocationServices.API)
          .addConnectionCallbacks(this)
          .addApi(LocationServices.API)
          .addOnConnectionFailedListener(this)
          .build();
      // connect is asynchronous; the result arrives in onConnected or onConnectionFailed.
      googleApiClient.connect();

      locationRequest = new LocationRequest();
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      // 60000 ms means one update per minute, at high accuracy.
      locationRequest.setInterval(60000);
      LocationSettingsRequest.Builder builder = new
          LocationSettingsRequest.Builder();
      builder.addLocationRequest(locationRequest);
      LocationSettingsRequest locationSettingsRequest = builder.build();
    }
  }

  @Override
  protected void onResume(){

    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Callbacks are unregistered before disconnecting, so none reach the activity after it is
    // destroyed.
    if (googleApiClient != null) {
      googleApiClient.unregisterConnectionCallbacks(this);
      googleApiClient.unregisterConnectionFailedListener(this);
      googleApiClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    // Returning true shows the items inflated from menu_main.
    return true;
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
  }

  /**
   * Required by ConnectionCallbacks and OnConnectionFailedListener; none of the three callbacks
   * acts on its result.
   */
  @Override
  public void onConnected(Bundle bundle) {
  }
  @Override
  public void onConnectionSuspended(int i) {
  }
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
  }
}
