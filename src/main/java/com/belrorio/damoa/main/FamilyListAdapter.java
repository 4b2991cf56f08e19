/*
 * Binds the rows of the location screen's list. Each row is either a capsule, read from the local
 * database or fetched from the server, or a family member from the server. Rows reuse inflated
 * views through ViewHolder tags and load pictures with the shared Universal Image Loader instance.
 * Fresh listeners are attached on each bind, so they refer to that bind's profile and position.
 * Taps open the location or coin-edit screens, while long presses go to FamilyLongClickListener,
 * which reaches this adapter's package-visible context, prefs and databaseHelper.
 */
package com.belrorio.damoa.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belrorio.damoa.R;
import com.belrorio.damoa.coin.ModifyCoinActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.location.LocCapsuleActivity;
import com.belrorio.damoa.location.LocMobileActivity;
import com.belrorio.damoa.model.FamilyProfile;
import com.belrorio.damoa.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

public class FamilyListAdapter extends ArrayAdapter<FamilyProfile> {
	
	/**
	 * Package-visible so the long-click and delete listeners can reach the context, preferences
	 * and database through the adapter.
	 */
	Context context;
	private ArrayList<FamilyProfile> items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	SharedPreferences prefs;
	
	/**
	 * Null until DeleteCapsuleConfirmListener assigns a new instance before each capsule delete.
	 */
	SchoolDatabase databaseHelper;
	
	/**
	 * Caches the four child views of one inflated row, so recycled rows skip findViewById.
	 */
	public class ViewHolder { 
		private ImageView profileImage;
		private TextView nickText;
		private ImageView capsuleImage;
		private LinearLayout itemLayout;
	}
	
	public FamilyListAdapter(Context context, int resourceId, ArrayList<FamilyProfile> items) {
		
		super(context, resourceId, items);

		this.context = context;
		this.items = items;
		
		// The delete listeners read the member's mb_id from this "pref" file.
		prefs = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable serves loading, an empty URI and failure, so a row never shows
		// a blank picture.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.profile_back_96)
				.showImageForEmptyUri(R.drawable.profile_back_96)
				.showImageOnFail(R.drawable.profile_back_96)
				.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The ArrayAdapter superclass wraps this same list, so remove calls on the adapter also
		// change what this lookup returns.
		final FamilyProfile profile = items.get(position);
		
		View itemView = convertView; 
		ViewHolder viewHolder = null;
		
		// A null convertView means a new row must be inflated; otherwise the holder stored in its
		// tag is reused.
		if(convertView == null)
		{
			itemView = View.inflate(context, R.layout.list_family, null);
			viewHolder = new ViewHolder();
			
			viewHolder.profileImage = (ImageView) itemView.findViewById(R.id.img_prof_family);
			viewHolder.nickText = (TextView) itemView.findViewById(R.id.text_nick_family);
			viewHolder.capsuleImage = (ImageView) itemView.findViewById(R.id.img_capsule_family);
			viewHolder.itemLayout = (LinearLayout) itemView.findViewById(R.id.item_family);
			
			itemView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) itemView.getTag();			
		}
		
		// A null profile leaves the row's views unchanged and attaches no listeners.
		if(profile != null){


			String img = profile.getImageUrl();

			viewHolder.nickText.setText(profile.getFamName());

			if(profile.getCapsule()) {

				// capsule images are stored as local files
				if(profile.getImageUrl()!=null && !profile.getImageUrl().equals("") && new File(img).exists()) {

					imageLoader.displayImage("file://" + img, viewHolder.profileImage, displayOptions, null);

				}
				else {

					imageLoader.displayImage("drawable://" + R.drawable.profile_back_96, viewHolder.profileImage, displayOptions, null);

				}

				// The capsule icon shows only on capsule rows and is hidden on family rows, so the
				// coin-edit tap set below can only be reached for capsules.
				viewHolder.capsuleImage.setVisibility(View.VISIBLE);

			}
			else {

				viewHolder.nickText.setText(profile.getFamName());

				if(profile.getImageUrl()!=null && !profile.getImageUrl().isEmpty()) {

					// A family member's picture is remote, so the loader gets the address from
					// CommonUtil.getThumbnail rather than a file path.
					String thumb = CommonUtil.getThumbnail(profile.getImageUrl());
					imageLoader.displayImage(thumb, viewHolder.profileImage, displayOptions, null);

				}
				else {

					imageLoader.displayImage("drawable://" + R.drawable.profile_back_96, viewHolder.profileImage, displayOptions, null);

				}

				viewHolder.capsuleImage.setVisibility(View.GONE);
			}

			// Set on every bind, replacing the listener that a recycled view held for its earlier
			// profile.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (profile.getCapsule()) {
						Intent capsuleIntent = new Intent(context, LocCapsuleActivity.class);
						capsuleIntent.putExtra("user_id", profile.getFamUserId());
						capsuleIntent.putExtra("user_name", profile.getFamName());
						capsuleIntent.putExtra("cap_major", profile.getCapsuleMajor());
						capsuleIntent.putExtra("cap_minor", profile.getCapsuleMinor());
						capsuleIntent.putExtra("user_img", profile.getImageUrl());

						context.startActivity(capsuleIntent);
					} else {
						// A loc_share of "N" in any case blocks the map and shows the member's
						// name followed by the not-sharing text; any other value opens
						// LocMobileActivity.
						if (profile.getLocShare().equalsIgnoreCase("N")) {
							Toast toast = Toast.makeText(view.getContext(), profile.getFamName()+getContext().getString(R.string.not_share_location), Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
						Intent locationIntent = new Intent(context, LocMobileActivity.class);
						locationIntent.putExtra("user_id", profile.getFamUserId());
						locationIntent.putExtra("user_name", profile.getFamName());
						locationIntent.putExtra("user_img", profile.getImageUrl());

						context.startActivity(locationIntent);
					}
				}
			});

			// The position is captured at bind time; the delete listeners later use it to pick the
			// row to remove.
			viewHolder.itemLayout.setOnLongClickListener(new FamilyLongClickListener(this,profile,position));

			viewHolder.capsuleImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Carries the capsule's id, name, major, minor, school, school code and image
					// path to ModifyCoinActivity.
					Intent modifyIntent = new Intent(context, ModifyCoinActivity.class);

					modifyIntent.putExtra("user_id", profile.getFamUserId());
					modifyIntent.putExtra("user_name", profile.getFamName());
					modifyIntent.putExtra("major", profile.getCapsuleMajor());
					modifyIntent.putExtra("minor", profile.getCapsuleMinor());
					modifyIntent.putExtra("user_school", profile.getSchoolName());
					modifyIntent.putExtra("school_code", profile.getSchoolCode());
					modifyIntent.putExtra("user_img", profile.getImageUrl());

					context.startActivity(modifyIntent);
				}
			});
			
		}
        
		return itemView;
	}

}
