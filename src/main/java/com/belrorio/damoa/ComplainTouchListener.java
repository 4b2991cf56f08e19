/*
 * Keeps touch gestures on the attached view, such as scrolling a text field, from being taken over
 * by the complaint screen's scroll view.
 */
package com.belrorio.damoa;

import android.view.MotionEvent;
import android.view.View;

class ComplainTouchListener implements View.OnTouchListener {
    final ComplainActivity activity;

    ComplainTouchListener(ComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
