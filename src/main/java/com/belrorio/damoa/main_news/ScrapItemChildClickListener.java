/*
 * Handles taps on the child views of a card in the NewsScrapActivity scrap list, taking the
 * NewsItem straight from the adapter passed in. Navigation taps open the school page, the detail
 * screen for result with code 111, or the image slider; unlike the news-list listeners, they post
 * no server request. Like and scrap taps restyle the card's icon and label, flip the item's flag
 * and report through updateSocialFlag. Scrap taps also pass the item to insertScrap.
 */
package com.belrorio.damoa.main_news;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.notice.SchoolMain;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class ScrapItemChildClickListener extends SimpleItemChildClickListener {

    /**
     * Host activity; it supplies the dialogs, the database helper, insertScrap and
     * updateSocialFlag.
     */
    final NewsScrapActivity activity;

    ScrapItemChildClickListener(NewsScrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter helper, View view, int position) {
        int viewId = view.getId();
        // Read from the adapter the callback receives, and held only in this local, not on the
        // activity.
        NewsItem item = (NewsItem) helper.getItem(position);
        boolean is_like = item.getLike();
        boolean is_scrap = item.getScrap();

        if (viewId == R.id.image_school_logo || viewId == R.id.school_name) {
            Intent intent = new Intent(activity, SchoolMain.class);
            // The school page gets an empty logo_url extra here rather than the item's logo.
            intent.putExtra("logo_url", "");
            intent.putExtra("school_code", item.getSchoolCode());
            intent.putExtra("school_name", item.getSchool());
            activity.startActivity(intent);
        } else if (viewId == R.id.detail || viewId == R.id.board_subject || viewId == R.id.board_text) {
            // No type extra and no open request here, unlike the news-list listeners.
            Intent intent = new Intent(activity, NewsDetailAtivity.class);
            intent.putExtra("detail", item);
            activity.startActivityForResult(intent, 111);
        } else if (viewId == R.id.imageSlider) {
            Intent intent = new Intent(activity, SliderDetailActivity.class);
            intent.putExtra("content", item);
            intent.putExtra("boardtype", "news");
            activity.startActivity(intent);
        } else if (viewId == R.id.layout_like) {
            LinearLayout linearLayout = (LinearLayout) view;
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // Each branch calls updateSocialFlag itself, so there is no early return and no shared
            // update after the if.
            if (is_like) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_gray));
                textView.setText(activity.getString(R.string.like));
                item.setLike(false);
                activity.updateSocialFlag(item.getBoard_key(), "IS_LIKE", false);
            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_green));
                item.setLike(true);
                activity.updateSocialFlag(item.getBoard_key(), "IS_LIKE", true);
            }
        } else if (viewId == R.id.layout_scrap) {
            // As in the like branch, the icon must be child 0 and the label child 1 of a
            // LinearLayout.
            LinearLayout linearLayout = (LinearLayout) view;
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // This screen lists scrapped items, so unscrapping drops the row at once. item was
            // fetched before remove(position), so the calls after it still have the object once
            // the row is gone. insertScrap runs with the flag already false, and deleteSosik then
            // runs for the same board key.
            if (is_scrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_gray));
                item.setScrap(false);
                helper.remove(position);
                activity.insertScrap(item);
                activity.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", false);
                activity.databaseHelper.deleteSosik(item.getBoard_key());

            } else {
                // Scrapping keeps the row, stores the item through insertScrap with the flag
                // already true, and then reports true; nothing is deleted on this path.
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_green));
                item.setScrap(true);
                activity.insertScrap(item);
                activity.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", true);
            }
        } else if (viewId == R.id.layout_share) {
            // Share gets the adapter position along with the item.
            activity.showShareDialog(position, item);
        } else if (viewId == R.id.attach) {
            activity.showAttachmentDialog(item);
        }
    }
}
