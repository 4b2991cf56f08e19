/*
 * Supplies pages to an auto image slider from a list of SliderItem objects. Each page shows the
 * item's description in white 16sp text over an image loaded by Glide. Tapping a page opens
 * SliderDetailActivity with the whole list and that page's position. addItem, deleteItem and
 * renewItems change the list and then call notifyDataSetChanged so the slider rebinds.
 */
package com.belrorio.damoa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    /**
     * The list starts as an empty ArrayList; renewItems replaces it with the caller's list object
     * itself, not a copy.
     */
    private List<SliderItem> items = new ArrayList<>();
    private Context context;

    public SliderAdapter(Context context){
        this.context = context;
    }

    public void addItem(SliderItem sliderItem){
        items.add(sliderItem);
        notifyDataSetChanged();
    }

    /**
     * position must be within 0..getCount()-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position)
    {
        items.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, final int position) {

        SliderItem sliderItem = items.get(position);

        viewHolder.textView.setText(sliderItem.getDescription());
        viewHolder.textView.setTextSize(16);
        viewHolder.textView.setTextColor(Color.WHITE);
        Glide.with(viewHolder.rootView).load(sliderItem.getImageUrl())
                .centerCrop()
                .into(viewHolder.imageView);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), SliderDetailActivity.class);
                // The cast succeeds for the ArrayList created above. A list given to renewItems
                // must also be Serializable, or the click throws ClassCastException.
                i.putExtra("detail", (Serializable) items);
                i.putExtra("count", position);
                context.startActivity(i);
            }
        });
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {

        // Inflating with a null root means the layout's root gets none of its own layout_
        // attributes applied until the slider adds it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderViewHolder(inflate);
    }

    class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        View rootView;

        ImageView imageView;
        TextView textView;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
            ImageView gifImageView = itemView.findViewById(R.id.iv_gif_container);
            textView = itemView.findViewById(R.id.tv_auto_image_slider);
            this.rootView = itemView;

        }
    }

    public void renewItems(List<SliderItem> sliderItems) {
        this.items = sliderItems;
        notifyDataSetChanged();
    }
}
