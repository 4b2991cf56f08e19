/*
 * Keeps the page indicator dots in step with the pager. Each selection first resets every dot to
 * the inactive drawable and then marks the selected page's dot active. The dots array and dotCount
 * live on the detail activity, so they must be filled before the first page is selected.
 */
package com.belrorio.damoa.main_news;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.R;

/**
 * Highlights the indicator dot of the selected page
 */

class DotPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewsDetailAtivity activity;

    DotPageChangeListener(NewsDetailAtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The loop runs to dotCount rather than dots.length, so dotCount must not exceed the array
        // size. The selected position must also be a valid index into dots.
        for (int i = 0; i < activity.dotCount; i++) {
            activity.dots[i].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.nonactive_dot));
        }

        activity.dots[position].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.active_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
