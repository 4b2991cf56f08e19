/*
 * Edits a registered coin's nickname, school and profile photo, then saves the changes to the
 * server and the local database. Coin identity and current values arrive as intent extras in
 * onCreate. Photos come from two paths. The camera writes to a timestamped temp file, which is
 * passed to a crop activity and then stored. A gallery pick is copied into app storage and stored.
 * onActivityResult tells the steps apart by request code: 0 camera, 1 gallery, 2 crop, 1001 school
 * picker. tempFileName links the camera, crop and store steps and is kept across recreation
 * through the saved instance state. The school code travels in the school field's hint and is sent
 * as sc_code.
 */
package com.belrorio.damoa.coin;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.common.SchoolSelectActivity;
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

public class ModifyCoinActivity extends BaseActivity implements View.OnClickListener {

    private EditText nickEdit;
    private EditText schoolEdit;

    private ImageView profileImage;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private String major;
    private String minor;
    private String userId;
    private String userName;
    private String school;
    private String imagePath;
    private String schoolCode;

    private String tempFileName;
    private Uri imageUri;

    /**
     * Copies in 4096-byte chunks until read returns -1. Returns true only if the copy and both
     * closes succeed; any IOException, including one while opening a file, gives false. The output
     * stream is closed before the input stream.
     */
    public static boolean copyFile(File srcFile, File destFile){
        boolean result = false;
        try{
            InputStream in = new FileInputStream(srcFile);
            try{
                OutputStream out = new FileOutputStream(destFile);

                try{
                    byte[] buf = new byte[4096];
                    int len;

                    while((len = in.read(buf)) >= 0){
                        out.write(buf,0,len);
                    }

                    result = true;
                }finally {
                    out.close();
                }
            }finally {
                in.close();
            }
        }catch (IOException e){
            result = false;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera, gallery, crop or school pick leaves every field and the stored image
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Every branch shares the damoa/Image folder under external storage, so it is created here
        // before the camera or crop file is resolved.
        File extStorage = Environment.getExternalStorageDirectory();
        File imageDir = new File(extStorage, "damoa/Image");

        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        switch (requestCode) {
            case 0: // camera
                // Rebuilds the content URI for the file takePhoto asked the camera to fill, using
                // tempFileName. It stores the URI in imageUri before crop, because crop reads
                // imageUri as its input and as one of its outputs.
                imageUri = FileProvider.getUriForFile(ModifyCoinActivity.this, "com.belrorio.damoa.provider", new File(imageDir.getAbsolutePath(), tempFileName));
                Log.e("asvasv", imageUri.toString());
                crop(imageUri);
                break;
            case 1: // gallery
                imageUri = data.getData();

                // With no returned URI, it queries the whole external images collection sorted
                // newest first, so the first row is the most recently modified image.
                Uri selectedUri = (imageUri == null) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : imageUri;
                String[] filePath = { MediaStore.Images.Media.DATA };

                File originalFile = null;

                Cursor cursor = getContentResolver().query(selectedUri, filePath, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
                if (cursor != null && cursor.getCount() >= 1) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String uriString = cursor.getString(column_index);
                    cursor.close();

                    originalFile = new File(uriString);
                }

                // If the query gives no row, or a null cursor, the branch stops without touching
                // imagePath or the database.
                if (originalFile == null) {
                    break;
                }

                // The copy goes to the app's own pictures folder under a millisecond timestamp
                // name, for example tmp_1700000000000.jpg. The profile then points at the copy,
                // not at the gallery file.
                String imageName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName);
                imageUri = Uri.fromFile(imgFile);

                File cropFile = new File(imageUri.getPath());

                copyFile(originalFile, cropFile);

                imagePath = cropFile.getPath();

                Log.e("imageUrl", imagePath);

                ContentValues values = new ContentValues();
                values.put("prof_image", imagePath);

                // The path is saved locally under prof_image, keyed by the stored member id (or
                // "default" if none) and this coin's id.
                databaseHelper.updateCapsuleImage(values, pref.getString("mb_id", "default"), userId);

                updateProfileImage();
                break;
            case 2: // crop
                // The crop was told to write back over the camera temp file, so the stored path is
                // that same file in damoa/Image.
                imagePath = new File(imageDir.getAbsolutePath(), tempFileName).getPath();

                Log.e("imageUrl", imagePath);

                ContentValues values1 = new ContentValues();
                values1.put("prof_image", imagePath);

                databaseHelper.updateCapsuleImage(values1, pref.getString("mb_id", "default"), userId);

                updateProfileImage();
                break;
            case 1001:
                SchoolProfile schoolObj = (SchoolProfile) data.getSerializableExtra("school_object");
                // The picker's name fills the visible text and its code goes into the hint, which
                // regist_capsule later sends as sc_code.
                schoolEdit.setText(schoolObj.getSchoolName());
                schoolEdit.setHint(schoolObj.getSchoolCode());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_coin);

        // Restores the temp name so that a camera or crop result delivered after recreation still
        // finds its file.
        if (savedInstanceState != null) {
            tempFileName = savedInstanceState.getString("temp_file_name");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new CloseActivityListener(ModifyCoinActivity.this));
        }

