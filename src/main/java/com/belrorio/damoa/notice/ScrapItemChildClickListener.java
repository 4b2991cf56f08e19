/*
 * Handles taps on the child views of scrap list rows. Tapping the school logo or name opens the
 * school screen, and tapping the body opens the detail screen with the item. Like and scrap flip
 * the item's flag and change its counter, and they redraw the tapped row's views directly instead
 * of rebinding it. Share is passed to the activity. Turning a scrap off also removes the row, and
 * when the list becomes empty an empty-state view is set on the activity's adapter.
 */
package com.belrorio.damoa.notice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

import androidx.core.content.ContextCompat;

class ScrapItemChildClickListener extends SimpleItemChildClickListener {
    final MessageScrapActivity activity;
    ScrapItemChildClickListener(MessageScrapActivity attivity){
        this.activity=attivity;
    }
    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {

        int id=view.getId();
        Intent intent =null;

        // Counters and flags are read once here; the branches change these local copies and then
        // write them back to the item.
        MessageItem item= (MessageItem) adapter.getItem(position);

        int like_num= item.getLikeNum();
        int scrap_num= item.getScrapNum();
        int like= item.getLike();
        int scrap= item.getScrap();

        if(id==R.id.image_school_logo || id ==R.id.sms_schoolname){
            intent =new Intent(activity,SchoolMain.class);

            intent.putExtra("school_code", item.getSchoolcode() );
            intent.putExtra("school_name", item.getSchoolname() );
            intent.putExtra("logo_url","");
            activity.startActivity(intent);

        }else if(id ==R.id.sms_contents){
            intent =new Intent(activity,MessageDetailAtivity.class);
            // The whole item is sent as a Serializable extra under "detail", the same key the
            // detail screen returns it with.
            intent.putExtra("detail", item);
            activity.startActivity(intent);

        }else if(id ==R.id.layout_like){
            // This assumes the layout's first child is the icon and its second child is the label;
            // any other order makes these casts throw.
            LinearLayout v1= (LinearLayout)view;
            ImageView img_like = (ImageView) v1.getChildAt(0);
            TextView txtlike = (TextView) v1.getChildAt(1);

            if(like==1){
                img_like.setImageResource(R.drawable.icon_like);
                txtlike.setTextColor(ContextCompat.getColor(activity.getApplicationContext(),R.color.color_dark_gray));
                // When the count is already below 1, the icon and color change, but the count, the
                // label and the flag stay as they were.
                if(like_num<1) return;
                like_num-=1;
                String txtlike_str;
                if(like_num>0){
                    txtlike_str= activity.getString(R.string.like) + like_num;
                }else{
                    txtlike_str= activity.getString(R.string.like);
                }
                txtlike.setText(txtlike_str);
                item.setLike(0);
            }else{
                img_like.setImageResource(R.drawable.icon_like_on);
                txtlike.setTextColor(ContextCompat.getColor(activity.getApplicationContext(),R.color.color_dark_green));
                // For example, a count of 3 becomes 4, and the label shows the like text followed
                // by 4.
                String txtlike_str= activity.getString(R.string.like) + (item.getLikeNum()+1);
                txtlike.setText(txtlike_str);
                item.setLike(1);
                like_num+=1;
            }
            item.setLikeNum(like_num);

        }else if(id== R.id.layout_scrap){

            LinearLayout v1= (LinearLayout)view;
            ImageView img_scrap = (ImageView)v1.getChildAt(0);
            TextView txtscrap = (TextView)v1.getChildAt(1);

            if(scrap==1){
                img_scrap.setImageResource(R.drawable.icon_scrap);
                txtscrap.setTextColor(ContextCompat.getColor(activity.getApplicationContext(),R.color.color_dark_gray));
                if(scrap_num<1) return;
                scrap_num-=1;
                String txtscrap_str;
                if(scrap_num>0){
                    // scrap_num has already been lowered, so this equals scrap_num; a stored count
                    // of 2 shows 1.
                    txtscrap_str= activity.getString(R.string.scrap) + (item.getScrapNum()-1);
                }else{
                    txtscrap_str= activity.getString(R.string.scrap);
                }

                txtscrap.setText(txtscrap_str);
                item.setScrap(0);
                item.setScrapNum(scrap_num);
                // Removing the row keeps the scrap list limited to items that are still scrapped.
                adapter.remove(position);

                if(adapter.getItemCount()==0){

                    // The view is inflated against the recycler view's parent without being
                    // attached to it, and then the activity's adapter takes it as the empty view.
                    View view1=activity.getLayoutInflater().inflate(R.layout.no_scrap,(ViewGroup) activity.recyclerView.getParent() , false);
                    activity.adapter.setEmptyView(view1);
                }

            }else{
                img_scrap.setImageResource(R.drawable.icon_scrap_on);
                txtscrap.setTextColor(ContextCompat.getColor(activity.getApplicationContext(),R.color.color_dark_green));
                String txtscrap_str= activity.getString(R.string.scrap) + (scrap_num+1);
                txtscrap.setText(txtscrap_str);
                item.setScrap(1);
                scrap_num+=1;
                item.setScrapNum(scrap_num);
            }



        }else if(id== R.id.layout_share){

            // Share is handed to the activity together with the row position and the item.
            activity.shareMessage(position,item);
        }
    }

}
