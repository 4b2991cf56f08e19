/*
 * Handles taps on the children of a lecture list row. A tap on the row's item view stores its
 * position in the fragment and opens the training detail screen for that row, asking for a result
 * with request code 222.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class LectureItemClickListener extends SimpleItemChildClickListener {
    final TraningParentsFragment parent;

    LectureItemClickListener(TraningParentsFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter baseItemAdapter, View view, int position) {
        int itemId = view.getId();
        TrainingItem lecture = parent.lectureAdapter.getItem(position);
         Log.e("fasasgas",String.valueOf(itemId));


        // Only the traning_item view navigates; taps on any other child id are logged and then
        // ignored.
        if (itemId == R.id.traning_item) {
                parent.selectedPosition = position;
                Intent intent = new Intent(parent.getContext(), TraningDetailActivity.class);
                intent.putExtra("detail", lecture);
                parent.startActivityForResult(intent, 222);
            }
        }

}
