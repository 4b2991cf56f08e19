/*
 * Builds one page of a pager. newInstance stores titles and drawable IDs for a given position in
 * the fragment's argument Bundle, and onCreateView later inflates the sotong_sosik_pager layout
 * and copies those values into three title/image pairs. A fourth pair is filled only for position
 * 1 and is hidden otherwise. The keys written in newInstance must match those read in
 * onCreateView. The fragment must be created through newInstance so that getArguments() is not
 * null.
 */
package com.belrorio.damoa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SotongSosikFragment extends Fragment {



    /**
     * Positions 0, 1 and 2 each get their own entries. Any other position leaves the Bundle empty,
     * so the view later shows null titles and resource-0 backgrounds, and pos reads as 0, so no
     * fourth row appears.
     */
    public static SotongSosikFragment newInstance(int position) {
        SotongSosikFragment f = new SotongSosikFragment();
        Bundle args = new Bundle();

        if (position == 0) {
            args.putString("text", "포토뉴스");
            args.putInt("img", R.drawable.photo_news);
            args.putString("text2", "학교는지금");
            args.putInt("img2", R.drawable.school_now);
            args.putString("text3", "교육행정이야기");
            args.putInt("img3", R.drawable.edu_story);
            args.putInt("pos", position);
        } else if (position == 1) {
            args.putString("text", "뉴스 스크랩");
            args.putInt("img", R.drawable.news_scrap);
            args.putString("text2", "교육뉴스");
            args.putInt("img2", R.drawable.school_now);
            args.putString("text3", "교육행사");
            args.putInt("img3", R.drawable.press_release);
            args.putInt("pos", position);
            // text4 and img4 are written only here, matching the pos == 1 check in onCreateView
            // that reveals the fourth row.
            args.putString("text4", "포토뉴스");
            args.putInt("img4", R.drawable.photo_news);
        } else if (position == 2) {
            args.putString("text", "학교는지금");
            args.putInt("img", R.drawable.photo_news);
            args.putString("text2", "교육행정이야기");
            args.putInt("img2", R.drawable.school_now);
            args.putString("text3", "뉴스 스크랩");
            args.putInt("img3", R.drawable.edu_story);
            args.putInt("pos", position);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sotong_sosik_pager, container, false);

        TextView title_num_1 = (TextView) v.findViewById(R.id.title);
        ImageView img_num_1 = (ImageView) v.findViewById(R.id.image);

        TextView title_num_2 = (TextView) v.findViewById(R.id.title2);
        ImageView img_num_2 = (ImageView) v.findViewById(R.id.image2);

        TextView title_num_3 = (TextView) v.findViewById(R.id.title3);
        ImageView img_num_3 = (ImageView) v.findViewById(R.id.image3);

        // The fourth row is toggled through its container, so its title and image hide and show
        // together.
        LinearLayout lay_num_4 = (LinearLayout) v.findViewById(R.id.layout_4);
        TextView title_num_4 = (TextView) v.findViewById(R.id.title4);
        ImageView img_num_4 = (ImageView) v.findViewById(R.id.image4);

        title_num_1.setText(getArguments().getString("text"));
        img_num_1.setBackgroundResource(getArguments().getInt("img"));

        title_num_2.setText(getArguments().getString("text2"));
        img_num_2.setBackgroundResource(getArguments().getInt("img2"));

        title_num_3.setText(getArguments().getString("text3"));
        img_num_3.setBackgroundResource(getArguments().getInt("img3"));

        int i;

        i = getArguments().getInt("pos");

        // Only the second page shows the fourth entry
        if (i == 1) {
            lay_num_4.setVisibility(View.VISIBLE);
            title_num_4.setText(getArguments().getString("text4"));
            img_num_4.setBackgroundResource(getArguments().getInt("img4"));
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the page.
            lay_num_4.setVisibility(View.GONE);
        }

        return v;
    }
}
