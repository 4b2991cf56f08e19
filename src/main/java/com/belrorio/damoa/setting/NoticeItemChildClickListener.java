/*
 * Ignores child clicks on notice items. Both the constructor and onSimpleItemChildClick have empty
 * bodies, and the given activity is not kept.
 */
package com.belrorio.damoa.setting;

import android.view.View;

import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

class NoticeItemChildClickListener extends SimpleItemChildClickListener
{
  NoticeItemChildClickListener(NoticeActivity activity)
  {
  }

  @Override
  public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position)
  {
  }
}
