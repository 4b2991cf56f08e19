package com.belrorio.damoa.main_news;

import android.content.Intent;

import com.belrorio.damoa.SliderDetailActivity;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;

/**
 * Handles item selection in the image slider
 * Opens the slider detail page at the selected item
 */

class SliderItemClickListener implements ItemClickListener {
    final NewsDetailAtivity activity;

    SliderItemClickListener(NewsDetailAtivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the full attachedUrl list with the tapped position as "count", not only the selected
     * URL.
     */
    @Override
    public void onItemSelected(int position) {
        Intent goSliderDetail = new Intent(activity, SliderDetailActivity.class);
        goSliderDetail.putExtra("detail", activity.detail.getAttachedUrl());
        goSliderDetail.putExtra("count", position);
        activity.startActivity(goSliderDetail);
    }
}
