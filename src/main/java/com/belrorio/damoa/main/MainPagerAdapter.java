/*
 * Builds the main screen's tab pages and tab views, with four tabs or five depending on the
 * "loc_share" preference read once in the constructor. The locTabHidden flag set there is shared
 * by getCount, getItem, getPageTitle and getTabView, so they agree on which page sits at which
 * position: with location off, every page after the second moves down by one. getTabView shows an
 * icon for the last (settings) tab and text with an optional count badge for the others; selecting
 * either of the first two tabs clears its stored badge count. setPrimaryItem records the fragment
 * on screen for getCurrentFragment.
 */
package com.belrorio.damoa.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belrorio.damoa.R;
import com.belrorio.damoa.main_news.NewsScrapFragment;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.BadgeDrawable;

public class MainPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Starts at five and drops to four in the constructor when location sharing is off; it is set
     * only there, so changing the preference later does not change this adapter's count.
     */
    int tabCount = 5;
    private Context context;
    private Fragment currentFragment;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private boolean locTabHidden = false;


    public MainPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;

        // The same preferences file, opened in mode 0, holds the location flag and the two badge
        // counters that getTabView reads and resets.
        prefs = this.context.getSharedPreferences("pref", 0);
        prefsEditor = prefs.edit();

        boolean share = prefs.getBoolean("loc_share", false);

        // Without location sharing the location tab is left out
        if (!share)
        {
            tabCount = tabCount - 1;
            locTabHidden = true;
        }


    }

    @Override
    public int getCount()
    {
        return tabCount;
    }

    public Fragment getCurrentFragment()
    {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position)
    {

        // Without location, positions 2 and 3 are favorites and settings; with it, location is
        // inserted at 2 and favorites and settings move to 3 and 4. Any position outside the
        // current count falls through to null.
        if (locTabHidden)
        {
            switch (position)
            {
                case 0:
                    return new SchoolNotifyFragment();
                case 1:
                    return new NewsScrapFragment();
                case 2:
                    return new FavoriteFragment();
                case 3:
                    return new SettingFragment();
            }
        } else
            {
            switch (position)
            {
                case 0:
                    return new SchoolNotifyFragment();
                case 1:
                    return new NewsScrapFragment();
                case 2:
                    return new LocationFragment();
                case 3:
                    return new FavoriteFragment();
                case 4:
                    return new SettingFragment();
            }
        }

        return null;
    }



    @Override
    public CharSequence getPageTitle(int position)
    {
        if (locTabHidden)
        {
            // Each title array must list its tabs in the same order as getItem's mapping, since
            // the position indexes it directly; an index past the array's end throws.
            return this.context.getResources().getStringArray(R.array.tab_menu_except_loc)[position];
        } else
            {
            return this.context.getResources().getStringArray(R.array.tab_menu_with_loc)[position];
        }
    }

    public View getTabView(int position, boolean selected)
    {
        View view;

        // The last tab in either layout (position 3 of 4, or 4 of 5) is settings and shows only an
        // icon, swapped by selection state instead of text.
        if ((locTabHidden && position == 3) || (!locTabHidden && position == 4))
        {
            view = LayoutInflater.from(context).inflate(R.layout.custom_tab_img, null);
            ImageView imgTabTitle = view.findViewById(R.id.imgTabTitle);

            imgTabTitle.setBackgroundResource(selected ? R.drawable.ic_setting_select : R.drawable.ic_setting);
        } else
            {
                view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);

                // Only positions 0 and 1 carry badges: opening one of those tabs zeroes its stored
                // counter ("badge_school_com" for 0, "badge_school_noti" for 1), hides the badge,
                // then calls AppUtils.badgeUpdate.
                if (selected)
                {
                    TextView textTabTitle = view.findViewById(R.id.textTabTitle);

                    textTabTitle.setText(getPageTitle(position));
                    textTabTitle.setTextColor(ContextCompat.getColor(this.context, R.color.color_primary_light));
                    if (position == 0 || position == 1)
                    {
                        if (position == 0)
                        {
                            prefsEditor.putInt("badge_school_com", 0);
                        } else
                            {
                            prefsEditor.putInt("badge_school_noti", 0);
                        }

                        // apply() writes asynchronously, but the in-memory preferences already
                        // return 0, so a later unselected rebuild of this tab shows no badge.
                        prefsEditor.apply();
                        TextView textBadge = view.findViewById(R.id.textBadge);
                        textBadge.setVisibility(View.GONE);

                        AppUtils.badgeUpdate(this.context);
                    }
                } else
                {

                    TextView textTabTitle = view.findViewById(R.id.textTabTitle);
                    textTabTitle.setText(getPageTitle(position));
                    textTabTitle.setTextColor(ContextCompat.getColor(this.context, R.color.tab_nonselect_color));


                    if (position == 0 || position == 1)
                    {
                        int count;
                        if (position == 0)
                        {
                            count = prefs.getInt("badge_school_com", 0);
                        } else
                            {
                            count = prefs.getInt("badge_school_noti", 0);
                        }

                        // A badge appears only for a positive stored count, and the text is
                        // capped: 42 shows as "42", 150 shows as "99+".
                        if (count > 0)
                        {
                            TextView textBadge = view.findViewById(R.id.textBadge);

                            String txt = count > 99 ? "99+" : String.valueOf(count);

                            BadgeDrawable drawable = new BadgeDrawable.Builder(this.context).type(2)
                                    .text1(txt)
                                    .badgeColor(0xff00be5d)
                                    .textSize(12f)
                                    .build();

                            // Wrapping the drawable's spannable in a SpannableString lets the
                            // TextView render the badge graphic as its text.
                            Spannable span = new SpannableString(TextUtils.concat("", drawable.toSpannable()));

                            textBadge.setText(span);
                            textBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
        }


        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Replaces the stored fragment only when the primary object changes; the cast relies on
        // the pager passing back the Fragment that getItem created.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
