/*
 * Handles taps on child views of a school notice row by view id. The school logo or name opens the
 * school's page, and the subject or text opens the detail screen for a result. Like and scrap
 * toggle the row's icon and label, the item's flag, and the matching column of the local SOSIK
 * table for that board key. Share and attach are passed back to the owning fragment's dialogs. It
 * reads the fragment's adapter and writes its clickedPosition directly, so the fragment must have
 * built its adapter before any tap arrives.
 */
package com.belrorio.damoa.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolMain;

class SchoolNoticeClickListener extends SimpleItemChildClickListener
{

    /**
     * The owning list screen; it supplies the adapter, activity, strings and dialogs, and receives
     * the clicked row index.
     */
    final SchoolNotifyFragment fragment;

    SchoolNoticeClickListener(SchoolNotifyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, final int position)
    {
        int id = view.getId();

        NoticeItem item = (NoticeItem) fragment.adapter.getItem(position);

        // Local copies of the item's current flags; the branches below flip them and write the new
        // value back into the item.
        boolean like = item.getLike();
        boolean scrap = item.getScrap();

        if (id == R.id.image_school_logo || id == R.id.school_name)
        {
            Intent intent = new Intent(fragment.getActivity(), SchoolMain.class);
            intent.putExtra("school_logo", item.getSchoolLogo());
            intent.putExtra("school_code", item.getSchoolCode());
            intent.putExtra("school_name", item.getSchool());
            fragment.startActivity(intent);
        } else
            {
            if (id == R.id.board_text || id == R.id.board_subject)
            {
                // Stored so that the fragment's onActivityResult, keyed on request code 111, knows
                // which row to replace with the edited item the detail screen returns.
                fragment.clickedPosition = position;
                Intent intent = new Intent(fragment.getActivity(), NotiDetailAtivity.class);
                intent.putExtra("detail", item);

                fragment.startActivityForResult(intent, 111);
            } else
            {
                String cmd;

                if (id == R.id.layout_like)
                {
                    // The like layout is expected to hold the icon as child 0 and the label as
                    // child 1; a different layout order would make these casts fail.
                    LinearLayout ll = (LinearLayout) view;
                    ImageView iconLike = (ImageView) ll.getChildAt(0);
                    TextView textLike = (TextView) ll.getChildAt(1);

                    cmd = "LIKE";

                    // Turning like off restores the plain icon, gray colour and default label,
                    // stores "false" and returns at once. Turning it on only switches the icon and
                    // colour, then falls through to the shared update at the end, which stores
                    // "true".
                    if (like)
                    {
                        iconLike.setImageResource(R.drawable.icon_like);
                        textLike.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                        textLike.setText(fragment.getString(R.string.like));
                        like = false;

                        item.setLike(like);

                        String updateSql = "UPDATE SOSIK SET " + cmd + "=? WHERE BOARD_KEY=?";

                        fragment.getActivity().openOrCreateDatabase("Busan_Damoa.db", Context.MODE_PRIVATE, null)
                                .execSQL(updateSql, new Object[]{String.valueOf(like), item.getBoard_key()});
                        return;
                    } else
                    {
                        iconLike.setImageResource(R.drawable.icon_like_on);
                        textLike.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                        like = true;

                        item.setLike(like);
                    }

                } else if (id == R.id.layout_scrap)
                {
                    LinearLayout ll = (LinearLayout) view;
                    ImageView iconScrap = (ImageView) ll.getChildAt(0);
                    TextView textScrap = (TextView) ll.getChildAt(1);

                    cmd = "SCRAP";

                    // Same toggle as like: turning scrap off writes "false" and returns here, and
                    // turning it on falls through to the shared "true" update.
                    if (scrap)
                    {
                        iconScrap.setImageResource(R.drawable.icon_scrap);
                        textScrap.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_gray));
                        textScrap.setText(fragment.getString(R.string.scrap));

                        scrap = false;

                        item.setScrap(scrap);

                        String updateSql = "UPDATE SOSIK SET " + cmd + "=? WHERE BOARD_KEY=?";

                        fragment.getActivity().openOrCreateDatabase("Busan_Damoa.db", Context.MODE_PRIVATE, null)
                                .execSQL(updateSql, new Object[]{String.valueOf(scrap), item.getBoard_key()});
                        return;
                    } else
                    {
                        iconScrap.setImageResource(R.drawable.icon_scrap_on);
                        textScrap.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dark_green));
                        scrap = true;

                        item.setScrap(scrap);
                    }
                } else if (id == R.id.layout_share)
                {
                    fragment.showShareDialog(position, item);
                    return;
                } else if (id == R.id.attach)
                {
                    fragment.showAttachDialog(item);
                    return;
                } else
                {
                    // Any other child view leaves both the row and the database unchanged.
                    return;
                }

                // Reached only when like or scrap was just switched on, so the stored value is
                // always "true". The column name comes from the fixed cmd value, and the board key
                // is bound as a parameter.
                String updateSql = "UPDATE SOSIK SET " + cmd + "=? WHERE BOARD_KEY=?";

                fragment.getActivity().openOrCreateDatabase("Busan_Damoa.db", Context.MODE_PRIVATE, null)
                        .execSQL(updateSql, new Object[]{String.valueOf(true), item.getBoard_key()});
            }
        }
    }
}
