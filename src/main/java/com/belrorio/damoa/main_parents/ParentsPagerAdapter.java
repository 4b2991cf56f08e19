/*
 * Supplies the four pages of the parents screen to a view pager and builds the custom views that
 * label its tabs. getItem creates a fresh fragment for positions 0 to 3. getPageTitle reads titles
 * from a string array resource. getTabView pairs that title with the icon at the same index in
 * tabIcons, tinting both blue when the tab is selected and grey otherwise. The count, tabIcons and
 * the title array are all indexed by the same position, so they must stay the same length.
 */
package com.belrorio.damoa.main_parents;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.belrorio.damoa.R;
import com.belrorio.damoa.main_sosik.ScheduleFragment;

public class ParentsPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    int[] tabIcons;
    SharedPreferences preferences;
    /**
     * Must equal the number of cases in getItem and the length of tabIcons, or getItem returns
     * null or the icon lookup overruns the array.
     */
    int count = 4;
    public ParentsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabIcons = new int[]{R.drawable.tabbar_menu_05, R.drawable.tabbar_menu_06, R.drawable.tabbar_menu_07, R.drawable.tabbar_menu_08};
        this.context = context;
        preferences = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        preferences.edit();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new TraningParentsFragment();
            case 1:
                return new SchoolBoardFragment();
            case 2:
                return new ParentsMainFragment();
            case 3:
                return new ScheduleFragment();
        }
        // Reached only for a position outside 0 to 3.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The resource array is indexed directly, so it needs at least count entries or this
        // throws.
        String[] mTitles = context.getResources().getStringArray(R.array.menu_parents_list);
        return mTitles[position];

    }

    public View getTabView(int position, boolean isSelecet) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, null);
        LinearLayout actibar = (LinearLayout) view.findViewById(R.id.active_bar);

        ImageView tv1 = (ImageView) view.findViewById(R.id.tab_img);
        TextView tv2 = (TextView) view.findViewById(R.id.tab_text);
        String TabTitle = String.valueOf(getPageTitle(position));
        tv2.setText(TabTitle);

        // The icon comes from tabIcons at the same position as the title, so a tab at index 2
        // shows the third drawable next to the third title.
        Glide.with(context).load(tabIcons[position]).fitCenter().centerCrop().into(tv1);

        // Selected tabs get a fixed blue for text and icon, and unselected tabs use the davygrey
        // color resource.
        if (isSelecet) {
            tv2.setTextColor(0xFF268FFF);
            tv1.setColorFilter(0xFF268FFF);
        } else {
            tv2.setTextColor(context.getResources().getColor(R.color.davygrey));
            tv1.setColorFilter(context.getResources().getColor(R.color.davygrey));
        }



        return view;
    }

}
