/*
 * Handles taps on the child views of a notice row in SchoolNotiActivity. Tapping the subject or
 * the body opens the notice detail and returns at once. Like and scrap taps flip the icon, the
 * colour and the counted label, update the NoticeItem's flag and count, then pass the board key,
 * "LIKE" or "SCRAP", and the new state to the activity's sendSocialUpdate. Share and attachment
 * taps hand the item to the activity's dialogs.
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

class SchoolNotiItemClickListener extends SimpleItemChildClickListener {
    final SchoolNotiActivity activity;

    SchoolNotiItemClickListener(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(@NonNull BaseItemAdapter baseItemAdapter, @NonNull View view, int i) {
        int view_id = view.getId();
        Intent intent = null;
        NoticeItem item = (NoticeItem) activity.adapter.getItem(i);
        int likeNum = item.getLikeNum();
        int scrapNum = item.getScrapNum();
        boolean isLike = item.getLike();
        boolean isScrap = item.getScrap();

        if (view_id == R.id.board_text || view_id == R.id.board_subject) {
            // pendingPosition keeps the tapped row index on the activity before the detail screen
            // is started for request code 111.
            activity.pendingPosition = i;

            intent = new Intent(activity, NotiDetailAtivity.class);
            intent.putExtra("detail", item);
            activity.startActivityForResult(intent, 111);
            return;
        }

        if (view_id == R.id.layout_like) {
            // The tapped view must be a LinearLayout holding the icon at child 0 and the label at
            // child 1.
            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            final TextView textView = (TextView) linearLayout.getChildAt(1);

            if (isLike) {
                imageView.setImageResource(R.drawable.icon_like);
                textView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.color_dark_gray));
                // A count below one returns here, after the icon and colour have changed but
                // before the item or sendSocialUpdate is touched.
                if (likeNum < 1) return;
                likeNum -= 1;
                // For example, a count of 1 drops to 0 and the label becomes the plain like
                // string, while a count of 4 drops to 3 and shows the string followed by "3".
                if (likeNum <= 0) textView.setText(activity.getString(R.string.like));
                else {
                    textView.setText(activity.getString(R.string.like) + likeNum);
                }
                item.setLike(false);
                item.setLikeNum(likeNum);
                activity.sendSocialUpdate(item.getBoard_key(), "LIKE", false);
            } else {
                imageView.setImageResource(R.drawable.icon_like_on);
                textView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.color_dark_green));
                // The label and the stored count both use the old count plus one, so they agree.
                textView.setText(activity.getString(R.string.like) + (item.getLikeNum() + 1));
                item.setLike(true);
                item.setLikeNum(likeNum + 1);
                activity.sendSocialUpdate(item.getBoard_key(), "LIKE", true);
            }
        } else if (view_id == R.id.layout_scrap) {
            LinearLayout linearLayout = (LinearLayout) view;
            final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            final TextView textView = (TextView) linearLayout.getChildAt(1);

            if (isScrap) {
                imageView.setImageResource(R.drawable.icon_scrap);
                textView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.color_dark_gray));
                // Same early return as for likes when the scrap count is below one.
                if (scrapNum < 1) return;
                scrapNum -= 1;
                if (scrapNum <= 0) textView.setText(activity.getString(R.string.scrap));
                else {
                    // item.getScrapNum() - 1 here equals the already decremented scrapNum, because
                    // the item is not updated until the next lines.
                    textView.setText(activity.getString(R.string.scrap) + (item.getScrapNum() - 1));
                }
                item.setScrap(false);
                item.setScrapNum(scrapNum);
                activity.sendSocialUpdate(item.getBoard_key(), "SCRAP", false);
            } else {
                imageView.setImageResource(R.drawable.icon_scrap_on);
                textView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.color_dark_green));
                textView.setText(activity.getString(R.string.scrap) + (scrapNum + 1));
                item.setScrap(true);
                item.setScrapNum(scrapNum + 1);
                activity.sendSocialUpdate(item.getBoard_key(), "SCRAP", true);
            }
        } else if (view_id == R.id.layout_share) {
            activity.showShareDialog(i, item);
        } else if (view_id == R.id.attach) {
            activity.showAttachmentDialog(item);
        }
    }
}
