/*
 * Sends the family-member delete request when the dialog's confirm button is pressed, with the
 * signed-in mb_id from preferences and the profile's user id as family_id. Nothing changes locally
 * here; DeleteFamilyResponseHandler removes the row once the server answers.
 */
package com.belrorio.damoa.main;

import android.content.DialogInterface;

import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

class DeleteFamilyConfirmListener implements DialogInterface.OnClickListener{

    final FamilyLongClickListener parent;
    DeleteFamilyConfirmListener(FamilyLongClickListener parent){
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int id) {
        RequestParams params = new RequestParams();

        params.put("mb_id", this.parent.adapter.prefs.getString("mb_id", ""));
        params.put("family_id", this.parent.profile.getFamUserId());

        ApiClient.post("family_delete.php", "member", params, new DeleteFamilyResponseHandler(this));
    }
}
