/*
 * Supplies an expandable list with string group headers and string child rows. The groups list
 * fixes group order and titles, and each group's children are found by looking up its title in the
 * children map. Group rows show a bold title whose background and plus/minus icon follow the
 * expanded state, while child rows show only their text. Both row kinds reuse the recycled view
 * when one is passed and inflate a new layout only when it is null.
 */
package com.belrorio.damoa.main_parents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorio.damoa.R;

import java.util.HashMap;
import java.util.List;

public class SchoolGroupAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Keyed by group title. Every title in groups needs an entry: for a missing one, HashMap.get
     * returns null and getChild and getChildrenCount throw NullPointerException. Duplicate titles
     * share one child list.
     */
    private HashMap<String, List<String>> children;


    public SchoolGroupAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and hasStableIds returns false, so ids are not expected to
        // follow an item when the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.school_119_list_child, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.list_child_title);
        textView.setText(childText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(this.groups.get(groupPosition)).size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String groupTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.school_119_list_group, null);
        }


        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.group_layout);

        TextView textView = (TextView) convertView.findViewById(R.id.list_group_title);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_group_img);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(groupTitle);

        Resources res = context.getResources();

        // Both branches set the color and icon because a recycled row may carry the other state; a
        // view last used for an expanded group would otherwise keep its minus icon when collapsed.
        if(isExpanded){
            relativeLayout.setBackgroundColor(res.getColor(R.color.bleudefrance_1));
            imageView.setImageResource(R.drawable.minus_icon);
        }
        else{
            relativeLayout.setBackgroundColor(res.getColor(R.color.platinum));
            imageView.setImageResource(R.drawable.plus);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
