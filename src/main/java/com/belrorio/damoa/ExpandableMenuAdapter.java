/*
 * Backs an expandable menu list. Group titles come from an ordered list, and each group's child
 * titles are looked up in a map keyed by that title. Group and child rows are inflated from their
 * layouts once and then refilled when the list hands back a recycled view. Group rows get a bold
 * title and an icon chosen by their position.
 */
package com.belrorio.damoa;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Every group title needs an entry here, even an empty list, because getChild and
     * getChildrenCount dereference the lookup and a missing key throws NullPointerException.
     */
    private HashMap<String, List<String>> childMap;

    public ExpandableMenuAdapter(Context context, List<String> groups, HashMap<String, List<String>> childMap){
        this.context = context;
        this.groups = groups;
        this.childMap = childMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The lookup takes two steps, from group index to title and from title to child list, so
        // two groups with the same title share one child list.
        return this.childMap.get(this.groups.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String child = (String) getChild(groupPosition, childPosition);
        // A recycled row is reused as is and only its text is replaced, which keeps scrolling from
        // inflating new views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because no parent is passed, layout parameters declared on the row's root element in
            // XML are not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
        lblListItem.setText(child);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childMap.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        String headerTitle = (String) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group, null);
        }
        TextView lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
        ImageView lblListIcon = (ImageView) view.findViewById(R.id.lblListHeaderImg);
        // The bold style is reapplied on every call because a recycled row may come from any
        // group.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        // Groups 0, 1 and 2 never show an icon, group 7 always shows the settings icon, and every
        // other group shows plus or minus for its state. The menu order must match these
        // positions.
        if(groupPosition != 0 && groupPosition != 1 && groupPosition != 2){
            lblListIcon.setVisibility(View.VISIBLE);
            if(groupPosition == 7){
                lblListIcon.setImageResource(R.drawable.setting);
            } else {
                if(isExpanded){
                    lblListIcon.setImageResource(R.drawable.minus_icon);
                }
                else{
                    lblListIcon.setImageResource(R.drawable.plus_icon);
                }
            }
        } else {
            lblListIcon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that ids may change, so it does not rely on them to keep
        // expanded or checked state across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list delivers child click events for all of them.
        return true;
    }
}
