/*
 * Opens the detail screen for a tapped notice row in MonthScheduleFragment's list. It reads the
 * item at the tapped position from the fragment's adapter and sends it as the "detail" extra.
 */
package com.belrorio.damoa.main_news;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.notice.NotiDetailAtivity;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class NoticeItemClickListener extends SimpleItemChildClickListener {

    final MonthScheduleFragment fragment;

    NoticeItemClickListener(MonthScheduleFragment fragment) {

        super();
        this.fragment = fragment;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter helper, View childView, int position) {
        // No child ids are matched, so a tap on any child view of a row opens the detail screen.
        switch (childView.getId()) {
            default:
                NoticeItem notice = (NoticeItem) fragment.noticeAdapter.getItem(position);
                fragment.startActivity(new Intent(fragment.getActivity().getApplicationContext(), NotiDetailAtivity.class).putExtra("detail", notice));
                break;
        }
    }

}
