/*
 * Routes taps on the child views of one notice row in NoticeActivity, choosing the action by the
 * tapped view's id. The logo and school name open SchoolMain, the text and detail areas open
 * NotiDetailAtivity for a result, and the image areas open SliderDetailActivity. Like and scrap
 * toggle the row's icons and the NoticeItem, then report the new flag through the activity's
 * updateBoardFlag. Share and attach are handed to methods on the activity. Each branch returns
 * after it acts, so a tap triggers at most one action.
 */
package com.belrorio.damoa.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderDetailActivity;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolMain;

class NoticeItemClickListener extends SimpleItemChildClickListener {
    final NoticeActivity activity;

    NoticeItemClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter baseItemAdapter, View view, int position) {
        int id = view.getId();
        // The like and scrap states are read once, before any branch, so each toggle below flips
        // the value the item held at the moment of the tap.
        NoticeItem noticeItem = (NoticeItem) this.activity.adapter.getItem(position);
        boolean liked = noticeItem.getLike();
        boolean scrapped = noticeItem.getScrap();
        Intent intent;
        // Every id other than the logo or school name is matched below, and an id that matches
        // none of them does nothing.
        if (id != R.id.image_school_logo && id != R.id.school_name) {
            if ((id == R.id.detail) || (id == R.id.board_subject) || (id == R.id.board_text)) {
                // The position is stored on the activity before the detail screen is started with
                // request code 111.
                this.activity.selectedPosition = position;
                intent = new Intent(this.activity, NotiDetailAtivity.class);
                intent.putExtra("detail", noticeItem);
                this.activity.startActivityForResult(intent, 111);
                return;
            }
            if ((id == R.id.imageSlider) || (id == R.id.imageView)) {
                // The whole NoticeItem is passed as an extra, which putExtra accepts only for
                // Serializable or Parcelable objects; boardtype "noti" goes along with it.
                intent = new Intent(this.activity, SliderDetailActivity.class);
                intent.putExtra("content", noticeItem);
                intent.putExtra("boardtype", "noti");
                this.activity.startActivity(intent);
                return;
            }
            if (id == R.id.layout_like) {
                LinearLayout likeLayout = (LinearLayout) view;
                // Assumes the like layout holds the icon at child 0 and the text at child 1, and
                // these casts fail if the layout order changes.
                ImageView likeIcon = (ImageView) likeLayout.getChildAt(0);
                TextView likeText = (TextView) likeLayout.getChildAt(1);
                // Unliking also resets the label to the like string, while liking below only
                // recolors the text and leaves the label as it is.
                if (liked) {

                    likeIcon.setImageResource(R.drawable.icon_like);
                    likeText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_dark_gray));
                    likeText.setText(this.activity.getString(R.string.like));
                    noticeItem.setLike(false);
                    this.activity.updateBoardFlag(noticeItem.getBoard_key(), "IS_LIKE", false);
                    return;
                }
                likeIcon.setImageResource(R.drawable.icon_like_on);
                likeText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_dark_green));
                noticeItem.setLike(true);
                this.activity.updateBoardFlag(noticeItem.getBoard_key(), "IS_LIKE", true);
                return;
            }
            if (id == R.id.layout_share) {
                this.activity.shareNotice(position, noticeItem);
                return;
            }
            if (id == R.id.layout_scrap) {
                LinearLayout scrapLayout = (LinearLayout) view;
                ImageView scrapIcon = (ImageView) scrapLayout.getChildAt(0);
                TextView scrapText = (TextView) scrapLayout.getChildAt(1);
                // Both branches update the icon, the item, updateSosikList and updateBoardFlag in
                // the same order, but only unscrapping also removes the local row through
                // deleteSosik.
                if (scrapped) {

                    scrapIcon.setImageResource(R.drawable.icon_scrap);
                    scrapText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_dark_gray));
                    noticeItem.setScrap(false);
                    this.activity.updateSosikList(noticeItem, noticeItem.getBoard_key());
                    this.activity.updateBoardFlag(noticeItem.getBoard_key(), "IS_SCRAP", false);
                    this.activity.databaseHelper.deleteSosik(noticeItem.getBoard_key());
                } else {
                    scrapIcon.setImageResource(R.drawable.icon_scrap_on);
                    scrapText.setTextColor(ContextCompat.getColor(this.activity, R.color.color_dark_green));
                    noticeItem.setScrap(true);
                    this.activity.updateSosikList(noticeItem, noticeItem.getBoard_key());
                    this.activity.updateBoardFlag(noticeItem.getBoard_key(), "IS_SCRAP", true);

                }
                return;
            }
            // Attach is the last id checked, and an id that matches nothing is ignored.
            if (id == R.id.attach) {
                this.activity.openAttachment(noticeItem);
            }
        } else {
            // Both the school logo and the school name open SchoolMain, with the school's logo,
            // code and name as extras.
            intent = new Intent(this.activity, SchoolMain.class);
            intent.putExtra("school_logo", noticeItem.getSchoolLogo());
            intent.putExtra("school_code", noticeItem.getSchoolCode());
            intent.putExtra("school_name", noticeItem.getSchool());
            this.activity.startActivity(intent);
        }
    }
}
