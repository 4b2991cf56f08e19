/*
 * Adapts the fragment's list of group names and its name-to-apps map to an ExpandableListView.
 * Groups come from groupNames by position. Children are found by looking up the group's name in
 * childMap, and a missing entry counts as an empty group. Each child row shows the app's name and
 * description, plus an image that Universal Image Loader loads asynchronously from a base URL
 * joined with the item's relative image path. Group rows show the name in a colour chosen by
 * position, with an arrow that reflects whether the group is expanded. Row views are recycled
 * through holder objects stored as each view's tag.
 */
package com.belrorio.damoa.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import imageutil.UiHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belrorio.damoa.model.AppInfo;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteListAdapter extends BaseExpandableListAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<String> groupNames = null;
	/**
	 * This is the caller's map itself, not a copy, so the fragment's changes appear here after
	 * notifyDataSetChanged.
	 */
	private HashMap<String, ArrayList<AppInfo>> childMap;

	private ImageLoader imageLoader;
	private String imageBaseUrl;
	private DisplayImageOptions options;

	public FavoriteListAdapter(Context context,  ArrayList<String> groupNames, HashMap<String, ArrayList<AppInfo>> childMap){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.groupNames = groupNames;
		this.childMap = childMap;
		
		// This prefix is joined to each item's image path in getChildView.
		imageBaseUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A94DF1F0F93629C3EAC4B928F146DCD0");
		
		imageLoader = ImageLoader.getInstance();
		// The same drawable is passed for all three image slots of the display options.
		options = UiHelper.buildDisplayOptions(true, true, R.drawable.profile_back_96, R.drawable.profile_back_96, R.drawable.profile_back_96);
	}

	@Override
	public AppInfo getChild(int groupPosition, int childPosition) {
		// Returns null when the group has no map entry yet, for example before the response
		// arrives or when every app fell into the other group.
		if(childMap.get(groupNames.get(groupPosition))==null)
			return null;

		return childMap.get(groupNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are simply their positions within the group.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		ChildViewHolder viewHolder = null;

		// A layout is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag saves repeating the findViewById lookups.
		if (v == null) {
			viewHolder = new ChildViewHolder(); /**ViewHolder를 생성**/
			v = inflater.inflate(R.layout.item_favorite, null);
			viewHolder.tv_childName = (TextView) v.findViewById(R.id.text_favorite);
			viewHolder.tv_childDesc = (TextView) v.findViewById(R.id.text_favorite_desc);
			viewHolder.iv_image = (ImageView) v.findViewById(R.id.image_favorite);

			v.setTag(viewHolder); /**ViewHolder 저장**/
		} else {
			viewHolder = (ChildViewHolder) v.getTag(); /**홀더 재사용**/
		}

		// When no data exists for this position, the view is returned as it is, without changing
		// its contents.
		if(getChild(groupPosition, childPosition)==null)
			return v;

		viewHolder.tv_childName.setText(getChild(groupPosition, childPosition).getAppName());
		viewHolder.tv_childDesc.setText(getChild(groupPosition, childPosition).getAppDesc());
		
		// For example, a base of "B" and an image path of "x.png" gives "Bx.png".
		String imageUrl = imageBaseUrl + getChild(groupPosition, childPosition).getImageUrl();
		imageLoader.displayImage(imageUrl, viewHolder.iv_image, options, null);

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no entry reports zero children, so it still shows but cannot expand to any
		// rows.
		if(childMap.get(groupNames.get(groupPosition))==null)
			return 0;
		return childMap.get(groupNames.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		View v = convertView;
		GroupViewHolder viewHolder = null;

		if (v == null) {
			viewHolder = new GroupViewHolder(); /**ViewHolder를 생성**/
			v = inflater.inflate(R.layout.item_groups, parent, false);
			viewHolder.tv_groupName = (TextView) v.findViewById(R.id.txtGroupName); 
			viewHolder.iv_image = (ImageView) v.findViewById(R.id.image_more); 

			v.setTag(viewHolder); /**ViewHolder 저장**/
		} else {
			viewHolder = (GroupViewHolder) v.getTag(); /**홀더 재사용**/
		}

		// The arrow is transparent for an empty group, the collapse icon when expanded and the
		// expand icon otherwise.
		if(getChildrenCount(groupPosition)==0){
			viewHolder.iv_image.setBackgroundResource(android.R.color.transparent);
		}
		else if(isExpanded)
		viewHolder.iv_image.setBackgroundResource(R.drawable.ic_collapse);
		else
			viewHolder.iv_image.setBackgroundResource(R.drawable.ic_expand);
		 
		viewHolder.tv_groupName.setText(getGroup(groupPosition));
		// The group 0 (installed) title uses mint, and every other group uses orangelight.
		if(groupPosition==0)
			viewHolder.tv_groupName.setTextColor(context.getResources().getColor(R.color.mint));
		else
			viewHolder.tv_groupName.setTextColor(context.getResources().getColor(R.color.orangelight));

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the child views of a group row so recycled rows can skip findViewById.
	 */
	class GroupViewHolder {
		public TextView tv_groupName;
		public ImageView iv_image;
	}

	class ChildViewHolder { // 재사용을 위한 홀더 패턴디자인
		public TextView tv_childName;
		public TextView tv_childDesc;
		public ImageView iv_image;
	}

}
