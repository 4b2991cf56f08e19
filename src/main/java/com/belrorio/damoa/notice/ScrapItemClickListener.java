/*
 * Handles taps on the child views of a row in SchoolScrapActivity's list of scrapped notices. The
 * item comes from the adapter passed to the callback, and the branch is chosen by the tapped
 * view's id. School, detail and slider taps open screens, like and scrap taps flip the row's look
 * and record the new flag through the activity, and share or attachment taps open the activity's
 * dialogs. Un-scrapping also drops the row from the list.
 */
package com.belrorio.damoa.notice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class ScrapItemClickListener extends SimpleItemChildClickListener {
    final SchoolScrapActivity activity;

    ScrapItemClickListener(SchoolScrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(@NonNull BaseItemAdapter baseItemAdapter, @NonNull View view, int i) {
        int view_id = view.getId();
        Intent intent = null;
        // The item is read from the adapter that raised the click, so the index refers to the list
        // the user tapped.
        NoticeItem item = (NoticeItem) baseItemAdapter.getItem(i);
        item.getScrapNum();
        // The flags are read before any branch, so each toggle goes by the state the row had
        // before this tap.
        boolean isLike = item.getLike();
        boolean isScrap = item.getScrap();

        if (view_id == R.id.image_school_logo || view_id == R.id.school_name) {
            intent = new Intent(activity, SchoolMain.class);
            intent.putExtra("school_code", item.getSchoolCode());
            intent.putExtra("school_name", item.getSchool());
            intent.putExtra("logo_url", "");
            activity.startActivity(intent);
        } else if (view_id == R.id.detail || view_id == R.id.board_subject || view_id == R.id.board_text) {
            // The detail screen is started for request code 111 with the whole item; no row index
            // is recorded here.
            intent = new Intent(activity, NotiDetailAtivity.class);
            intent.putExtra("detail", item);
            activity.startActivityForResult(intent, 111);
        } else if (view_id == R.id.imageSlider) {
            intent = new Intent(activity, SliderDetailActivity.class);
            intent.putExtra("content", item);
            intent.putExtra("boardtype", "noti");
            activity.startActivity(intent);
            return;
        } else if (view_id == R.id.layout_like) {
            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            final TextView textView = (TextView) linearLayout.getChildAt(1);

            // Turning the like off resets the label to the plain like string, while turning it on
            // keeps the current label text.
            if (isLike) {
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
        } else if (view_id == R.id.layout_scrap) {
            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            final TextView textView = (TextView) linearLayout.getChildAt(1);

            // Un-scrapping saves the item with the flag cleared, removes it from the adapter at
            // index i, records IS_SCRAP false and deletes the stored entry by board key; the local
            // item still holds its data after the row is removed.
            if (isScrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_gray));
                item.setScrap(false);
                activity.saveToDatabase(item, item.getBoard_key());
                baseItemAdapter.remove(i);
                activity.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", false);
                activity.databaseHelper.deleteSosik(item.getBoard_key());
            } else {
                // Scrapping again saves the item and records IS_SCRAP true without adding a row.
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_green));
                item.setScrap(true);
                activity.saveToDatabase(item, item.getBoard_key());
                activity.updateSocialFlag(item.getBoard_key(), "IS_SCRAP", true);
            }
        } else if (view_id == R.id.layout_share) {
            activity.showShareDialog(i, item);
        } else if (view_id == R.id.attach) {
            activity.showAttachmentDialog(item);
        }
    }
}
