/*
 * List adapter for board posts: convert fills each row from a BoardItem, and filter rebuilds the
 * shown rows from a saved copy by a case-insensitive title match. filter reads the copy that
 * addAllList saves, so addAllList must be called before filter.
 */
package com.belrorio.damoa.main_parents;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseViewHolder;
import com.belrorio.damoa.util.AppUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HakpokListAdapter extends BaseItemAdapter<BoardItem, BaseViewHolder> {
    /**
     * Full unfiltered copy kept for filter; the adapter's own data holds only the rows currently
     * shown.
     */
    private List<BoardItem> items;

    public HakpokListAdapter(Context context) {
        super(R.layout.item_hakpok_list,null);
        ImageLoader iloader = ImageLoader
                .getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardItem item) {
        try {
            helper.addOnClickListener(R.id.board_subject)
                    .addOnClickListener(R.id.board_contents)
                    .addOnClickListener(R.id.attach);
            helper.setText(R.id.writer_name, item.getTarget());
            helper.setText(R.id.board_subject, item.getTitle());
            helper.setText(R.id.board_text, AppUtils.fromHtml(item.getContent()));
            helper.setText(R.id.board_date, AppUtils.getDateString(item.getDatetime()));
            Log.e("itemcount",String.valueOf(item.getFile_name().size()));
            // The attachment view is shown only when the post has at least one file name; with
            // BoardItem's default empty list it is hidden.
            if (item.getFile_name().size()>0 && item.getFile_name() != null) {
                helper.setVisibility(R.id.attach, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.attach, View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAllList(ArrayList<BoardItem> items) {

        // A fresh copy is made on each call, so filter later works only from the batch passed most
        // recently.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        addData(items);
        notifyDataSetChanged();
    }

    /**
     * Clears the shown rows, then re-adds from the saved copy: all of it for an empty word,
     * otherwise each post whose title contains the word ignoring case, e.g. "Math" matches "Basic
     * math class".
     */
    public void filter(String word) {

        removeAll();

        word = word.toLowerCase(Locale.getDefault());

        if (word.length() == 0) {
            addData(items);

        } else {

            for (BoardItem item : items) {

                if (item.getTitle().toLowerCase().contains(word)) {
                    addData(item);

                }
            }
        }
        notifyDataSetChanged();
    }
}
