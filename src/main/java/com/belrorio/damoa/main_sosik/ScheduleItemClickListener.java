/*
 * Opens the detail screen for the tapped schedule row, reading the item from the fragment's
 * adapter by position and passing it as the "detail" extra.
 */
package com.belrorio.damoa.main_sosik;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class ScheduleItemClickListener extends SimpleItemChildClickListener {

    final ScheduleFragment fragment;

    ScheduleItemClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {

        view.getId();

        // The item comes from the fragment's adapter, not the adapter passed in.
        NoticeItem item = (NoticeItem) fragment.adapter.getItem(position);

        fragment.startActivity(new Intent(fragment.getActivity().getApplicationContext(), NotiDetailAtivity.class)
                .putExtra("detail", item));
    }
}
