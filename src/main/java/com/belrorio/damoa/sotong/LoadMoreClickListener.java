/*
 * Click handler for an adapter's load-more row: when its status is 3, it sets status 1 and has the
 * adapter rebind that row.
 */
package com.belrorio.damoa.sotong;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final BaseItemAdapter adapter;

    LoadMoreClickListener(BaseItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Reset the load-more footer status and redraw its row
        if (this.adapter.loadMoreView.getLoadMoreStatus() == 3) {
            this.adapter.loadMoreView.setLoadMoreStatus(1);
            // Index after headers, data and footers, e.g. 1 + 10 + 0 = 11.
            this.adapter.notifyItemChanged((this.adapter.getHeaderLayoutCount() + this.adapter.data.size()) + this.adapter.getFooterLayoutCount());
        }
    }
}
