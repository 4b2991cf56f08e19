/*
 * Shows an expandable list with two groups of apps: apps installed on the device and apps that are
 * not. On each resume it empties the shared lists and map and asks the server for the app list.
 * FavoriteResponseHandler fills usingList, additiveList and childMap through package access, then
 * refreshes the adapter. The adapter holds these same groupNames and childMap objects, so changes
 * made here appear after notifyDataSetChanged. Tapping a child in group 0 launches that app by
 * package name, and tapping one in group 1 opens its market details page.
 */
package com.belrorio.damoa.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.AppInfo;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteFragment extends Fragment {
	ExpandableListView expandableListView;

	/**
	 * Maps a group name from groupNames to that group's apps. A key is present only after the
	 * response handler adds the first app to that group.
	 */
	HashMap<String, ArrayList<AppInfo>> childMap;
	FavoriteListAdapter adapter;
	PackageManager packageManager;

	/**
	 * These fields are package-private so FavoriteResponseHandler can write to them. They are
	 * created in onActivityCreated, which the fragment lifecycle runs before onResume clears them.
	 */
	ArrayList<String> groupNames = null;
	ArrayList<AppInfo> usingList = null;
	ArrayList<AppInfo> additiveList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageManager = getActivity().getPackageManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		expandableListView = (ExpandableListView) getActivity().findViewById(R.id.elv_favorite);

		groupNames =new ArrayList<String>();
		childMap = new HashMap<String, ArrayList<AppInfo>>();
		usingList = new ArrayList<AppInfo>();
		additiveList = new ArrayList<AppInfo>();
		
		// The order matters: index 0 is the installed group and index 1 the other group. The click
		// listener, the adapter colours and the response handler all rely on these positions.
		groupNames.add(getString(R.string.using_function));
		groupNames.add(getString(R.string.additive_function));

		adapter = new FavoriteListAdapter(getActivity(), groupNames, childMap);
		expandableListView.setAdapter(adapter);

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// childMap is emptied on resume until the server response refills it.
				ArrayList<AppInfo> children = childMap.get(groupNames.get(groupPosition));
				if (children == null) {
					return false;
				}
				String packageName = children.get(childPosition).getAppUrl();

				// 설치된 앱은 실행하고, 아니면 마켓 페이지를 연다
				if(groupPosition==0){
					// Group 0 holds only packages that had a launch intent at the time the
					// response was handled.
					Intent intent = packageManager.getLaunchIntentForPackage(packageName);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
					startActivity(intent);
				}
				return false;
			}
		});

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the default expand and collapse behaviour in place.
				return false;

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// These are cleared in place rather than replaced, because the adapter and the response
		// handler keep references to these exact objects.
		childMap.clear();
		usingList.clear();
		additiveList.clear();

		// The request is asynchronous, so the list stays empty until FavoriteResponseHandler
		// receives the response.
		ApiClient.get("android_app.php", "addon", new RequestParams(), new FavoriteResponseHandler(this));
	}




}
