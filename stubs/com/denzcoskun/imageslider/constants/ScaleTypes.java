// Stand-in for denzcoskun ImageSlider (not served): com.denzcoskun.imageslider.constants.ScaleTypes, how a slide's image is scaled.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    CENTER_CROP,
    CENTER_INSIDE,
    FIT
}
