/*
 * Handles taps on the child views of a message row in SchoolMessageActivity, choosing a branch by
 * the view id. Tapping the message text opens its detail screen. Like and scrap taps flip the
 * icon, the colour and the counted label, then write the new flag and count back onto the
 * MessageItem, which stores its flags as 1 or 0. Nothing here saves or sends those changes.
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
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class SchoolMessageItemClickListener extends SimpleItemChildClickListener {
    final SchoolMessageActivity activity;

    SchoolMessageItemClickListener(SchoolMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(@NonNull BaseItemAdapter baseItemAdapter, @NonNull View view, int i) {
        int view_id = view.getId();
        Intent intent;
        MessageItem item = (MessageItem) activity.adapter.getItem(i);
        int likeNum = item.getLikeNum();
        int scrapNum = item.getScrapNum();
        int isLike = item.getLike();
        int isScrap = item.getScrap();

        if (view_id == R.id.sms_contents) {
            // The row index is stored on the activity before the detail screen is started for
            // request code 222.
            activity.position = i;

            intent = new Intent(activity, MessageDetailAtivity.class);
            intent.putExtra("detail", item);
            activity.startActivityForResult(intent, 222);

        } else if (view_id == R.id.layout_share) {

            activity.showShareDialog(i, item);

        }

        else if (view_id == R.id.layout_like) {

            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            // When the count is already below one, this returns after the icon and colour change
            // but before the item's flag or count is touched.
            if (isLike == 1) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_gray));

                if (likeNum < 1) return;
                // The label shows the plain like string at zero, and otherwise the string followed
                // directly by the count; for example, a count of 3 drops to 2 and shows the like
                // string then "2".
                likeNum -= 1;
                if (likeNum <= 0) textView.setText(activity.getString(R.string.like));
                else {
                    textView.setText(activity.getString(R.string.like) + likeNum);
                }
                item.setLike(0);
            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_green));

                // Uses the stored count plus one, which equals the likeNum written to the item
                // below.
                textView.setText(activity.getString(R.string.like) + (item.getLikeNum() + 1));
                item.setLike(1);
                likeNum += 1;
            }
            item.setLikeNum(likeNum);

        } else if (view_id == R.id.layout_scrap) {

            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);

            if (isScrap == 1) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_gray));

                // Same rule as for likes: a scrapNum below one ends here, and item.getScrapNum() -
                // 1 on the label equals the decremented scrapNum.
                if (scrapNum < 1) return;
                scrapNum -= 1;
                if (scrapNum <= 0) textView.setText(activity.getString(R.string.scrap));
                else {
                    textView.setText(activity.getString(R.string.scrap) + (item.getScrapNum() - 1));
                }
                item.setScrap(0);
            } else {
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_green));

                textView.setText(activity.getString(R.string.scrap) + (scrapNum + 1));
                item.setScrap(1);
                scrapNum += 1;
            }
            item.setScrapNum(scrapNum);
        }

    }
}
