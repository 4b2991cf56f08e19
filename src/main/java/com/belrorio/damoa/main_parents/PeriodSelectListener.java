/*
 * Copies the spinner's selected position into TraningApplyActivity.grade as a 1-based number.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;
import android.widget.AdapterView;

class PeriodSelectListener implements AdapterView.OnItemSelectedListener {
    final TraningApplyActivity activity;

    PeriodSelectListener(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is zero-based, so the first item (i = 0) stores grade 1 and the third
        // stores 3.
        activity.grade = i + 1;
    }

    /**
     * When nothing is selected, grade keeps its last value.
     */
    @Override public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
