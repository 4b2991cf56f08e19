/*
 * Edits the member profile: nickname and phone checks, a profile picture picked from the gallery,
 * and image crop and upload results. onCreate fills the fields from preferences and loads the
 * current picture from the server. A gallery pick is re-encoded as a JPEG in app storage and
 * queued in selectedFiles, and the modify button posts the nickname with that file. Other activity
 * results copy or crop an image under external storage, save its path as "mb_img", upload it and
 * redraw the picture from that path. Preferences, the ImageView and the loader options are shared
 * by these paths.
 */
package com.belrorio.damoa.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private EditText schoolEdit, gradeEdit;
    EditText nickEdit, phoneEdit;
    private ImageView profileImage;
    private Button modifyButton;

    /**
     * Files written by the gallery pick; only the first entry is sent. Each pick writes to the
     * same "<mb_id>.jpg" path, so that entry holds the latest picture.
     */
    ArrayList<File> selectedFiles = new ArrayList<File>();

    /**
     * Request code for add_photo; handled at the top of onActivityResult, apart from the switch on
     * the other codes.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    private Uri photoUri;
    private String photoFileName;
    private String imagePath;
    String schoolName;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Screen density, used by scaleBitmap to turn the 130 dp size into pixels.
     */
    private float density;

    @Override
    public void onClick(View v) {

        // Save runs only when the nickname is non-empty and the phone text passes
        // CommonUtil.isValidCellPhoneNumber; each failure shows its own alert instead.
        if (v.getId() == R.id.button_modify) {

            if (nickEdit.getText().toString().length() > 0) {

                if (CommonUtil.isValidCellPhoneNumber(phoneEdit.getText().toString())) {

                    RequestParams params = new RequestParams();
                    params.put("mb_id", pref.getString("mb_id", ""));
                    params.put("mb_name", nickEdit.getText().toString());
                    params.put("action_type", "update");
                    try {
                        // The picture is optional: with no pick, only the id, name and action type
                        // are sent.
                        if (selectedFiles.size() != 0){
                            params.put("profile_image", selectedFiles.get(0));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The phone number is checked here but not put in the request; the handler
                    // receives this activity for the response.
                    ApiClient.post2("member.php", "member", params, new ProfileUpdateResponseHandler(this));

                } else {

                    // Phone-format warning; its button listener gets this activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.join_warn_phone)
                            .setIcon(R.drawable.logo_60);
                    DialogInterface.OnClickListener listener = new ProfileCancelDialogListener(this);
                    builder.setPositiveButton(R.string.save_confirm, listener).show();

                }

            } else {

                // Empty-nickname warning; uses a retry listener rather than the cancel one above.
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.enter_nick)
                        .setIcon(R.drawable.logo_60);
                DialogInterface.OnClickListener listener = new ProfileRetryDialogListener(this);
                builder.setPositiveButton(R.string.save_confirm, listener).show();

            }

        }

        if (v.getId() == R.id.editSchool) {


        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new ProfileBackClickListener(this));
        }

        // Density is read once here and reused for every later scale.
        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
        density = dm.density;

        phoneEdit = (EditText) findViewById(R.id.editPhone);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Formats the number while it is typed; the field starts with the stored member id.
        phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        nickEdit = (EditText) findViewById(R.id.editNick);

        schoolEdit = (EditText) findViewById(R.id.editSchool);
        gradeEdit = (EditText) findViewById(R.id.editGrade);


        EditText editClass = (EditText) findViewById(R.id.editClass);

        phoneEdit.setText(pref.getString("mb_id", ""));
        nickEdit.setText(pref.getString("mb_name", ""));


        modifyButton = (Button) findViewById(R.id.button_modify);
        modifyButton.setOnClickListener(this);

        profileImage = (ImageView) findViewById(R.id.image_profile);

        imageLoader = ImageLoader.getInstance();
        // Options for the loader used in the upload callbacks when the saved image path is not a
        // local file; all three placeholder states show the default profile picture.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.profile_back_96)
                .showImageForEmptyUri(R.drawable.profile_back_96)
                .showImageOnFail(R.drawable.profile_back_96)
                .build();


        // Fetches "<mb_id>.jpg" from the server with memory and disk caching off, so a freshly
        // uploaded picture is not hidden by a cached copy; a failed load shows the default
        // picture.
        Glide.with(this)
                .load(new StringBuilder("https://dapp.example/member_img/")
                        .append(pref.getString("mb_id", ""))
                        .append(".jpg")
                        .toString())
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .error(R.drawable.profile_back_96)
                .fitCenter()
                .centerCrop()
                .into(profileImage);


    }

    /**
     * Resizes to a square of 130 dp per side, scaling width and height separately, so the aspect
     * ratio is not kept: at density 2 a 520x1040 bitmap gets scales 0.5 and 0.25 and becomes
     * 260x260.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {

        int maxDimension = (int) (130f * density);

        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) maxDimension) / sourceWidth;
        float scaleHeight = ((float) maxDimension) / sourceHeight;
        matrix.postScale(scaleWidth, scaleHeight);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);

        return bitmap;
    }

    //갤러리에서 이미지 선택
    public void add_photo(View view) {
        // The result comes back to onActivityResult with REQUEST_CODE_PICK_IMAGE and the picked
        // content URI.
        Intent gallary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallary, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Copies the whole file through channels, overwriting destFile; a missing source is not an
     * error and nothing is copied.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();

        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }
    }

    //이미지를 크롭하기 위한 사용자 정의 메소드
    public void crop(Uri photo) {
        // Grants the camera package read and write access to the URI so it can read the image and
        // write the crop back.
        grantUriPermission("com.android.camera", photo, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photo, "image/*"); //크롭할 이미지와 타입을 정한다.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Asks for a 1:1 crop scaled to 250x250 JPEG, written to the same URI it read from; the
        // result arrives as request 105.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); //Aspect - 즉 썸네일의 비율을 1:1로한다. *주의 다른 비율로 하려면 Output의 값도 바꾸어 주어야 한다.
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);  //Output - 되돌려 받는 이미지의 크기를 250픽셀로 한다.
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
        startActivityForResult(intent, 105);
    }

    /**
     * Turns a content URI into a file path through the media DATA column of the first row; when
     * the query returns no cursor, the URI's own path is used.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
            cursor.close();
        }

        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs for a gallery pick whatever the result code, as long as data came back; any failure
        // while decoding or writing is swallowed and nothing is queued.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && intent != null) {

            Uri uri = intent.getData();
            Glide.with(this).load(uri).centerInside().into(profileImage);
            String mb_id = pref.getString("mb_id", "");
            Bitmap b = null;
            try {
                b = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // App-specific pictures directory on external storage, created when absent.
                File sdCardPath = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
                if (!sdCardPath.exists())
                    sdCardPath.mkdirs();
                // Named by member id, so each new pick replaces the previous file and matches the
                // server's "<mb_id>.jpg" naming.
                File file = new File(sdCardPath, mb_id + ".jpg");
                FileOutputStream stream = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                // Queued for the modify button, which sends only the first entry.
                selectedFiles.add(file);
            } catch (Exception e) {
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Cancel toast for any request that did not take the gallery-pick branch above.
            Toast.makeText(this, "취소", Toast.LENGTH_SHORT).show();
        }


        // Only successful results reach the switch; a successful gallery pick matches no case and
        // stops there.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Shared folder for the crop and copy cases; created on demand before any case builds a
        // path in it.
        File extSotrageDir = Environment.getExternalStorageDirectory();
        File file = new File(extSotrageDir, "damoa/Image");

        if (!file.exists()) {
            file.mkdirs();
        }

        switch (requestCode) {
            // Wraps the stored photo in a content URI through the app's FileProvider authority
            // before cropping, since the crop app needs a URI it can open.
            case 102: //저장된 이미지를 바로 크롭
                File f = new File(file.getAbsolutePath(), photoFileName);
                crop(FileProvider.getUriForFile(this, "com.belrorio.damoa.provider", f));
                break;

            // Copies the chosen image into the app folder under photoFileName first, so the crop
            // writes to that copy and not the original; a copy failure is only logged and the crop
            // is skipped.
            case 101: //선택한 이미지를 복사한 뒤 크롭
                if (intent != null) {
                    File t = new File(getRealPathFromURI(intent.getData()));
                    File f2 = new File(file.getAbsolutePath(), photoFileName);
                    Log.e("photo", intent.getData().getPath());

                    try {
                        copyFile(t, f2);
                        crop(FileProvider.getUriForFile(this, "com.belrorio.damoa.provider", f2));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Crop finished: the cropped file's path becomes "mb_img" before the upload, and the
            // success callback reads it back.
            case 105:
                if (intent != null) {

                    try {
                        File f3 = new File(file.getAbsolutePath(), photoFileName);
                        editor.putString("mb_img", f3.getPath());
                        editor.commit();

                        RequestParams params = new RequestParams();
                        params.put("mb_id", pref.getString("mb_id", ""));

                        File f4 = new File(f3.getPath());
                        try {
                            params.put("profile_image", f4);
                        } catch (FileNotFoundException es) {
                            es.printStackTrace();
                        }

                        // Uploaded with post2; on success the picture is redrawn from "mb_img",
                        // and a failed upload leaves the view unchanged.
                        ApiClient.post2("profile_image_update.php", "member", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                imagePath = pref.getString("mb_img", "");

                                Bitmap bitmap;
                                // Three outcomes: empty path shows the default drawable; a path
                                // with no local file is treated as remote and passed to the loader
                                // as a thumbnail URL, returning early; an existing file is decoded
                                // and scaled.
                                if (!imagePath.equals("")) {
                                    File f = new File(imagePath);
                                    if (!f.exists()) {
                                        String imageURL = CommonUtil.getThumbnail(imagePath);
                                        imageLoader.displayImage(imageURL, profileImage, displayOptions, null);
                                        return;
                                    } else {
                                        bitmap = BitmapFactory.decodeFile(imagePath);
                                    }
                                } else {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_back_96);
                                }

                                bitmap = scaleBitmap(bitmap);
                                profileImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // School search result: fills the school field and moves focus to the grade field.
            case 104:
                SchoolProfile schoolObject = (SchoolProfile) intent.getSerializableExtra("school_object");
                schoolName = schoolObject.getSchoolName();
                String schoolCode = schoolObject.getSchoolCode();
                schoolEdit.setText(schoolName);
                gradeEdit.requestFocus();
                break;
            // Camera capture: stores the path of photoUri as "mb_img" and uploads it with post
            // instead of post2, then redraws the same way as the crop case.
            case 103:
                String capturePath = photoUri.getPath();
                editor.putString("mb_img", capturePath);

                editor.commit();

                RequestParams params = new RequestParams();
                params.put("mb_id", pref.getString("mb_id", ""));

                File f5 = new File(capturePath);
                try {
                    params.put("profile_image", f5);
                } catch (FileNotFoundException es) {
                    es.printStackTrace();
                }
                ApiClient.post("profile_image_update.php", "member", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        imagePath = pref.getString("mb_img", "");

                        Bitmap bitmap;
                        if (!imagePath.equals("")) {
                            File f = new File(imagePath);
                            if (!f.exists()) {
                                String imageURL = CommonUtil.getThumbnail(imagePath);
                                imageLoader.displayImage(imageURL, profileImage, displayOptions, null);
                                return;
                            } else {
                                bitmap = BitmapFactory.decodeFile(imagePath);
                            }
                        } else {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_back_96);
                        }

                        bitmap = scaleBitmap(bitmap);
                        profileImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

                break;
        }


    }

}