        userId = getIntent().getStringExtra("user_id");
        major = getIntent().getStringExtra("major");
        minor = getIntent().getStringExtra("minor");
        userName = getIntent().getStringExtra("user_name");
        school = getIntent().getStringExtra("user_school");
        schoolCode = getIntent().getStringExtra("school_code");
        imagePath = getIntent().getStringExtra("user_img");

        nickEdit = (EditText) findViewById(R.id.editNick);
        schoolEdit = (EditText) findViewById(R.id.editSchool);

        profileImage = (ImageView) findViewById(R.id.image_profile);

        findViewById(R.id.button_regist).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);

        nickEdit.setText(userName);
        schoolEdit.setText(school);
        schoolEdit.setHint(schoolCode);

        schoolEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the school picker on each press, with type "beacon". Returning false
                // leaves the touch for the view's own handling.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(ModifyCoinActivity.this, SchoolSelectActivity.class)
                            .putExtra("type", "beacon");

                    startActivityForResult(intent, 1001);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

                return false;
            }
        });

        imageLoader = ImageLoader.getInstance();
        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.profile_back_96)
                .showImageForEmptyUri(R.drawable.profile_back_96)
                .showImageOnFail(R.drawable.profile_back_96)
                .build();

        // Shows the image from the user_img extra, or the placeholder if that file is missing.
        updateProfileImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("temp_file_name", tempFileName);
    }

    private void updateProfileImage() {
        String imageResource = "drawable://" + R.drawable.profile_back_96;

        if (imagePath != null && !imagePath.equals("") && new File(imagePath).exists()) {
            imageResource = "file://" + imagePath;
        }

        imageLoader.displayImage(imageResource, profileImage, displayOptions, null);
    }

    private void takePhoto() {
        // The timestamped name is kept in a field because the camera result carries no file path;
        // onActivityResult rebuilds the path from it.
        tempFileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File extStorage = Environment.getExternalStorageDirectory();
        File imageDir = new File(extStorage, "damoa/Image");

        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        // The provider authority must match the one used in onActivityResult, or the two URIs
        // would not refer to the same file.
        Uri tempUri = FileProvider.getUriForFile(this, "com.belrorio.damoa.provider", new File(imageDir.getAbsolutePath(), tempFileName));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        startActivityForResult(intent, 0);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The result comes back under request code 1 with the chosen image URI in the data.
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);

        startActivityForResult(intent,1);
    }

    public void add_photo(){

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

        alt_bld.setTitle(R.string.coin_profile_image);
        alt_bld.setIcon(R.drawable.logo_60);

        String items[] = {"카메라", "갤러리"};

        alt_bld.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Index 0, the first entry, starts the camera flow; any other index starts the
                // gallery flow.
                if(item == 0){
                    takePhoto();
                }else{
                    pickPhoto();
                }
            }

        });

        alt_bld.show();
    }

    public void crop(Uri photoUri) {
        // Gives the system camera package read and write access to the URI so it can read the
        // photo and write the crop over it.
        grantUriPermission("com.android.camera", photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        final Intent cropIntent = new Intent("com.android.camera.action.CROP");

        // Uses the imageUri field, not photoUri, as the input; the camera branch sets both to the
        // same URI before calling here.
        cropIntent.setDataAndType(imageUri, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");
        // Asks for a square 1:1 crop scaled to 250 by 250 pixels, saved as JPEG at the given URI.
        // The result arrives under request code 2.
        cropIntent.putExtra("outputX", 250);
        cropIntent.putExtra("outputY", 250);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("output", photoUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(cropIntent, 2);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_photo) {
            add_photo();
        } else if (v.getId() == R.id.button_regist) {
            regist_capsule();
        }
    }

    /**
     * Sends the edited nickname and school to coin_update.php and, on a plain "success" reply,
     * writes them to the local database and closes the screen. Any other reply text does nothing.
     * A network failure shows a toast and keeps the screen open.
     */
    public void regist_capsule() {

        String etNick = nickEdit.getText().toString();

        // Stops before any request when CommonUtil.checkEditString rejects the nickname.
        if (!CommonUtil.checkEditString(etNick)) {
            Toast.makeText(this, "닉네임은 공백없이 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("coin_id", userId);
        params.put("device_major", major);
        params.put("device_minor", minor);
        params.put("coin_nick", nickEdit.getText().toString());
        params.put("school", schoolEdit.getText().toString());
        // The school code is read from the hint, which onCreate or the school picker fills.
        params.put("sc_code", schoolEdit.getHint().toString());

        ApiClient.post("coin_update.php", "coin", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody, 0, responseBody.length);

                if (result.equalsIgnoreCase("success")) {
                    ContentValues values = new ContentValues();
                    values.put("capsule_nick", nickEdit.getText().toString());
                    values.put("capsule_school", schoolEdit.getText().toString());
                    // The local row is keyed by the stored member id (empty if none) and this
                    // coin's id.
                    databaseHelper.updateCapsuleNick(values, pref.getString("mb_id", ""), userId);

                    Toast.makeText(getBaseContext(), R.string.regist_capsule_profile, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Toast.makeText(getBaseContext(), getString(R.string.regist_capsule_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
