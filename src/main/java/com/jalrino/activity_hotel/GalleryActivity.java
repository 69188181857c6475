/*
 * Shows the gallery table in a three-column grid and adds pictures to it. The menu starts
 * ImageCropActivity in camera or gallery mode. The path it returns is stored with the current
 * time, and the adapter is refreshed from a full reread of the table. Reads, inserts and the
 * reread all go through the one DbHelperOperations instance.
 */
package com.jalrino.activity_hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity.BaseActivityChirag;
import com.jalrino.activity.ImageCropActivity;
import com.jalrino.adapter_hotel.GalleryAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.model_hotel.GalleryModel;
import com.jalrino.tools.Constants;
import com.jalrino.tools.DateFormat;

/**
 * The hotel grid's Gallery tile: the pictures kept in the gallery table, newest first, three to a
 * row. The menu adds one from the camera or the gallery (through ImageCropActivity), dated when it
 * is added.
 */
public class GalleryActivity extends BaseActivityChirag {
    private DbHelperOperations db;
    private GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setToolbar();
        setTitleName(getString(R.string.hotel_gallery));
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        db = new DbHelperOperations(this);
        RecyclerView rvGallery = findViewById(R.id.rvGallery);
        // The adapter starts with the whole table and is only ever given full rereads afterwards.
        galleryAdapter = new GalleryAdapter(this, R.layout.row_gallery, db.getGalleryList());
        rvGallery.setLayoutManager(new GridLayoutManager(this, 3));
        rvGallery.setAdapter(galleryAdapter);
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        PopupMenu popup = new PopupMenu(this, view);
        // The menu items get ids 1 and 2, and only id 1 is tested below.
        popup.getMenu().add(Menu.NONE, 1, 1, Constants.PicModes.CAMERA);
        popup.getMenu().add(Menu.NONE, 2, 2, Constants.PicModes.GALLERY);
        popup.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent(this, ImageCropActivity.class);
            // Any item other than id 1 starts gallery mode.
            intent.putExtra("ACTION", item.getItemId() == 1 ? Constants.IntentExtras.ACTION_CAMERA : Constants.IntentExtras.ACTION_GALLERY);
            startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_PIC);
            return true;
        });
        popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_UPDATE_PIC && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(Constants.IntentExtras.IMAGE_PATH);
            // Stores the returned path with the moment of adding, formatted "yyyy-MM-dd HH:mm:ss".
            // The id 0 is passed as given.
            db.insertGalleryList(new GalleryModel(0, path, DateFormat.applyFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
            // The whole table is read again after the insert rather than appending a single item.
            galleryAdapter.updateData(db.getGalleryList());
        }
    }
}
