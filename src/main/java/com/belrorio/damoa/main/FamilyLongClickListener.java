/*
 * Opens a delete confirmation dialog on a long press of a list row. The capsule flag of the row's
 * profile decides whether the capsule or the family-member message and handler are used. The
 * adapter, profile and row position are kept so the confirm handlers can delete the right item and
 * update the list.
 */
package com.belrorio.damoa.main;

import android.app.AlertDialog;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.FamilyProfile;

class FamilyLongClickListener implements View.OnLongClickListener {

    final FamilyListAdapter adapter;
    final FamilyProfile profile;
    final int position;

    FamilyLongClickListener(FamilyListAdapter adapter, FamilyProfile profile, int position){
        this.adapter = adapter;
        this.profile = profile;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder dialog;
        if (profile.getCapsule()) {
            dialog = new AlertDialog.Builder(this.adapter.context);
            dialog.setTitle(profile.getFamName());
            dialog.setIcon(R.drawable.logo_60);
            dialog.setMessage(this.adapter.context.getString(R.string.delete_capsule));
            // Deletion is bound to the negative button only; closing the dialog any other way
            // deletes nothing.
            dialog.setNegativeButton(this.adapter.context.getString(R.string.delete_confirm),
                    new DeleteCapsuleConfirmListener(this));
        } else {
            dialog = new AlertDialog.Builder(this.adapter.context);
            dialog.setTitle(profile.getFamName());
            dialog.setIcon(R.drawable.logo_60);
            dialog.setMessage(this.adapter.context.getString(R.string.delete_family));
            dialog.setNegativeButton(this.adapter.context.getString(R.string.delete_confirm),
                    new DeleteFamilyConfirmListener(this));
        }
        dialog.show();
        // Returning true consumes the long press, so the row's ordinary click handler does not
        // also open a location screen.
        return true;
    }
}
