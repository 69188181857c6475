package com.jalrino.activity;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.tools.BitmapUtil;
import com.jalrino.tools.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets pictures for its caller: from the camera or the gallery, as the ACTION extra says
 * (Constants.IntentExtras), several from the gallery when isMultiSelect is set. Each picture is
 * cropped to its centred square and kept as a PNG file; the file path comes back under
 * "image-path" (a String, or a String[] when isMultiSelect) together with the isMultiSelect flag.
 */
public class ImageCropActivity extends AppCompatActivity {
    private static final int REQUEST_PICTURE = 1;
    private boolean isMultiSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMultiSelect = getIntent().getBooleanExtra(Constants.PicModes.IS_MULTI_SELECT, false);
        // Only on first creation, so a recreation while the picker is open does not launch a
        // second one.
        if (savedInstanceState == null) {
            Intent intent;
            if (Constants.IntentExtras.ACTION_CAMERA.equals(getIntent().getStringExtra("ACTION"))) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                // The gallery allows several pictures only when the caller asked for
                // isMultiSelect.
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiSelect);
            }
            startActivityForResult(intent, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            // The camera hands back a small bitmap in "data"; the gallery one or more content addresses.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                paths.add(keep((Bitmap) data.getExtras().get("data")));
            } else if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    paths.add(keep(read(clip.getItemAt(i).getUri())));
                }
            } else if (data.getData() != null) {
                paths.add(keep(read(data.getData())));
            }
        }
        paths.remove("");
        // Nothing read, or the picker was left: the caller gets RESULT_CANCELED with no extras.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent().putExtra(Constants.PicModes.IS_MULTI_SELECT, isMultiSelect);
            if (isMultiSelect) {
                result.putExtra(Constants.IntentExtras.IMAGE_PATH, paths.toArray(new String[0]));
            } else {
                // In single mode only the first path is returned.
                result.putExtra(Constants.IntentExtras.IMAGE_PATH, paths.get(0));
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private Bitmap read(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            // A picture that cannot be opened or decoded gives null, which keep turns into "".
            return null;
        }
    }

    /** The centred square of the picture, kept as a PNG file; its path, or "" when there is no picture. */
    private String keep(Bitmap picture) {
        if (picture == null) {
            return "";
        }
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // A 400×300 picture gives side 300, x offset (400 − 300) / 2 = 50 and y offset 0.
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        return BitmapUtil.getTempFile(BitmapUtil.getBytesFromBitmap(square));
    }
}
