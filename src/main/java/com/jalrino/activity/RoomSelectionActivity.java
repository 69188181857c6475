/*
 * Replaces a room's picture in four steps that share one field. actionProfilePic records the row
 * in imagePosition and starts a camera or content picker. onActivityResult turns the answer into
 * bytes and then a temporary file. uploadRoomImage posts that file as multipart data with the
 * room's server id and the stored user credentials. onCompleteResponse writes the image the server
 * returns into the database and into the adapter row. imagePosition must keep pointing at the same
 * entry of rooms from the picker's start until the upload answers.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.RoomSelectionRecyclerAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entRooms;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.BitmapUtil;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * The rooms of the current address: a room's name opens the rename dialog and its picture asks
 * for a new one from the camera or the gallery, which is uploaded and then shown and stored.
 */
public class RoomSelectionActivity extends BaseActivityChirag implements ApiRequestListener {

    private RecyclerView rv_room;
    private RoomSelectionRecyclerAdapter rv_adapter;
    private List<entRooms> rooms;
    private DbHelperOperations db;
    /**
     * The row whose picture is being replaced, from actionProfilePic until the upload answers.
     */
    private int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(this);
        setToolbar();
        setTitleName(getString(R.string.title_room_selection));
        tvSetting.setVisibility(View.GONE);
        rv_room = findViewById(R.id.rv_room);
        // rooms is handed to the adapter and is later indexed by imagePosition, so the list and
        // the adapter rows must keep the same order.
        rooms = db.getListOfRooms(true);
        rv_adapter = new RoomSelectionRecyclerAdapter(this, rooms);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.setAdapter(rv_adapter);
    }

    /**
     * Opens the camera or the gallery for the room at position; the picture comes back in
     * onActivityResult.
     */
    public void actionProfilePic(String action, int position) {
        // Saved before the picker starts because the result comes back in a separate callback that
        // carries no position.
        imagePosition = position;
        Intent intent;
        // Any action other than the camera constant opens the gallery picker.
        if (action.equals(Constants.IntentExtras.ACTION_CAMERA)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or an empty Intent ends here without a toast.
        if (requestCode != Constants.REQUEST_CODE_UPDATE_PIC || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera hands back a small bitmap in "data"; the gallery a content address.
        byte[] bytes = null;
        try {
            if (data.getData() != null) {
                // Reads the whole content in 8 KB chunks until read returns -1, and
                // try-with-resources closes the stream. For example, 20,000 bytes take three reads
                // of 8192, 8192 and 3616 bytes.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    bytes = out.toByteArray();
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bytes = BitmapUtil.getBytesFromBitmap((Bitmap) data.getExtras().get("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bytes == null) {
            ToastHelper.displayInfo("Image not found");
            return;
        }
        // The bytes pass through a temporary file because the multipart helper takes a file path.
        uploadRoomImage(BitmapUtil.getTempFile(bytes));
    }

    private void uploadRoomImage(String path) {
        // The parts are, in order: the image under the field "room_image", the server id of the
        // room at imagePosition, then user_id, parent_id and api_token from preferences.
        RestClient.post(this, RestClient.getEndPoint().UPDATE_ROOM_IMAGE(
                RestClient.getImage_MultipartFile(path, "room_image"),
                RestClient.getParam_Multipart(String.valueOf(rooms.get(imagePosition).getROOM_API_Id())),
                RestClient.getParam_Multipart(Preferences.getAppPrefString("user_id")),
                RestClient.getParam_Multipart(Preferences.getAppPrefString("parent_id")),
                RestClient.getParam_Multipart(Preferences.getAppPrefString("api_token"))), this);
    }

    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        // Only the image update answer is handled; any other completed URL is ignored.
        if (url.equals("user_rooms/update_image")) {
            JSONObject data = response.optJSONObject("data");
            // A response without a data object stores and shows an empty image string.
            String image = data != null ? data.optString("room_image") : "";
            db.updateRoomPhoto(image, rooms.get(imagePosition).getROOM_API_Id());
            rv_adapter.updateData(image, imagePosition);
        }
    }

    @Override
    public void onFailureResponse(String url, String message) {
        // On failure only the message is shown; the stored picture and the adapter row are left as
        // they were.
        ToastHelper.displayInfo(message);
    }
}
