/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it to a square, and
 * returns the file's absolute path as photo_path. The camera path first asks for the CAMERA
 * permission. Both paths end in onActivityResult, which calls cropOrReturn and, once a crop has
 * run, returnPhoto. Every image is written into the app's files directory and handed to other apps
 * as a FileProvider URI. Any cancelled or failed step returns RESULT_CANCELED and closes the
 * screen.
 */
package com.pelterex.htjf.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像：拍照或从相册选择，cropPhoto为true时再裁剪；返回 photo_path
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * CAMERA serves both as the permission request code and as the camera result code; the two
     * arrive in different callbacks, so they do not clash.
     */
    private static final int CAMERA = 1, GALLERY = 2, CROP = 3;
    private boolean cropPhoto;
    /**
     * The file the current step writes to: first the camera target or gallery copy, then the crop
     * output. onActivityResult reads it when the other app returns.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pic_activity);
        cropPhoto = getIntent().getBooleanExtra("cropPhoto", false);
        findViewById(R.id.takePhoto).setOnClickListener(this);
        findViewById(R.id.pickPhoto).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhoto:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA);
                } else {
                    takePhoto();
                }
                break;
            case R.id.pickPhoto:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, GALLERY);
                break;
            // The cancel button, and any other click, ends with RESULT_CANCELED.
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is refused, nothing happens and the screen stays open.
        if (requestCode == CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    private void takePhoto() {
        photo = newFile("photo_");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(photo));
        // The grant flags let the camera app write to the FileProvider URI.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked first, so a cancelled camera, gallery or crop step all end the same way.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == CAMERA) {
            cropOrReturn(photo);
        } else if (requestCode == GALLERY) {
            // Copies the picked content into a file of this app's own, which the crop and the
            // returned path then use.
            photo = newFile("photo_");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // Any failure while opening or copying cancels, including a result that carries no
                // data.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            cropOrReturn(photo);
        } else if (requestCode == CROP) {
            returnPhoto(photo);
        }
    }

    private void cropOrReturn(File src) {
        if (!cropPhoto) {
            returnPhoto(src);
            return;
        }
        // The crop writes to a new crop_ file, so the source photo is left as it is.
        photo = newFile("crop_");
        Uri out = uriOf(photo);
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(uriOf(src), "image/*");
        crop.putExtra("crop", "true");
        crop.putExtra("scale", true);
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", 800);
        crop.putExtra("outputY", 800);
        crop.putExtra("return-data", false);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        crop.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // The output URI also goes into the ClipData so the grant flags cover it, not just the
        // data URI.
        crop.setClipData(ClipData.newRawUri("output", out));
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(crop, CROP);
        } catch (ActivityNotFoundException e) {
            // When no app handles the crop action, the uncropped file is returned.
            returnPhoto(src);
        }
    }

    private void returnPhoto(File f) {
        Intent result = new Intent();
        result.putExtra("photo_path", f.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private File newFile(String prefix) {
        return new File(getFilesDir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri uriOf(File f) {
        // The authority must match a FileProvider declared for the files directory, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", f);
    }
}
