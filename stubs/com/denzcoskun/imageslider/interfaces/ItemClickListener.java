// Stand-in for denzcoskun ImageSlider (not served): com.denzcoskun.imageslider.interfaces.ItemClickListener, told which slide was tapped.
package com.denzcoskun.imageslider.interfaces;

public interface ItemClickListener {
    void onItemSelected(int position);
}
