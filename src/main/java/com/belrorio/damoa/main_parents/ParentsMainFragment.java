/*
 * Drives the parent's main screen: the inflated view only holds a notice panel that a button
 * toggles, while the rest of the screen is wired in onActivityCreated from views found in the host
 * activity's layout: the user name, profile picture, location-sharing prompt, shortcut buttons and
 * the family list. The family list is an ArrayList shared with FamilyListAdapter. loadFamilyList
 * empties it and refills it from the family.php reply sent through ApiClient.post2. It runs on
 * every onResume and whenever the refresh button is tapped. Stored preference values supply the
 * name, the profile image path, the member id and the loc_share flag.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.main.FamilyListAdapter;
import com.belrorio.damoa.main.LocationShareActivity;
import com.belrorio.damoa.model.FamilyProfile;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentsMainFragment extends BaseFragment {

    private TextView nickText;
    /**
     * profileImage shows either the locally scaled picture or the thumbnail fetched by
     * ImageLoader; familyRegImage is a hint whose visibility loadFamilyList sets from whether any
     * family member was loaded.
     */
    private ImageView profileImage, familyRegImage;
    /**
     * Read from preference mb_img; an empty string means no picture was chosen, and the default
     * drawable is used instead.
     */
    private String profileImagePath;
    //dpi
    private float density;
    //display options
    private DisplayImageOptions displayOptions;
    //imageloader
    private ImageLoader imageLoader;
    /**
     * Agreement prompt, visible only while the loc_share preference is false; its button opens
     * LocationShareActivity.
     */
    RelativeLayout childSafeAgreeLayout;
    Button agreementButton ;
    Button reportButton ;
    Button oneClickButton ;

    /**
     * Kept in a field because the safe_noti click listener reads and changes its visibility on
     * every tap.
     */
    FrameLayout safeLayout;

    private ListView familyListView;
    /**
     * Handed to familyAdapter in onActivityCreated; loadFamilyList changes this same list in place
     * and then calls notifyDataSetChanged so the list view redraws.
     */
    private ArrayList<FamilyProfile> familyList;
    private FamilyListAdapter familyAdapter;
    /**
     * Both floating buttons may be missing from the host layout, so they are null-checked before
     * listeners are attached.
     */
    private FloatingActionButton addFamilyButton;
    private FloatingActionButton refreshFamilyButton;


    public ParentsMainFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected of this fragment are called
        // and the location-share item appears in the app bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_child_safe, container, false);
        safeLayout = rootView.findViewById(R.id.safe_layout);
        Button safeButton = rootView.findViewById(R.id.safe_noti);

        safeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: GONE becomes VISIBLE; VISIBLE, or INVISIBLE if it were ever set, becomes
                // GONE.
                if(safeLayout.getVisibility() == View.GONE){
                    safeLayout.setVisibility(View.VISIBLE);
                }else{
                    safeLayout.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int isMenuId = item.getItemId();
        // Only the location-share item is handled here; returning true marks it consumed, and any
        // other id falls through to the superclass.
        if (isMenuId == R.id.action_view_loc) {//위치 공유
            //위치 공유 화면으로 이동
            Intent locIntent = new Intent(getActivity(), LocationShareActivity.class);
            startActivity(locIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //inflate 메뉴
        inflater.inflate(R.menu.menu_loc_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //my name
        nickText = ((TextView)getActivity().findViewById(R.id.text_mynick));
        //my profile
        profileImage = (ImageView)getActivity().findViewById(R.id.img_prof_location);
        //family registration hint
        familyRegImage = (ImageView)getActivity().findViewById(R.id.image_fam_reg);

        // Falls back to the app name when no mb_name is stored.
        nickText.setText(pref.getString("mb_name", getString(R.string.app_name)));

        childSafeAgreeLayout = (RelativeLayout) getActivity().findViewById(R.id.child_safe_agree);
        agreementButton = (Button) getActivity().findViewById(R.id.agreement_btn);
        reportButton = (Button) getActivity().findViewById(R.id.report);
        oneClickButton = (Button) getActivity().findViewById(R.id.oneclick);

        // The prompt is hidden once location sharing is on; with no stored value, the default
        // false shows it.
        if(pref.getBoolean("loc_share", false)){
            childSafeAgreeLayout.setVisibility(View.GONE);
        }else{
            childSafeAgreeLayout.setVisibility(View.VISIBLE);
        }

        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //위치 공유 화면으로 이동
                Intent locIntent = new Intent(getContext(), LocationShareActivity.class);
                startActivity(locIntent);
            }
        });


        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent locIntent = new Intent(getContext(), School119ReportActivity.class);
                startActivity(locIntent);
            }

        });

        oneClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the fixed web address to any app that handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://doran.edunet.net/main/mainForm.do"));

                startActivity(intent);
            }
        });


        imageLoader = ImageLoader.getInstance();

        //options for the profile images
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.profile_back_96)
                .showImageForEmptyUri(R.drawable.profile_back_96)
                .showImageOnFail(R.drawable.profile_back_96)
                .build();


        familyListView = (ListView)getActivity().findViewById(R.id.lv_fam_list);
        familyList = new ArrayList<FamilyProfile>();
        familyAdapter = new FamilyListAdapter(getActivity(), R.layout.list_family, familyList);
        familyListView.setAdapter(familyAdapter);

        //listener for the Plus button
        addFamilyButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_add_fam);
        if(addFamilyButton != null){
            addFamilyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), FamilyActivity.class));
                }
            });
        }

        refreshFamilyButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_refresh_fam);
        if(refreshFamilyButton != null){
            refreshFamilyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads from the server; loadFamilyList clears the list first, so repeated
                    // taps do not add rows twice.
                    loadFamilyList();
                }
            });
        }


        profileImagePath = pref.getString("mb_img", "");
        Bitmap profileBitmap;
        if(!profileImagePath.equals("")) { // user has a profile image
            // A path is stored but no file exists there, so the small version from
            // CommonUtil.getThumbnail is loaded instead.
            if (!new File(profileImagePath).exists()) { // saved image not found
                String thumbnailURL = CommonUtil.getThumbnail(profileImagePath); // get small profile image
                imageLoader.displayImage(thumbnailURL, profileImage, displayOptions, null); // load image
                // This early return skips the local 130dp scaling below, so the fetched thumbnail
                // is shown as ImageLoader delivers it.
                return;
            }
            profileBitmap = BitmapFactory.decodeFile(profileImagePath);
        }
        else { // get default profile image
            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_back_96);
        }
        // Both local branches end here: the decoded file or the default drawable is stretched to a
        // 130dp square.
        Bitmap scaledProfile = scaleProfileBitmap(profileBitmap);
        profileImage.setImageBitmap(scaledProfile);
    }

    /**
     * Stretches the bitmap to exactly 130dp by 130dp in pixels, scaling each axis on its own, so
     * the aspect ratio is not kept. Example: density 2.0 gives 260 px; a 520x390 bitmap gets
     * scales of 0.5 and about 0.667 and comes out 260x260. As a side effect it stores the screen
     * density in the density field.
     */
    private Bitmap scaleProfileBitmap(Bitmap bitmap){
        //resize to 130dp x 130dp
        Resources r = getResources();
        density = r.getDisplayMetrics().density;
        int curWidth = bitmap.getWidth();
        int curHeight = bitmap.getHeight();
        int newWidth = (int)(130*density);
        int newHeight = (int)(130*density);
        float scaleWidth = ((float) newWidth) / curWidth;
        float scaleHeight = ((float) newHeight) / curHeight;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true asks createBitmap to filter while scaling, which smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, curWidth, curHeight, matrix, true);
    }

    /**
     * Empties the shared list and redraws the view at once, then posts mb_id with action_type list
     * to family.php. The reply rebuilds familyList and decides whether the registration hint
     * shows.
     */
    private void loadFamilyList(){
        //clear current family list if necessary
        familyList.clear();
        familyAdapter.notifyDataSetChanged();
        //request the family list of the user's mb_id
        RequestParams params = new RequestParams();
        // A missing mb_id preference is sent as an empty string.
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("action_type", "list");
        ApiClient.post2("family.php", "member", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a plain "none" reply changes the screen. Because the list was cleared just
                // before the request, it is usually empty here, so the hint becomes visible; any
                // other failure leaves the screen as it is.
                if (responseString.equalsIgnoreCase("none")) {
                    if(familyList.size() > 0){
                        familyRegImage.setVisibility(View.GONE);
                    }else{
                        familyRegImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    int i;
                    // An empty array adds nothing and leaves the hint in its previous state.
                    int familyLength = response.length();
                    if (familyLength > 0) {
                        for (i = 0; i < familyLength; i++) {
                            JSONObject famObject = response.getJSONObject(i);

                            FamilyProfile newFamilyMem = new FamilyProfile();
                            newFamilyMem.setFamUserId(famObject.getString("mb_id"));
                            newFamilyMem.setFamName(famObject.getString("mb_name"));
                            newFamilyMem.setImageUrl(famObject.getString("mb_img"));
                            newFamilyMem.setFamType(famObject.getString("mb_type"));
                            // Entries built here always have capsule set to false.
                            newFamilyMem.setCapsule(false);
                            newFamilyMem.setLocShare(famObject.getString("loc_share"));
                            familyList.add(newFamilyMem);

                            // Notified once per row, so the list redraws after each added member.
                            familyAdapter.notifyDataSetChanged();
                        }

                        // The hint is hidden once at least one member has been added.
                        if(familyList.size() > 0){
                            familyRegImage.setVisibility(View.GONE);
                        }else{
                            familyRegImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (JSONException e) {
                    // A missing key in any row stops the loop: rows parsed before it stay in the
                    // list, and a toast reports the failure.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.fail_load_family, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume keeps the list current after returning from FamilyActivity or
        // any other screen.
        loadFamilyList();
    }

}
