/*
 * Binds a list of MenuItem2 entries to an adapter view by inflating the given row layout and
 * showing each item's label in txtMenuName. Rows are recycled through a ViewHolder stored as the
 * row's tag.
 */
package com.belrorio.damoa.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrorio.damoa.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter
{
  /**
   * A single field shared across calls and reassigned in every getView, so it only refers to the
   * row currently being bound.
   */
  ViewHolder holder;
  Context context;
  LayoutInflater inflater;
  ArrayList<MenuItem2> items;
  int layoutResId;

  MenuAdapter(Context context, int layoutResId, ArrayList<MenuItem2> items)
  {
    this.context = context;
    this.layoutResId = layoutResId;
    this.items = items;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the item's integer code, boxed, rather than the MenuItem2 itself, so callers that
    // use getItem receive the code.
    return Integer.valueOf(((MenuItem2)this.items.get(position)).code);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Only a fresh row is inflated and gets a holder, and recycled rows keep the holder already in
    // their tag.
    if (convertView == null)
    {
        convertView = this.inflater.inflate(this.layoutResId, parent, false);

      this.holder = new ViewHolder();

      this.holder.nameText = ((TextView)convertView.findViewById(R.id.txtMenuName));


      convertView.setTag(this.holder);
    }
    // The holder is read back from the tag for both new and recycled rows, so it always matches
    // convertView.
    this.holder = ((ViewHolder)convertView.getTag());
    this.holder.nameText.setText(((MenuItem2)this.items.get(position)).label);


    return convertView;
  }

  public class ViewHolder
  {
    TextView nameText;
    
    public ViewHolder()
    {
    }
  }
}
