/*
 * Supplies the main screen's four-page pager. getItem builds a fresh fragment for each position
 * from 0 to 3, getPageTitle reads the titles from the tab_menu_title array, and getTabView
 * inflates the custom view a TabLayout uses for each tab. setPrimaryItem keeps a reference to the
 * page currently shown, so callers can reach it through getCurrentFragment. tabIcons and the title
 * array are indexed by the same position, so each needs at least pageCount entries.
 */
package com.belrorio.damoa.main_sosik;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.belrorio.damoa.R;

// ViewPager adapter that also builds the custom tab views
public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    SharedPreferences prefs;
    /**
     * Must match the cases in getItem, because a position without a case makes getItem return
     * null.
     */
    int pageCount = 4;

    /**
     * Indexed by tab position in getTabView.
     */
    int tabIcons[] = new int[]{
            R.drawable.tabbar_menu_01,
            R.drawable.tabbar_menu_02,
            R.drawable.tabbar_menu_03,
            R.drawable.tabbar_menu_04
    };
    private Context context;
    private Fragment currentFragment;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        prefs = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
    }

    // get the number of pages
    @Override
    public int getCount() {
        return pageCount;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    // TabLayout: get lists of Tab labels from array
    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getStringArray(R.array.tab_menu_title)[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The pager calls this whenever the shown page changes, and the held reference is replaced
        // only when the object differs from the one already held.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }

        super.setPrimaryItem(container, position, object);
    }

    // TabLayout: build the custom view of a tab
    public View getTabView(int position, boolean isSelected) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, null);
        LinearLayout linearLayout = view.findViewById(R.id.active_bar);
        ImageView tabImg = view.findViewById(R.id.tab_img);
        TextView tabTxt = view.findViewById(R.id.tab_text);
        tabTxt.setText(getPageTitle(position));
        // The icon is loaded through Glide from the drawable at the same index as the title.
        Glide.with(context).load(tabIcons[position]).fitCenter().centerCrop().into(tabImg);

        // The selected tab gets the fixed colour 0xff268fff on both its text and its icon; the
        // other tabs use the davygrey resource.
        if (isSelected == true) {
            tabTxt.setTextColor(0xff268fff);
            tabImg.setColorFilter(0xff268fff);
        } else {
            tabTxt.setTextColor(context.getResources().getColor(R.color.davygrey));
            tabImg.setColorFilter(context.getResources().getColor(R.color.davygrey));
        }

        return view;
    }

    // return fragment matched with position
    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each case returns a new instance.
        switch (position) {
            case 0: {
                SosikNoticeFragment fragment = new SosikNoticeFragment();
                return fragment;
            }
            case 1: {
                SchoolNoticeFragment2 fragment = new SchoolNoticeFragment2();
                return fragment;
            }
            case 2: {
                SchoolNoticeFragment fragment = new SchoolNoticeFragment();
                return fragment;
            }
            case 3: {
                SchoolNoticeFragment3 fragment = new SchoolNoticeFragment3();
                return fragment;
            }

            default:
                return null;
        }
    }
}
