/*
 * Builds a ViewPager of MediaPreviewFragment pages from one of two intent extras. The first is a
 * post's attachments, keeping only the types that get a page. The second is a list of image URLs
 * opened at a chosen index. Every page is added before notifyDataSetChanged, and only after that
 * is the starting page set.
 */
package com.belrorio.damoa;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.main_news.FragmentListPagerAdapter;
import com.belrorio.damoa.main_news.NewsItem;
import com.belrorio.damoa.notice.NoticeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager of a post's media. Started either with "content" (the post) and "boardtype"
 * ("noti" for a NoticeItem, "news" for a NewsItem), or with "detail" (a list of SliderItem or of
 * URL strings) and "count" (the page to start on). Each page is a MediaPreviewFragment.
 */
public class SliderDetailActivity extends BaseActivity {
    ViewPager viewPager;
    FragmentListPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_detail);

        viewPager = findViewById(R.id.viewpager);
        // The adapter is attached while empty; pages are added to it afterwards and appear once
        // notifyDataSetChanged runs.
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // count stays 0 for a post, so a post always opens on its first page.
        int count = 0;
        Serializable content = getIntent().getSerializableExtra("content");
        if (content != null) {
            // "boardtype" names the item's class; the instanceof test below reads the same.
            ArrayList<String> urls;
            ArrayList<String> types;
            ArrayList<String> names;
            if (content instanceof NewsItem) {
                NewsItem item = (NewsItem) content;
                urls = item.getAttachedUrl();
                types = item.getAttachedType();
                names = item.getAttachedFileName();
            } else {
                NoticeItem item = (NoticeItem) content;
                urls = item.getAttachedUrl();
                types = item.getAttachedType();
                names = item.getAttachedFileName();
            }
            // A null list, or a types or names list shorter than urls, ends the loop inside this
            // try. Pages added before the failure remain.
            try {
                // Only "v", "p" and "y" attachments get a page, as in the detail screens.
                for (int a = 0; a < urls.size(); a++) {
                    if (types.get(a).equals("v") || types.get(a).equals("p") || types.get(a).equals("y")) {
                        adapter.addItem(newPage(urls.get(a), types.get(a), names.get(a)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The list holds SliderItem rows (SliderAdapter) or plain URLs (attachment sliders);
            // either one is shown as a photo.
            List<?> detail = (List<?>) getIntent().getSerializableExtra("detail");
            count = getIntent().getIntExtra("count", 0);
            if (detail != null) {
                for (Object o : detail) {
                    // A null element becomes the text "null" through String.valueOf.
                    String url = (o instanceof SliderItem) ? ((SliderItem) o).getImageUrl() : String.valueOf(o);
                    adapter.addItem(newPage(url, "p", ""));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Example: a detail list of four items with count 2 opens on the third page. With count 4
        // or more, the guard leaves the pager on the first page. The false argument jumps to the
        // page without the scroll animation.
        if (count < adapter.getCount()) {
            viewPager.setCurrentItem(count, false);
        }
    }

    /**
     * Builds one page with the same arguments NewsDetailAtivity gives its preview pages.
     */
    private Fragment newPage(String fileRes, String fileType, String fileName) {
        // The fragment receives these three argument keys; fileName is empty for pages built from
        // a URL list.
        Fragment fragment = new MediaPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileRes", fileRes);
        bundle.putString("fileType", fileType);
        bundle.putString("fileName", fileName);
        fragment.setArguments(bundle);
        return fragment;
    }
}
