/*
 * Binds `SchoolInfo` records to list rows and filters them by name. `SchoolListCallback` fills the
 * shown data through the base class's `addData` and passes a snapshot to `addAllList`. `filter`
 * rebuilds the shown rows from that snapshot, so a search never loses records. The three button
 * ids registered in `convert` are what route taps to `ItemChildClickListener`.
 */
package com.belrorio.damoa.schoolinfo;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseViewHolder;

import java.util.ArrayList;
import java.util.Locale;

public class SchoolInfoAdapter extends BaseItemAdapter<SchoolInfo, BaseViewHolder> {

    private ArrayList<SchoolInfo> schools = new ArrayList<>();
    /**
     * Holds the full unfiltered list that `filter` copies from, whatever the current search hides.
     */
    private ArrayList<SchoolInfo> backupSchools = new ArrayList<>();

    public SchoolInfoAdapter(Context context) {
        // The context argument is not passed on. Rows use the school_info_list layout and the data
        // starts out null until records are added.
        super(R.layout.school_info_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {

        // Registering these ids is what lets `ItemChildClickListener` receive taps on the phone,
        // map and homepage buttons.
        helper.addOnClickListener(R.id.info_tel).addOnClickListener(R.id.info_map).addOnClickListener(R.id.info_home);

        String schoolName = item.getSc_name();
        String schoolAddress = item.getSc_address();

        helper.setText(R.id.school_name,schoolName);
        helper.setText(R.id.school_address,schoolAddress);

        // The homepage button is removed from the layout (`GONE`) when the record has an empty
        // homepage, so there is never an empty link to tap.
        boolean exist = !item.getSc_homepage().equals("") && !item.getSc_homepage().isEmpty() && item.getSc_homepage() != null;
        helper.setVisibility(R.id.info_home, exist ? View.VISIBLE : View.GONE);
    }

    /**
     * The backup is a new list holding the same `SchoolInfo` objects, so `removeAll` in `filter`
     * never empties it.
     */
    public void addAllList(ArrayList<SchoolInfo> list) {
        schools = list;
        backupSchools = new ArrayList<>();
        backupSchools.addAll(schools);
    }

    public void filter(String text) {
        // The query and each name are both lowercased with the default locale, so matching ignores
        // case.
        text = text.toLowerCase(Locale.getDefault());

        removeAll();

        if (text.length() == 0 || text.isEmpty() || text.equals("")) {
            Log.e("afsasgasbv",text);
            Log.e("afsasgasbv",String.valueOf(text.length()));
            addData(backupSchools);
        } else {

            // This is a substring match on the name. For example, the query "han" keeps "Hanbit
            // High" and "Seohan Middle" but drops "Daeil High".
            for( SchoolInfo item : backupSchools) {
                if (item.getSc_name().toLowerCase().contains(text)) {
                    addData(item);
                }
            }
        }
        notifyDataSetChanged();
    }

}
