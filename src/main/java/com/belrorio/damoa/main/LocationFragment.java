/*
 * Shows the signed-in member's name and picture above a list of capsules and family members, and
 * reloads that list on every resume and on each press of the refresh button. The lifecycle order
 * matters. onCreate prepares the image loader, onCreateView creates the list, the adapter and the
 * name view, and onActivityCreated fills the header using fields set by both. loadFamilyList
 * clears the shared familyList, adds capsules from the local database or, if there are none, from
 * the server, and then requests family members. famRegImage is hidden once the list has rows.
 */
package com.belrorio.damoa.main;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.model.FamilyProfile;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends BaseFragment {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private ArrayList<FamilyProfile> familyList;
	private FamilyListAdapter familyAdapter;
	
	private ListView familyListView;
	private FloatingActionButton addFamilyButton, refreshButton;
	
	private ImageView locationProfileImage;
	private TextView myNickText;
	private ImageView famRegImage;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
	    super.onActivityCreated(savedInstanceState);
	    
	    // These views are looked up in the activity's layout, not in this fragment's root view,
	    // and only after the activity has been created.
	    locationProfileImage = (ImageView) getActivity().findViewById(R.id.img_prof_location);
	    famRegImage = (ImageView) getActivity().findViewById(R.id.image_fam_reg);

		// myNickText was found in onCreateView, which runs before this method; pref is an
		// inherited field, and the app name is shown when no mb_name is saved.
		myNickText.setText(pref.getString("mb_name", getString(R.string.app_name)));

		String img = pref.getString("mb_img", "");
		if(!img.equals("")) {

			// A stored picture may be a local path or a remote address: an existing file is shown
			// directly, and anything else goes through CommonUtil.getThumbnail.
			if(new File(img).exists()) {
				imageLoader.displayImage("file://" + img, locationProfileImage, displayOptions, null);
			}
			else {
				String thumb = CommonUtil.getThumbnail(img);
				imageLoader.displayImage(thumb, locationProfileImage, displayOptions, null);
			}
		}
		else {
			imageLoader.displayImage("drawable://" + R.drawable.profile_back_96, locationProfileImage, displayOptions, null);	
		}
	}
	
	private void loadFamilyList() {
		
		// Clearing first stops a refresh from duplicating rows; the adapter wraps this same list.
		familyList.clear();
		
		Cursor capsuleCursor = databaseHelper.selectAllCapsuleList(pref.getString("mb_id", "default"));
		
		// The server is asked for capsules only when the local table has none for this member, and
		// what it returns is saved, so later loads take the local branch.
		if(capsuleCursor.getCount() > 0) {
			
			while(capsuleCursor.moveToNext()) {
				
				famRegImage.setVisibility(View.GONE);
				
				FamilyProfile famInfo = new FamilyProfile();
				// capsule_info: mb_id, capsule_id, device_major, device_minor, capsule_nick,
				// capsule_school, capsule_sccode, prof_image.
				famInfo.setFamUserId(capsuleCursor.getString(1));
				famInfo.setCapsuleMajor(capsuleCursor.getString(2));
				famInfo.setCapsuleMinor(capsuleCursor.getString(3));
				famInfo.setFamName(capsuleCursor.getString(4));
				famInfo.setSchoolName(capsuleCursor.getString(5));
				// A NULL school-code column becomes an empty string.
				famInfo.setSchoolCode(capsuleCursor.isNull(6) ? "" : capsuleCursor.getString(6));
				famInfo.setImageUrl(capsuleCursor.getString(7));
				
				famInfo.setCapsule(true);
				
				familyList.add(famInfo);
				familyAdapter.notifyDataSetChanged();
				
				// A row was just added, so this branch always hides famRegImage.
				if(familyList.size() > 0)
					famRegImage.setVisibility(View.GONE);
				else
					famRegImage.setVisibility(View.VISIBLE);
			}
			
		} else {

			// no local capsules yet: fetch them from the server and store them locally
			RequestParams params = new RequestParams();
			params.put("mb_id", pref.getString("mb_id", ""));

			ApiClient.post("get_coin_info.php", "coin", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					try {
						int result = response.length();
						if(result > 0) {
							for(int i = 0; i < result; i++) {
								JSONObject get = response.getJSONObject(i);

								// The coin id is "MILK_" + the device address, whose hex digits 4-8 and
								// 8-12 are the major and minor (CoinSearchFragment).
								String coinHex = get.getString("coin_id").substring(5);
								// Example: if coinHex holds "00A1" at positions 4 to 8, major
								// becomes "161"; substring(5) first drops the five-character
								// prefix.
								String major = String.valueOf(Integer.parseInt(coinHex.substring(4, 8), 16));
								String minor = String.valueOf(Integer.parseInt(coinHex.substring(8, 12), 16));
								ContentValues capsuleValues = new ContentValues();
								capsuleValues.put("mb_id", get.getString("mb_id"));
								capsuleValues.put("capsule_id", get.getString("coin_id"));
								capsuleValues.put("device_major", major);
								capsuleValues.put("device_minor", minor);
								capsuleValues.put("capsule_nick", get.getString("coin_nick"));
								capsuleValues.put("capsule_school", get.getString("coin_school"));
								// The server reply has no school code or picture, so
								// capsule_sccode and prof_image are not written.
								databaseHelper.insertCapsule(capsuleValues);

								FamilyProfile famInfo = new FamilyProfile();
								famInfo.setFamUserId(get.getString("coin_id"));
								famInfo.setFamName(get.getString("coin_nick"));
								famInfo.setSchoolName(get.getString("coin_school"));
								// The adapter shows "coin.png" only if a file by that relative
								// path exists; otherwise it shows the default drawable.
								famInfo.setImageUrl("coin.png");
								famInfo.setCapsuleMajor(major);
								famInfo.setCapsuleMinor(minor);

								famInfo.setCapsule(true);

								familyList.add(famInfo);
								familyAdapter.notifyDataSetChanged();

								if(familyList.size() > 0)
									famRegImage.setVisibility(View.GONE);
								else
									famRegImage.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed entry ends the loop; capsules already added and inserted
						// stay.
						Toast.makeText(getActivity(), R.string.fail_load_family, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Only a "none" body updates famRegImage; any other failure leaves the screen
					// unchanged.
					if("none".equalsIgnoreCase(responseString))
					{

						if(familyList.size() > 0)
							famRegImage.setVisibility(View.GONE);
						else
							famRegImage.setVisibility(View.VISIBLE);

					}
				}
			});
		}
		
		// The server request above is asynchronous and never uses this cursor, so it can be closed
		// right away.
		capsuleCursor.close();
		
		// Family members are requested on every load, whatever the capsule branch did. Both
		// requests are asynchronous, so when capsules come from the server, the order of capsule
		// and family rows depends on which reply arrives first.
		RequestParams params = new RequestParams();
    	params.put("mb_id", pref.getString("mb_id", ""));
    	params.put("action_type", "list");

    	ApiClient.post2("family.php", "member", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					int result = response.length();
					if(result > 0) {
						for(int i = 0; i < result; i++) {
							JSONObject get = response.getJSONObject(i);

							FamilyProfile famInfo = new FamilyProfile();
							famInfo.setFamUserId(get.getString("mb_id"));
							famInfo.setFamName(get.getString("mb_name"));
							famInfo.setImageUrl(get.getString("mb_img"));
							famInfo.setFamType(get.getString("mb_type"));

							// A false flag makes the adapter use the remote thumbnail, hide the
							// capsule icon and check loc_share on a tap.
							famInfo.setCapsule(false);
							famInfo.setLocShare(get.getString("loc_share"));

							familyList.add(famInfo);
							familyAdapter.notifyDataSetChanged();
						}

						// Checked once after the loop; an empty array skips it and leaves
						// famRegImage as it was.
						if(familyList.size() > 0)
							famRegImage.setVisibility(View.GONE);
						else
							famRegImage.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.fail_load_family, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if("none".equalsIgnoreCase(responseString))
				{

					if(familyList.size() > 0)
						famRegImage.setVisibility(View.GONE);
					else
						famRegImage.setVisibility(View.VISIBLE);

				}
			}
		});

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Set here because onActivityCreated, which runs later, uses both for the header picture.
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.profile_back_96)
				.showImageForEmptyUri(R.drawable.profile_back_96)
				.showImageOnFail(R.drawable.profile_back_96)
				.build();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_location, container, false);
		
		familyListView = (ListView) rootView.findViewById(R.id.lv_fam_list);
		
		familyList = new ArrayList<FamilyProfile>();
        // The adapter wraps familyList itself, so loadFamilyList only has to change the list and
        // call notifyDataSetChanged.
        familyAdapter = new FamilyListAdapter(getActivity(), R.layout.list_family, familyList);
        familyListView.setAdapter(familyAdapter);
        
        addFamilyButton = (FloatingActionButton) rootView.findViewById(R.id.fab_add_fam);
        // The null checks let the layout leave out either button.
        if(addFamilyButton != null){
        	
        	addFamilyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					startActivity(new Intent(getActivity(), FamilyActivity.class));
				
				}
			});
        }
        
        refreshButton = (FloatingActionButton) rootView.findViewById(R.id.fab_refresh_fam);
        if(refreshButton != null){
        	
        	refreshButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					loadFamilyList();
				
				}
			});
		}
        
        myNickText = (TextView) rootView.findViewById(R.id.text_mynick);

		return rootView;
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		// Reloading on every resume refreshes the list after a return from another screen such as
		// FamilyActivity.
		loadFamilyList();
		
	}
	
		
}
