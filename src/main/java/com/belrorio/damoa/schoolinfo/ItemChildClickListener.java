/*
 * Shows the actions behind the phone, map and homepage buttons of a school row. When one of those
 * buttons is tapped, the listener looks up the `SchoolInfo` at that position in the activity's
 * adapter. It builds a dial or view `Intent` from the matching field. If that field is empty,
 * nothing is launched.
 */
package com.belrorio.damoa.schoolinfo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

/**
 * Receives child-view taps for the buttons that `SchoolInfoAdapter.convert` registers on each row.
 */
class ItemChildClickListener extends SimpleItemChildClickListener {

    /**
     * Holds the owning activity, which supplies both the adapter to read rows from and the context
     * to start intents with.
     */
    final SchoolInfoActivity activity;

    ItemChildClickListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter baseItemAdapter, View view, int position) {
        // The view id tells which of the three buttons was tapped.
        int viewId = view.getId();
        // The position indexes the adapter's currently shown list, which may be a filtered subset,
        // so the row matches what the user sees.
        SchoolInfo info = activity.adapter.getItem(position);

        String tel = info.getSc_tel();
        String address = info.getSc_address();
        String home = info.getSc_homepage();
        String foundLocation;
        Intent intent = null;

        // Set when the chosen field is empty, so that no activity is started for that tap.
        Boolean url = false;

        if (viewId == R.id.info_tel) {

            if (tel.isEmpty() || tel.equals("")) {
                url = true;
            } else {
                // `ACTION_DIAL` only opens the dialer with the number filled in; the user still
                // has to place the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            }
        }

        if (viewId == R.id.info_map) {

            if (address.isEmpty() || address.equals("")) {
                url = true;
            } else {

                // drop the parenthesized part of the address
                int firstIndex = address.indexOf("(");
                // With an address like "Main St 12 (Annex)", `firstIndex` is 12, so "Main St 12 "
                // goes into the maps URL. An address with no "(" gives -1 and is used whole.
                foundLocation = firstIndex >= 0 ? address.substring(0,firstIndex) : address;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.co.kr/maps/place/" + foundLocation));
            }

        }

        if (viewId == R.id.info_home) {

            if (home.isEmpty() || home.equals("")) {
                url = true;
            } else {

                if (!home.startsWith("http://") && !home.startsWith("https://")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + home));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(home));
                }
            }
        }

        if (!url) {
            activity.startActivity(intent);
        }
    }

}
