/*
 * Pager adapter for the family screen's invitation tabs: page 0 is the sent-request list and page
 * 1 the pending-acceptance list. The host pushes each list's size in through setCount, and
 * getPageTitle adds that count to the tab title. Because getItemPosition returns POSITION_NONE,
 * calling notifyDataSetChanged rebuilds the pages, and getTabView builds a tab view whose text
 * colour marks the selected tab.
 */
package com.belrorio.damoa.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belrorio.damoa.R;

public class FamilyPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    /**
     * Index 0 and 1 title the two paged tabs; index 2 is only returned by getPageTitle for any
     * other position.
     */
    private String tabTitles[] = new String[] {"초대신청", "초대장 수락대기", "공유하기"};
    private int requestCount = 0;
    private int inviteCount = 0;

    public FamilyPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 are paged, which matches the two cases in getItem.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new FamilyRequestFragment();
            case 1:
                return new FamilyAcceptFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-zero count is appended in brackets; for example, requestCount 3 gives "초대신청 (3)",
        // and 0 gives the bare title.
        if(position == 0){
            if (requestCount == 0){
                return tabTitles[0];
            } else {
                return tabTitles[0] + " (" + requestCount + ")";
            }
        } else if(position == 1){
            if (inviteCount == 0){
                return tabTitles[1];
            } else {
                return tabTitles[1] + " (" + inviteCount + ")";
            }
        } else {
            return tabTitles[2];
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager re-create its fragments on
        // notifyDataSetChanged instead of keeping the old ones.
        return POSITION_NONE;
    }

    /**
     * Mode 0 stores the request count; any other mode value stores the invite count.
     */
    public void setCount (int mode, int count){
        if(mode==0) {
            requestCount = count;
        } else {
            inviteCount = count;
        }
    }

    public View getTabView(int position, boolean isSelected) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        // Both branches set the same title and differ only in text colour.
        if (isSelected) {
            TextView textView = (TextView) view.findViewById(R.id.textTabTitle);
            textView.setText(getPageTitle(position));
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_light));
        } else {
            TextView textView = (TextView) view.findViewById(R.id.textTabTitle);
            textView.setText(getPageTitle(position));
            textView.setTextColor(ContextCompat.getColor(context, R.color.tab_nonselect_color));
        }
        return (view);
    }
}
