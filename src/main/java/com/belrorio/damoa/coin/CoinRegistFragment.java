/*
 * Edits a registered coin's profile: its nickname, its school and a profile image. The image comes
 * either from the camera or from the gallery. A camera shot is taken with request 0, then cropped
 * in place with request 2. A gallery pick (request 1) is copied into the app's pictures folder.
 * After a gallery pick or a crop, the image path is saved to the local database and shown again
 * through ImageLoader. The school picker's result puts the school name in the text field and the
 * school code in the hint. Registering posts everything to coin_update.php and, on "success",
 * stores it locally and calls the host's profile_finish.
 */
package com.belrorio.damoa.coin;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.common.SchoolSelectActivity;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CoinRegistFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Host activity cast in onAttach and cleared in onDetach; it is told once a profile update
	 * succeeds.
	 */
	private CoinPreviewListener previewListener;

	private FragmentActivity host;
	private BeaconDevice device;
	private EditText nickInput, schoolInput;
	private ImageView profileImage;
	/**
	 * Path of the current profile image, set by the gallery and crop results and read by
	 * loadProfileImage.
	 */
	private String imagePath;
	/**
	 * Name of the camera file, set by takePhoto and read again by result cases 0 and 2 to rebuild
	 * the same path under damoa/Image.
	 */
	private String tempFileName;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * The captured photo's FileProvider URI, which crop uses as both input and output; a gallery
	 * pick replaces it with the file URI of its copy.
	 */
	private Uri imageUri;
	private static final int CROP_CAMERA_IMAGE = 2;
	/**
	 * Request code of the school picker; the camera uses 0, the gallery 1 and the crop 2.
	 */
	private static final int ACTICITY_SCHOOL = 1001;

	/**
	 * Copies in 4096-byte chunks until read returns -1, and returns true only when the whole copy
	 * and the output close succeeded. Any IOException on open, read, write or close gives false.
	 */
	public static boolean copyFile(File a_srcFile, File a_destFile) {
		boolean result = false;

		try {
			InputStream in = new FileInputStream(a_srcFile);
			try {
				OutputStream out = new FileOutputStream(a_destFile);
				try {
					byte[] buffer = new byte[4096];
					int bytesRead;
					while ((bytesRead = in.read(buffer)) >= 0) {
						out.write(buffer, 0, bytesRead);
					}
				} finally {
					out.close();
				}
				// Reached only after out.close() completed, so a failed close also leaves false.
				result = true;
			} catch (IOException e) {
				// copy failed, result stays false
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled camera, gallery, crop or school picker changes
		// nothing.
		if (resultCode != -1) {
			return;
		}
		// The folder is recreated if needed, so cases 0 and 2 resolve to the same directory that
		// takePhoto wrote into.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/damoa/Image";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		switch (requestCode) {
			case 0:
				filePath = file.getAbsolutePath();
				file = new File(filePath, this.tempFileName);
				// The authority must match the one takePhoto used, so the crop receives a URI for
				// the very file the camera filled.
				this.imageUri = FileProvider.getUriForFile(getActivity(),"com.belrorio.damoa.provider",file);
				Log.e("asvasv", this.imageUri.toString());
				crop(this.imageUri);
				return;
			case 1:
				{
					imageUri = data.getData();

					// If the picker returns no URI, the whole external images table is queried
					// newest-modified first, so the first row is the most recently changed image.
					Uri queryUri = imageUri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : imageUri;
					// The "_data" column holds the image's file system path, which is needed to
					// copy it as a File.
					String[] sCameraImageProjection = new String[] { "_data" };

					Cursor cursor = getActivity().getContentResolver().query(queryUri, sCameraImageProjection, null, null, "date_modified desc");
					File fileTemp = null;
					if ((cursor != null) && (cursor.getCount() >= 1)) {
						int columnIndex = cursor.getColumnIndexOrThrow("_data");
						cursor.moveToFirst();
						String uri = cursor.getString(columnIndex);
						cursor.close();
						fileTemp = new File(uri);
					}
					// Without a local file there is nothing to copy, so the image stays as it was.
					if (fileTemp == null) {
						return;
					}

					// The copy gets a fresh tmp_<millis>.jpg name in the app's own pictures
					// folder, so later picks do not overwrite earlier ones.
					String newFileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
					File rename = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), newFileName);
					imageUri = Uri.fromFile(rename);
					File out = new File(imageUri.getPath());
					// imagePath is set to the copy's path whatever copyFile returns;
					// loadProfileImage shows the default drawable when that file does not exist.
					copyFile(fileTemp,out);

					imagePath = out.getPath();
					Log.e("imageUrl",imagePath);

					break;
				}

			case CROP_CAMERA_IMAGE:
			{
				// The crop wrote its result over the captured file, so the saved path is the
				// camera file rebuilt from tempFileName.
				imagePath = new File(file.getAbsolutePath(), this.tempFileName).getPath();
				Log.e("imageUrl",imagePath);

				break;
			}
			
			case ACTICITY_SCHOOL:
			{
				// The name goes in the text and the code in the hint; regist_capsule sends the
				// hint as sc_code.
				SchoolProfile profile = (SchoolProfile)data.getSerializableExtra("school_object");
				schoolInput.setText(profile.getSchoolName());
				schoolInput.setHint(profile.getSchoolCode());
				
				return;
			}

			default:
				return;
		}

		// Only the gallery and crop cases reach this point; the path is stored as prof_image for
		// the device's member id and capsule id.
		ContentValues values = new ContentValues();
		values.put("prof_image", imagePath);
		this.databaseHelper.updateCapsuleImage(values, this.device.getMbId(),
				this.device.getCapsuleId());

		loadProfileImage();
	}

	/**
	 * Request code 1 routes the result to the gallery branch of onActivityResult.
	 */
	private void pickFromGallery() {
		Intent intent = new Intent("android.intent.action.PICK");
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, 1);
	}

	/**
	 * The device travels in the arguments Bundle, so onCreateView can read it back even after the
	 * fragment is recreated.
	 */
	public static CoinRegistFragment newInstance(BeaconDevice device) {
		CoinRegistFragment fragment = new CoinRegistFragment();

		Bundle args = new Bundle();
		args.putSerializable("device", device);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadProfileImage() {
		String uri = "drawable://" + R.drawable.profile_back_96;
		if (!this.imagePath.equals("")) {
			File file = new File(this.imagePath);
			Log.e("vasvas","file://" + this.imagePath);
			if (file.exists()) {
				Log.e("vasvas","file://" + this.imagePath);
				uri = "file://" + this.imagePath;
			}
		}
		this.imageLoader.displayImage(uri, this.profileImage,
				this.displayOptions, null);
	}

	/**
	 * Each shot gets a new timestamped name; the camera writes the full-size image to the
	 * FileProvider URI, and its result arrives with request code 0.
	 */
	private void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		this.tempFileName = ("tmp_" + String.valueOf(System
				.currentTimeMillis()) + ".jpg");

		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/damoa/Image";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// "output" is the MediaStore.EXTRA_OUTPUT key, telling the camera where to write the
		// picture.
		intent.putExtra("output",
				FileProvider.getUriForFile(getActivity(),"com.belrorio.damoa.provider",new File(file.getAbsolutePath(), this.tempFileName)));
		startActivityForResult(intent, 0);
		
	}

	/**
	 * Dialog item index 0 starts the camera and any other index opens the gallery.
	 */
	public void add_photo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.coin_profile_image);
		builder.setIcon(R.drawable.logo_60);
		builder.setItems(new String[] { "카메라", "갤러리" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickFromGallery();
						}
					}
				});
		builder.show();
	}

	/**
	 * Asks the system crop activity for a 250 by 250 square JPEG written back to imageUri. The
	 * second "output" extra replaces the first; when called from case 0, both are the same
	 * imageUri.
	 */
	public void crop(Uri photoUri) {

		// Flag 3 is read (1) plus write (2) URI permission, so the camera package can read and
		// overwrite the file.
		getActivity().grantUriPermission("com.android.camera", photoUri, 3);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(this.imageUri, "image/*");
		intent.addFlags(1);
		intent.addFlags(2);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", photoUri);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("output", this.imageUri);
		// Literal 2 equals CROP_CAMERA_IMAGE, which onActivityResult handles by saving the cropped
		// file's path.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These views are looked up through the activity, so the fragment's layout must already be
		// attached there.
		this.nickInput = ((EditText) getActivity().findViewById(R.id.editNick));
		this.profileImage = ((ImageView) getActivity().findViewById(
				R.id.image_profile));
		this.schoolInput = ((EditText) getActivity().findViewById(R.id.editSchool));

		// The search step's rows also hold a button_regist and are still attached while this
		// fragment replaces them, so the button is looked up in this fragment's own view.
		getView().findViewById(R.id.button_regist)
				.setOnClickListener(this);

		getActivity().findViewById(R.id.rl_photo)
				.setOnClickListener(this);
		
		// Opens the school picker on ACTION_DOWN. Returning false lets the EditText still handle
		// the touch; the switch below has no effect.
		schoolInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Intent i = new Intent(getActivity(),SchoolSelectActivity.class).putExtra("type","beacon");
					startActivityForResult(i,ACTICITY_SCHOOL);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				
				int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					break;        				                     
					case MotionEvent.ACTION_UP:
					break;                     
				}
				
				return false;
			}
		});


		this.imageLoader = ImageLoader.getInstance();

		// The default drawable is shown while loading, for an empty URI and on failure, so the
		// view is never left blank.
		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.profile_back_96)
				.showImageForEmptyUri(R.drawable.profile_back_96)
				.showImageOnFail(R.drawable.profile_back_96)
				.build();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws if the host does not implement CoinPreviewListener, because regist_capsule calls
		// it without checking.
		this.host = getActivity();
		try {
			this.previewListener = ((CoinPreviewListener) host);
		} catch (ClassCastException cce) {
			throw new ClassCastException(this.host.toString()
					+ " must implement CoinPreviewListener");
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.rl_photo)
		{
			add_photo();
		}
		else if(v.getId()== R.id.button_regist)
		{
			regist_capsule();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The device is read from the arguments each time the view is created.
		this.device = ((BeaconDevice) getArguments().getSerializable("device"));
		// ADJUST_PAN moves the window up when the keyboard opens, so the focused input stays
		// visible.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return inflater.inflate(R.layout.fragment_regist_coin, container, false);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.previewListener = null;
	}

	public void regist_capsule()
	{
		// Checks run in order: the nickname first, then a non-empty school, and the first failure
		// shows its message and stops.
		if (!CommonUtil.checkEditString(nickInput.getText().toString())) {
			Toast.makeText(getActivity(), getString(R.string.coin_nick_black), Toast.LENGTH_SHORT).show();
			return;
		}

		if (schoolInput.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), getString(R.string.coin_select_school), Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		// Falls back to an empty member id when none is stored in the preferences.
		params.put("mb_id", this.pref.getString("mb_id", ""));
		params.put("coin_id", this.device.getCapsuleId());
		params.put("device_major", this.device.getDeviceMajor());
		params.put("device_minor", this.device.getDeviceMinor());
		params.put("coin_nick", this.nickInput.getText().toString());
		params.put("school",this.schoolInput.getText().toString());
		// The hint holds the school code set by the picker; an empty school field has already
		// returned above.
		params.put("sc_code",this.schoolInput.getHint().toString());

		ApiClient.post("coin_update.php", "coin", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// getActivity() is null once the fragment has been detached before the
						// response arrives.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), getString(R.string.regist_capsule_failed), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only a body equal to "success", ignoring case, counts; any other body
						// does nothing.
						String response = new String(responseBody, 0,
								responseBody.length);
						if (response.equalsIgnoreCase("success")) {
							ContentValues values = new ContentValues();
							values.put("capsule_nick", nickInput.getText().toString());
							values.put("capsule_school",schoolInput.getText().toString());
							values.put("capsule_sccode",schoolInput.getHint().toString());

							// The local row is updated before the attachment check, so the change
							// is kept even if the screen has gone.
							databaseHelper.updateCapsuleNick(values, device.getMbId(), device.getCapsuleId());

							// A screen that was left meanwhile keeps the stored change, with no
							// message or next step.
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.regist_capsule_profile), Toast.LENGTH_SHORT).show();

							previewListener.profile_finish(device);
						}
					}
				});
	}

	/**
	 * Implemented by the host activity to move on once the profile is saved.
	 */
	public abstract interface CoinPreviewListener
	{
		public abstract void profile_finish(BeaconDevice beacon);
	}
}
