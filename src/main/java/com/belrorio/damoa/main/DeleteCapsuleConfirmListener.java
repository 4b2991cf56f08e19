/*
 * Handles the confirm button of the capsule delete dialog. The capsule is removed from the local
 * database and from the list at once, and only afterwards is the server told. The parent
 * FamilyLongClickListener supplies the adapter, the profile and the row position. The server reply
 * goes to DeleteCapsuleResponseHandler, which only shows a toast.
 */
package com.belrorio.damoa.main;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

class DeleteCapsuleConfirmListener implements DialogInterface.OnClickListener{

    final FamilyLongClickListener parent;
    DeleteCapsuleConfirmListener(FamilyLongClickListener parent){
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int id) {
        // A new SchoolDatabase is opened for each delete and stored on the adapter, then closed
        // right after deleteCapsule, so no connection is held between deletes.
        this.parent.adapter.databaseHelper = new SchoolDatabase(this.parent.adapter.context);

        ContentValues values = new ContentValues();
        values.put("mb_id", this.parent.adapter.prefs.getString("mb_id", ""));
        values.put("capsule_id", this.parent.profile.getFamUserId());
        this.parent.adapter.databaseHelper.deleteCapsule(values);

        this.parent.adapter.databaseHelper.closeDb();

        // The row leaves the list before the request is sent, so it stays removed even when the
        // request fails; the handler only reports the outcome.
        this.parent.adapter.remove(this.parent.adapter.getItem(this.parent.position));
        this.parent.adapter.notifyDataSetChanged();

        RequestParams params;
        params = new RequestParams();
        params.put("mb_id", this.parent.adapter.prefs.getString("mb_id", ""));
        params.put("capsule_id", this.parent.profile.getFamUserId());
        params.put("device_major", this.parent.profile.getCapsuleMajor());
        params.put("device_minor", this.parent.profile.getCapsuleMinor());
        // Major and minor go along with the capsule id; mb_id is the value saved under "mb_id" in
        // the adapter's "pref" preferences, or "" if none is saved.
        ApiClient.post2("coin_delete.php", "coin", params, new DeleteCapsuleResponseHandler(this));
    }
}
