/*
 * Builds a ViewPager with ParentsPagerAdapter, links a TabLayout to it and keeps three things in
 * step with the selected page: the toolbar title, the site button's visibility and the tab
 * colours. The starting page comes from the intent before any tab exists, so that first state is
 * set by hand from getCurrentItem(). After that, every tap or swipe goes through the one
 * OnTabSelectedListener.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Parents' section with four tabs from ParentsPagerAdapter: training, school board, child safety
 * and schedule. The tab to open first comes from the int extra "tabIndex" (0 to 3, default 0).
 */
public class ParentsActivity extends BaseActivity {

    ViewPager pager;
    private ParentsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private Button siteButton;

    private int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents);

        Intent intent = this.getIntent();
        tabIndex = intent.getIntExtra("tabIndex", 0);

        pager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ParentsPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        // The page is set before the toolbar and tabs read getCurrentItem(), so they all start on
        // the same page; ViewPager clamps an index outside its range.
        pager.setCurrentItem(tabIndex);

        final Toolbar homeToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        homeToolbar.setTitle(pagerAdapter.getPageTitle(pager.getCurrentItem()));
        setSupportActionBar(homeToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeToolbar.setNavigationOnClickListener(new CloseClickListener2(this));

        // Opens the site of the current tab (training: page 0, school board: page 1).
        siteButton = (Button) findViewById(R.id.site_btn);
        siteButton.setOnClickListener(new OpenSiteClickListener(this));
        // tabIndex 2 gives GONE here, while tabIndex 0 or 1 gives VISIBLE.
        siteButton.setVisibility(pager.getCurrentItem() <= 1 ? View.VISIBLE : View.GONE);

        tabLayout = (TabLayout) findViewById(R.id.tabbar_ly);
        // setupWithViewPager rebuilds the tabs, so the custom views are applied after it.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The second argument marks the starting tab, which gets the selected colours here
            // because the listener below is added after the first selection and is not called for
            // it.
            tab.setCustomView(pagerAdapter.getTabView(i, pager.getCurrentItem() == i));
        }

        // setupWithViewPager also selects the tab when the pager is swiped, so this listener
        // updates the title and button for swipes as well as taps.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View customView = tab.getCustomView();
                ((TextView) customView.findViewById(R.id.tab_text)).setTextColor(0xFF268FFF);
                ((ImageView) customView.findViewById(R.id.tab_img)).setColorFilter(0xFF268FFF);

                homeToolbar.setTitle(pagerAdapter.getPageTitle(position));
                siteButton.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
                // For a tap this moves the pager; for a swipe the pager is already on that page.
                pager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                ((TextView) customView.findViewById(R.id.tab_text)).setTextColor(getResources().getColor(R.color.davygrey));
                ((ImageView) customView.findViewById(R.id.tab_img)).setColorFilter(getResources().getColor(R.color.davygrey));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
