/*
 * Click listener that ends the given ParentsTraningSupportActivity through finish, whichever view
 * it is attached to.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class ParentsTraningSupportCloseListener implements View.OnClickListener {
    final ParentsTraningSupportActivity activity;

    ParentsTraningSupportCloseListener(ParentsTraningSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
