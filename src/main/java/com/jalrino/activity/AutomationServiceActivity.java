/*
 * Builds a service request in which the user picks a room from a horizontal list, attaches images
 * in a five-slot grid and optionally a video, types a message, and posts everything as one
 * multipart request. The image slots live in imageList, five strings where an empty string marks a
 * free slot. The picker dialog, the crop screen result and the delete flow all fill or clear those
 * slots, and setImageListAdapter pushes the list to the grid. The chosen room is the adapter's pos
 * field, read only at submit time. A successful response resets the form to five empty slots.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.adapter.ImageCaptureAdapter;
import com.jalrino.adapter.RoomGridAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entRooms;
import com.jalrino.fragment.PicModeSelectDialogFragment;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.CenterZoomLayoutManager;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;
import com.jalrino.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as its own pick-mode listener and API response listener, so dialog choices and network
 * results come back to methods of this activity.
 */
public class AutomationServiceActivity extends BaseActivityChirag implements PicModeSelectDialogFragment.IPicModeSelectListener, ApiRequestListener {
    private boolean hidden = true;
    private WheelView wvRoomModAppl;
    /**
     * Local database helper, used here only once, to load the room list in bindViewControl.
     */
    private DbHelperOperations db;
    private EditText edtChatBox;
    private TextView tvVideoUrl;
    private TextView tvMaxImage;
    private CardView layAttachment;
    private ImageView ivAttachment;
    private RecyclerView rvImageList;
    private RecyclerView rvRoomList;
    /**
     * Rooms loaded from the local database. The same list backs roomGridAdapter, so the adapter's
     * pos indexes straight into it at submit.
     */
    private List<entRooms> roomsList;
    /**
     * Image slots. Entries are only ever replaced with set(), never added or removed, so the list
     * keeps its five entries until onCompleteResponse swaps in a fresh one.
     */
    private List<String> imageList;
    private List<String> tempList;
    private RoomGridAdapter roomGridAdapter;
    private ImageCaptureAdapter imageCaptureAdapter;
    /**
     * Request code that routes the video picker result in onActivityResult, apart from code 1 used
     * for the crop screen.
     */
    private static final int REQUEST_CODE_PICK_VIDEO = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automation_service);
        setToolbar();
        updateToolbar();
        // Must run after setContentView, because it looks up views from that layout.
        bindViewControl();
    }

    private void updateToolbar() {
        tvSetting.setVisibility(View.GONE);
        setTitleName("Service");
    }

    private void bindViewControl() {
        wvRoomModAppl = findViewById(R.id.wvRoomModAppl);
        rvImageList = findViewById(R.id.rvImageList);
        rvRoomList = findViewById(R.id.rvRoomList);
        tvVideoUrl = findViewById(R.id.tvVideoUrl);
        tvMaxImage = findViewById(R.id.tvMaxImage);
        edtChatBox = findViewById(R.id.edtChatBox);

        db = new DbHelperOperations(this);
        // Loads the room list before the adapter is built, since setRoomListAdapter wraps this
        // exact list.
        roomsList = db.getListOfRooms(true);
        imageList = new ArrayList<>(5);
        // Pre-fills five empty strings so every grid cell exists as a free slot from the start.
        imageList.add("");
        imageList.add("");
        imageList.add("");
        imageList.add("");
        imageList.add("");
        // On this first call the adapter is still null, so the grid is created and the counter
        // label is not yet written.
        setImageListAdapter();
        imageListClickListener();
        setRoomListAdapter(roomsList);
        roomListClickListener();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvVideoUrl:
                picVideo();
                break;
            case R.id.btnSubmit:
                // Sends only when the message box has text. An empty message does nothing and
                // shows no notice, even if images or a video are attached.
                if (!edtChatBox.getText().toString().isEmpty())
                    addServiceApi();
                break;
        }
    }

    private void addServiceApi() {
        RequestBody userId = RestClient.getParam_Multipart(Preferences.getAppPrefString("user_id"));
        RequestBody parentId = RestClient.getParam_Multipart(Preferences.getAppPrefString("parent_id"));
        RequestBody apiToken = RestClient.getParam_Multipart(Preferences.getAppPrefString("api_token"));
        RequestBody chat = RestClient.getParam_Multipart(edtChatBox.getText() + "");
        // The address id falls back to 0 when no value is stored.
        RequestBody addressId = RestClient.getParam_Multipart(String.valueOf(Preferences.getAppPrefInt("address_id", 0)));
        // Needs at least one room and a valid roomGridAdapter.pos, because it indexes roomsList
        // directly.
        RequestBody room_id = RestClient.getParam_Multipart(String.valueOf(roomsList.get(roomGridAdapter.pos).getROOM_API_Id()));

        // The loading dialog stays up until onCompleteResponse dismisses it for this endpoint.
        DialogUtils.loadingDialog(this, "Sending...");
        // Passes this activity as listener, so the result returns through onCompleteResponse keyed
        // by the endpoint type.
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().addService(userId,parentId,apiToken,room_id,addressId,chat,getImageArrMultipart(),getVideoMultipart(tvVideoUrl.getText().toString())),this);
    }

    // getting image array part
    private MultipartBody.Part[] getImageArrMultipart() {
        // Returns null only if imageList is empty, which the five-slot setup does not allow. The
        // array length therefore matches the slot count, and every part uses the field name
        // user_images.
        MultipartBody.Part[] imageArr = null;
        if (imageList.size() > 0) {
            imageArr = new MultipartBody.Part[imageList.size()];
            for (String filePath : imageList) {
                imageArr[imageList.indexOf(filePath)] = RestClient.getImage_MultipartFile(filePath, "user_images");
            }
        }
        return imageArr;
    }
    /**
     * Sends the path shown in tvVideoUrl under the field name video_file. That text is empty when
     * no video was chosen or the chosen one was rejected.
     */
    private MultipartBody.Part getVideoMultipart(String videoUrl){
        return RestClient.getImage_MultipartFile(videoUrl,"video_file");
    }

    private void setRoomListAdapter(List<entRooms> roomList) {
        roomGridAdapter = new RoomGridAdapter(this, roomList);
        rvRoomList.setLayoutManager(new CenterZoomLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvRoomList.setAdapter(roomGridAdapter);
    }

    private void roomListClickListener() {
        rvRoomList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped position on the adapter and redraws so the selection shows.
                // addServiceApi later reads this pos to pick the room id.
                roomGridAdapter.pos = position;
                roomGridAdapter.notifyDataSetChanged();
            }
        });
    }

    private void imageListClickListener() {
        rvImageList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While delete mode is on, a tap only leaves delete mode and does not open the
                // picker.
                if (imageCaptureAdapter.isDelete) {
                    imageCaptureAdapter.isDelete = false;
                    imageCaptureAdapter.notifyDataSetChanged();
                } else {
                    // Opens the picker only when at least one slot is free. It always passes 0,
                    // because the result is placed in the first free slot whatever cell was
                    // tapped.
                    for (String path : imageList) {
                        if (path.isEmpty()) {
                            showAddProfilePicDialog(0);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                // A long press on any cell switches the whole grid into delete mode and redraws
                // it.
                imageCaptureAdapter.isDelete = true;
                imageCaptureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.ckDelete) {
                    imageCaptureAdapter.isDelete = false;
                    // Clearing a slot writes an empty string instead of removing it, so the list
                    // keeps five entries. This calls setNewData directly, which leaves the counter
                    // label unchanged.
                    imageList.set(position, "");
                    imageCaptureAdapter.setNewData(imageList);
                }
            }
        });
    }


    /**
     * position is not used here. Request code 1 ties the crop screen's result to the first case in
     * onActivityResult.
     */
    public void actionProfilePic(String action, int position) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("tag", "curtain");
        intent.putExtra("isMultiSelect", true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The crop screen returns either one path or an array under the same
                    // "image-path" key, and its isMultiSelect flag says which.
                    if (!data.getBooleanExtra("isMultiSelect", false)) {
                        String imagePath = data.getStringExtra("image-path");
                        // A single path fills the first free slot. If no slot is free, the path is
                        // dropped without notice.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).isEmpty()) {
                                imageList.set(i, imagePath);
                                break;
                            }
                        }
                    } else {
                        String[] imagePath = data.getStringArrayExtra("image-path");
                        if (imagePath != null) {
                            // i walks the slots and j walks the picked paths, and j moves on only
                            // when a free slot is reached. For example, with slots [a, "", "", b,
                            // ""] and picks p0, p1, p2, slot 1 gets p0, slot 2 gets p1 and slot 4
                            // gets p2. Any picks left when i reaches five are dropped.
                            for (int i = 0, j = 0; i < imageList.size() && j < imagePath.length; i++) {
                                if (imageList.get(i).isEmpty()) {
                                    long fileSize = Utils.getFileSize(imagePath[j]);
                                    if ((fileSize / 1024) > 5) {
                                        ToastHelper.displayInfo("Image file should be less than 5Mb");
                                    } else {
                                        imageList.set(i, imagePath[j]);
                                    }
                                    // A path refused by the size check still uses up j, so it is
                                    // skipped and the free slot stays empty for the next pick.
                                    j++;
                                } else {
                                    ToastHelper.displayInfo("Maximum 5 image upload!");
                                }
                            }
                        }
                    }
                    // The adapter exists by now, so this refreshes both the grid and the counter
                    // label.
                    setImageListAdapter();
                    break;
                }
                break;
            case REQUEST_CODE_PICK_VIDEO:
                if (data == null)
                    break;
                Uri uri = data.getData();
                String videoPath = "";
                // The file name starts with the current time in milliseconds, so repeated picks
                // write separate files.
                File cachedFile = new File(Environment.getExternalStorageDirectory()
                        + "/.oob", System.currentTimeMillis() + "temp_video.mp4");
                InputStream in = null;
                // Creates the parent folder first, because FileOutputStream fails if the folder is
                // missing.
                cachedFile.getParentFile().mkdirs();
                try {
                    in = getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(cachedFile);
                    copyStream(in, out);
                    out.close();
                    in.close();
                    videoPath = cachedFile.getPath();
                    System.out.println("videoPath" + videoPath + " length " + cachedFile.length());
                    // A video over the size limit clears tvVideoUrl, so no video path is sent.
                    // Otherwise the cached path is shown and later submitted.
                    long fileSize = Utils.getFileSize(cachedFile.getPath());
                    if ((fileSize / 1024) > 10) {
                        ToastHelper.displayInfo("Video file should be less than 10Mb");
                        tvVideoUrl.setText("");
                    } else {
                        tvVideoUrl.setText(videoPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream, so the caller
     * closes both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private void picVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
    }

    private void setImageListAdapter() {
        // Counts filled slots for the counter label. For example, slots [a, "", b, "", ""] give "2
        // / 5".
        int imageCount = 0;
        for (String path : imageList) {
            if (!path.isEmpty()) {
                imageCount++;
            }
        }
        if (imageCaptureAdapter == null) {
            imageCaptureAdapter = new ImageCaptureAdapter(imageList);
            // Five columns give each of the five slots its own cell in a single row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
            rvImageList.setLayoutManager(gridLayoutManager);
            rvImageList.setAdapter(imageCaptureAdapter);
        } else {
            if (imageList.size() <= 5) {
                tvMaxImage.setText(imageCount + " / 5");
                imageCaptureAdapter.setNewData(imageList);
            }else {
                ToastHelper.displayInfo("Maximum 5 image upload!");
            }
        }
    }

    private void showAddProfilePicDialog(int position) {
        PicModeSelectDialogFragment newFragment = new PicModeSelectDialogFragment();
        // The dialog reports the user's choice back through onPicModeSelected, along with this
        // position.
        newFragment.setiPicModeSelectListener(this, position);
        newFragment.show(getSupportFragmentManager(), "picModeSelector");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPicModeSelected(String PicModeText, int position) {
        String selectedPicMode = "";
        // The match is case-insensitive. Any label other than "Take Photo" falls through to the
        // gallery action.
        if (PicModeText.equalsIgnoreCase("Take Photo")) {
            selectedPicMode = "action-camera";
        } else {
            selectedPicMode = "action-gallery";
        }
        actionProfilePic(selectedPicMode, position);
    }

    @Override
    public void onCompleteResponse(String type, JSONObject object) {
        // Responses are dispatched by endpoint type, and only add_service is handled.
        switch (type){
            case "services/add_service":
                DialogUtils.cancel();
                ToastHelper.displayInfo(object.optString("message"));

                // Replaces imageList with a new object holding five empty slots.
                // setImageListAdapter then hands that new list to the existing adapter and resets
                // the label to "0 / 5".
                imageList = new ArrayList<>(5);
                imageList.add("");
                imageList.add("");
                imageList.add("");
                imageList.add("");
                imageList.add("");
                setImageListAdapter();
                tvVideoUrl.setText("");
                edtChatBox.setText("");
                break;
        }
    }

    @Override
    public void onFailureResponse(String type, String msg) {

    }
}
