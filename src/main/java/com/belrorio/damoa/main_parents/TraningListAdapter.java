/*
 * Binds TrainingItem values into rows of the traning_pen_list layout. Each row gets the title,
 * period, apply, target and place texts, and the traning_item view becomes a status button
 * registered through addOnClickListener. A staut of 2 shows a gray closed label; any other value
 * shows a blue details label.
 */
package com.belrorio.damoa.main_parents;

import android.content.Context;
import android.content.res.Resources;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseViewHolder;

public class TraningListAdapter extends BaseItemAdapter<TrainingItem, BaseViewHolder> {

    /**
     * Needed only to resolve the two status colors.
     */
    Context context;

    public TraningListAdapter(Context context) {
        // The row layout id is fixed here, and no initial items are passed.
        super(R.layout.traning_pen_list, null);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TrainingItem item) {

        String title = item.getTitle();
        String date = item.getPeriod();
        String apply = item.getApply();
        String target = item.getTarget();
        String place = item.getPlace();
        int staut = item.getStaut();

        holder.setText(R.id.traning_title, title)
              .setText(R.id.traning_period, date)
              .setText(R.id.traning_apply, apply)
              .setText(R.id.traning_target, target)
              .setText(R.id.traning_place, place)
              .addOnClickListener(R.id.traning_item);


        // Only 2 counts as closed; e.g. staut 0 or 1 shows 상세보기 on a blue background.
        if(staut == 2){
            holder.setText(R.id.traning_item, "마감");
            holder.setBackgroundColor(R.id.traning_item, context.getResources().getColor(R.color.grayText));
        }else {
            holder.setText(R.id.traning_item, "상세보기");
            holder.setBackgroundColor(R.id.traning_item, context.getResources().getColor(R.color.blueText));
        }
    }
}
