/*
 * Opens TermsViewActivity for the tapped row of the terms list on TermsActivity, passing the
 * document to show as term_idx.
 */
package com.belrorio.damoa.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TermsItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TermsActivity activity;

  TermsItemClickListener(TermsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent;
    // Rows 0 to 3 map to term_idx 1 to 4, so row 2 opens term 3. Any other row returns early,
    // which means intent is always set before startActivity is reached.
    switch (position)
    {
    default:
      return;
    case 0:
      intent = new Intent(this.activity.getBaseContext(), TermsViewActivity.class);
      intent.putExtra("term_idx", 1);
      break;
    case 1:
      intent = new Intent(this.activity.getBaseContext(), TermsViewActivity.class);
      intent.putExtra("term_idx", 2);
      break;
    case 2:
      intent = new Intent(this.activity.getBaseContext(), TermsViewActivity.class);
      intent.putExtra("term_idx", 3);
      break;
    case 3:
      intent = new Intent(this.activity.getBaseContext(), TermsViewActivity.class);
      intent.putExtra("term_idx", 4);
      break;
    }
    this.activity.startActivity(intent);
  }
}
