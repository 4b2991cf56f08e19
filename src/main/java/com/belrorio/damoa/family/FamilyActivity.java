/*
 * Hosts the family screens as swipeable tabs and keeps the tab titles in step with the counts its
 * fragments report. Tab 0 is refreshed through update_request_count and tab 1 through
 * update_accept_count. Each stores the count in the pager adapter and rewrites the custom tab's
 * text. Opening the screen also resets the stored invite count to 0.
 */
package com.belrorio.damoa.family;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class FamilyActivity extends BaseActivity implements FamilyRequestFragment.FamRequestListener, FamilyAcceptFragment.AcceptCountListener, FamilyListener {

    ViewPager viewPager;
    TabLayout tabLayout;
    FamilyPagerAdapter pagerAdapter;
    private int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_fam);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new FamilyFinishClickListener(this));
        }

        try{
            // The starting tab comes from the "tabIndex" extra, with 0 when it is absent.
            tabIndex = getIntent().getIntExtra("tabIndex",0);
        }catch(Exception e){
        }

        final AppBarLayout appbarLayout = (AppBarLayout)findViewById(R.id.appbar_fam);

        viewPager = (ViewPager)findViewById(R.id.viewpager_fam);
        pagerAdapter = new FamilyPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageMargin(20);
        viewPager.setCurrentItem(tabIndex);
        viewPager.setPageMarginDrawable(R.color.material_gray);

        tabLayout = (TabLayout)findViewById(R.id.sliding_tabs_fam);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets the adapter's custom view, in its selected form only for the page made
        // current above, so the starting tab is highlighted from the first frame.
        for(int i = 0; i < tabLayout.getTabCount(); i++){

            TabLayout.Tab t = tabLayout.getTabAt(i);
            t.setCustomView(viewPager.getCurrentItem() == i ? pagerAdapter.getTabView(i, true) : pagerAdapter.getTabView(i,false));
        }


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View v = tab.getCustomView();
                TextView tv = (TextView)v.findViewById(R.id.textTabTitle);
                // These are ARGB colours: 0xFF007BFF is an opaque blue for the selected tab, and
                // 0x55000000 is black at about one third opacity for unselected tabs.
                tv.setTextColor(0xFF007BFF);
                // Selecting a tab also moves the pager, so tab and page stay together.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView tv = (TextView)v.findViewById(R.id.textTabTitle);
                tv.setTextColor(0x55000000);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        editor.putInt("invite_count", 0);
        // commit writes the reset synchronously, unlike apply.
        editor.commit();
    }

    @Override
    public void update_accept_count(int count) {
        // The count is stored first, and then the custom view's text is set from the adapter's
        // page title, because the custom view was filled once and does not read the title again by
        // itself.
        pagerAdapter.setCount(1, count);

        View v = tabLayout.getTabAt(1).getCustomView();
        TextView tv = (TextView)v.findViewById(R.id.textTabTitle);
        tv.setText(pagerAdapter.getPageTitle(1));
    }

    @Override
    public void update_request_count(int count) {
        pagerAdapter.setCount(0, count);

        View v = tabLayout.getTabAt(0).getCustomView();
        TextView tv = (TextView)v.findViewById(R.id.textTabTitle);
        tv.setText(pagerAdapter.getPageTitle(0));
    }
}
