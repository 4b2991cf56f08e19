/*
 * Pager adapter whose pages are fragments held in a list, in the order addItem appended them.
 * getItem returns the fragment at the pager's position, and getCount reports the list size, so
 * each added fragment becomes exactly one page.
 */
package com.belrorio.damoa.main_news;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public void addItem(Fragment fragment) {
        fragments.add(fragment);
    }

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount(); the list throws for any other index.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
