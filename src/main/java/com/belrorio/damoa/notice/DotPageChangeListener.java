/*
 * Marks which page of the detail ViewPager is showing by giving the activity's dots the inactive
 * drawable and then giving the selected page's dot the active one.
 */
package com.belrorio.damoa.notice;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.R;

class DotPageChangeListener implements ViewPager.OnPageChangeListener {
	final NotiDetailAtivity activity;

	DotPageChangeListener(NotiDetailAtivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Every dot up to dotsCount is reset first, so the previously active dot loses its
		// highlight. For example, selecting position 2 with 3 dots leaves only dots[2] active.
		for (int i = 0; i < activity.dotsCount; i++)
			activity.dots[i].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.nonactive_dot));

		activity.dots[position].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.active_dot));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
