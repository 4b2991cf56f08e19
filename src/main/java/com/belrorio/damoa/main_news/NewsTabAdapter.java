/*
 * Supplies the pages and tab headers for a four-tab news pager: positions 0 to 3 map to the scrap,
 * release, monthly schedule and school message fragments. Titles come from the tab_menu_news_title
 * string array, and getTabView builds a header with an icon and a title, tinted by selection.
 * setPrimaryItem records the fragment the pager reports as current, and getCurrentFragment returns
 * it.
 */
package com.belrorio.damoa.main_news;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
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

public class NewsTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Null until the pager first calls setPrimaryItem; after that it holds the page the pager last
     * made primary.
     */
    private Fragment primaryFragment;
    private Context context;
    /**
     * count and tabIcons both cover positions 0 to 3; a larger position returns null from getItem
     * and overflows tabIcons in getTabView.
     */
    int count = 4;
    int tabIcons[] = {
            R.drawable.tabbar_menu_09,
            R.drawable.tabbar_menu_10,
            R.drawable.tabbar_menu_11,
            R.drawable.tabbar_menu_12
    };
    public NewsTabAdapter(FragmentManager fm, Context cxt) {
        super(fm);
        context = cxt;
        prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE); // 설정 값 불러오기
        prefs.edit();
    }

    SharedPreferences prefs;

    @Override
    public int getCount() {
        return count;
    }

    public Fragment getCurrentFragment() {
        return primaryFragment;

    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
     * each call builds a fresh instance; any position outside 0 to 3 falls through to null.
     */
    @Override
    public Fragment getItem(int position) {
        Log.e("pisisi",String.valueOf(position));
        switch(position){
            case 0 :
                return new NewsScrapFragment();
            case 1 :
                return new NewsReleaseFragment();
            case 2 :
                return new MonthScheduleFragment();
            case 3 :
                return new SchoolMessageFragment();
        }
        return null;

    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The array is indexed by position, so it needs at least count entries or this throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.tab_menu_news_title)[position];
    }


    public View getTabView(int position, boolean selected) {
        // Inflated with no parent, so the caller must attach the returned view; each call builds a
        // new view.
        View tab = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, null);
        TextView title = (TextView) tab.findViewById(R.id.tab_text);
        LinearLayout active_bar = (LinearLayout)tab.findViewById(R.id.active_bar);
        ImageView img = (ImageView)tab.findViewById(R.id.tab_img);
        title.setText(getPageTitle(position));
        Glide.with(context)
                .load(tabIcons[position])
                .fitCenter()
                .centerCrop()
                .into(img);
        // The selected tab uses a fixed opaque colour for both text and icon tint; unselected tabs
        // read davygrey from resources.
        if(selected) {
            title.setTextColor(0xff268fff);
            img.setColorFilter(0xff268fff);
        }
        else {
            title.setTextColor(context.getResources().getColor(R.color.davygrey));
            img.setColorFilter(context.getResources().getColor(R.color.davygrey));
        }
        return tab;
    }

    @Override

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Compared by identity, so the field only changes when the pager switches pages; the
        // superclass call runs either way.
        if (getCurrentFragment() != object) {
            primaryFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);

    }


}
