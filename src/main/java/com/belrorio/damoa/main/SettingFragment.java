/*
 * Shows the user's nickname and profile picture, and opens the matching screen when one of seven
 * settings rows is tapped. onActivityCreated looks up the two views and prepares the image loader;
 * onResume, which the lifecycle runs after it, reads the "mb_img" and "mb_name" preferences on
 * each return, so changes saved by other screens appear here. The picture comes from a local file,
 * a remote thumbnail or the bundled default image. Local and default bitmaps are resized by
 * scaleToProfileSize.
 */
package com.belrorio.damoa.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.family.FamilyActivity;
import com.belrorio.damoa.notice.SchoolListActivity;
import com.belrorio.damoa.setting.NoticeActivity;
import com.belrorio.damoa.setting.ProfileActivity;
import com.belrorio.damoa.setting.QnaActivity;
import com.belrorio.damoa.setting.SettingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.image.display.helper.UiHelper;

import java.io.File;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private TextView nicknameView;
    private ImageView profileImage;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;


    @Override
    public void onResume() {
        super.onResume();

        // pref is inherited from BaseFragment. The empty-string default means no picture is
        // stored, which selects the bundled default image in the else branch.
        String thumb_str = pref.getString("mb_img", "");
        Bitmap bmp;

        if (!thumb_str.equals("")) {
            // A path that exists on the device is decoded directly. Any other non-empty value is
            // passed to CommonUtil.getThumbnail to build the address.
            File file = new File(thumb_str);

            // Not a local file: load the remote thumbnail instead
            if (!file.exists()) {
                String url = CommonUtil.getThumbnail(thumb_str);
                // The loader fetches asynchronously and draws into profileImage using the options
                // built in onActivityCreated; this path does no scaling here.
                imageLoader.displayImage(url, profileImage, imageOptions, null);
            } else {
                bmp = BitmapFactory.decodeFile(thumb_str);
                bmp = this.scaleToProfileSize(bmp);
                profileImage.setImageBitmap(bmp);
            }
        } else {
            // The default picture goes through the same scaling as a local file, so both show at
            // the same size.
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.profile_back_96);
            bmp = scaleToProfileSize(bmp);
            profileImage.setImageBitmap(bmp);
        }

        // An absent name shows as empty text.
        nicknameView.setText(pref.getString("mb_name", ""));
    }

    /**
     * Resizes any bitmap to a square of 130 density-independent pixels, scaling each axis
     * separately, so a non-square source is stretched. For example, at density 2.0 size is 260,
     * and a 96x96 source gets a factor of 260/96 ≈ 2.71 on both axes, giving 260x260. src must be
     * non-null.
     */
    private Bitmap scaleToProfileSize(Bitmap src) {
        float sDensity = getActivity().getResources().getDisplayMetrics().density;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int size = (int) (sDensity * 130);
        Matrix m = new Matrix();
        m.postScale((float) size / srcWidth, (float) size / srcHeight);
        // The filter flag smooths the result when the source is enlarged.
        Bitmap scaledBitmap = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, m, true);

        return scaledBitmap;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up through the activity's view hierarchy, which already contains this fragment's
        // view at this point, so these ids must be unique across the activity.
        nicknameView = (TextView) getActivity().findViewById(R.id.text_nickname);

        profileImage = (ImageView) getActivity().findViewById(R.id.img_profile);
        // ImageLoader is a shared singleton, so this fragment keeps only a reference to it.
        imageLoader = ImageLoader.getInstance();
        imageOptions = UiHelper.createDisplayOptions(true, true, R.drawable.profile_back_96, R.drawable.profile_back_96, R.drawable.profile_back_96);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_setting, container, false);

        // Every row uses this fragment as its listener, and onClick tells them apart by view id.
        mView.findViewById(R.id.layout_notice).setOnClickListener(this);
        mView.findViewById(R.id.layout_profile).setOnClickListener(this);
        mView.findViewById(R.id.layout_add_family).setOnClickListener(this);
        mView.findViewById(R.id.layout_board).setOnClickListener(this);
        mView.findViewById(R.id.layout_help).setOnClickListener(this);
        mView.findViewById(R.id.layout_func_setting).setOnClickListener(this);
        mView.findViewById(R.id.layout_location_setting).setOnClickListener(this);

        return mView;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_notice:
                intent = new Intent(getActivity(), NoticeActivity.class);
                break;
            case R.id.layout_profile:
                intent = new Intent(getActivity(), ProfileActivity.class);
                break;
            case R.id.layout_add_family:
                intent = new Intent(getActivity(), FamilyActivity.class);
                break;
            case R.id.layout_func_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            case R.id.layout_help:
                intent = new Intent(getActivity(), QnaActivity.class);
                break;
            case R.id.layout_board:
                intent = new Intent(getActivity(), SchoolListActivity.class);
                // Only the board row passes an extra, flagging that SchoolListActivity was opened
                // from here.
                intent.putExtra("from_main", true);
                break;
            case R.id.layout_location_setting:
                intent = new Intent(getActivity(), LocationShareActivity.class);
                break;
            default:
                // Any other id returns early, so no activity is started and intent is never read
                // unassigned.
                return;
        }
        startActivity(intent);
    }
}
