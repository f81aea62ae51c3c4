// Stands in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo.cropper.CropImageActivity). Given no
// image it asks for one (ACTION_GET_CONTENT, image/*); it takes the crop its default crop window frames, the whole
// picture, writes it as a JPEG in the app's cache dir and returns its Uri with RESULT_OK. An image that can't be
// read returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE; no pick returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        } else {
            crop(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try {
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("Not an image: " + source);
            }
            // the default crop window frames the whole picture
            Bitmap cropped = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight());
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
