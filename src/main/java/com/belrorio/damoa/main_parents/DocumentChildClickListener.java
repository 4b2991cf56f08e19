/*
 * Routes taps on the child views of a document row to actions in OneClickDocumentActivity. The
 * contents and subject views both open DocumentDetailAtivity with the row's BoardItem under the
 * "detail" key. The attach view opens the file dialog for that row only when the item lists at
 * least one file name.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

final class DocumentChildClickListener extends SimpleItemChildClickListener {
    final OneClickDocumentActivity activity;

    DocumentChildClickListener(OneClickDocumentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSimpleItemChildClick(BaseItemAdapter adapter, View v, int position) {
        Intent intent;
        int id = v.getId();
         // The item is read from the activity's adapter by position before the view id is checked,
         // so it is fetched on every tap, whatever view was hit.
         BoardItem item = this.activity.adapter.getData().get(position);
        if(id == R.id.board_contents) {
            intent = new Intent(this.activity.getApplicationContext(), DocumentDetailAtivity.class);
            intent.putExtra("detail", item);
            this.activity.startActivity(intent);
        }
        else if(id == R.id.board_subject) {
            intent = new Intent(this.activity.getApplicationContext(), DocumentDetailAtivity.class);
            intent.putExtra("detail", item);
            this.activity.startActivity(intent);
        }
        else if((id == R.id.attach) && (item.getFile_name().size() > 0)) {
            OneClickDocumentActivity.showFileDialog(this.activity, position);
        }
    }
}
