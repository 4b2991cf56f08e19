/*
 * Handles clicks on child views inside rows of the training list of ParentsTraningPenActivity. A
 * click on the traning_item view records the row position on the activity and opens
 * TraningDetailActivity for a result, passing that row's TrainingItem as the extra "detail".
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class TraningItemClickListener extends SimpleItemChildClickListener{
        final ParentsTraningPenActivity activity;

        TraningItemClickListener(ParentsTraningPenActivity activity) {
        this.activity = activity;
        }

@Override
public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {
        int viewId = view.getId();
        TrainingItem item = (TrainingItem)activity.adapter.getItem(position);
        Log.e("fasasgas", String.valueOf(viewId));
        if(viewId == R.id.traning_item){
        activity.selectedPosition = position;
        Intent detail = new Intent(activity.getApplicationContext(), TraningDetailActivity.class);
        detail.putExtra("detail", item);
        // Request code 222 marks this detail screen when its result returns to the activity.
        activity.startActivityForResult(detail, 222);
        }
        }
        }
