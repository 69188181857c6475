/*
 * Lists rooms with an editable name and picture. Tapping a name opens a dialog whose OK button
 * posts the new name to the change-name endpoint, with this adapter as the listener;
 * onCompleteResponse then writes the name into the list and the local database. Tapping a picture
 * opens a pick-mode dialog, and its choice goes to the hosting RoomSelectionActivity. updateData
 * stores a new image for a row and redraws. The context must be a RoomSelectionActivity, because
 * both the dialog host and the photo action cast to it.
 */
package com.jalrino.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.RoomSelectionActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entRooms;
import com.jalrino.fragment.PicModeSelectDialogFragment;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.CircleImageView;
import com.jalrino.view.EditText;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.util.List;

import org.json.JSONObject;

public class RoomSelectionRecyclerAdapter extends RecyclerView.Adapter<RoomSelectionRecyclerAdapter.securityViewHolder> implements PicModeSelectDialogFragment.IPicModeSelectListener, ApiRequestListener {

    Context context;
    List<entRooms> rooms;
    DbHelperOperations db;
    /**
     * position and roomName hold the rename in flight, because the response callback carries only
     * the endpoint and the JSON; a newer request overwrites them.
     */
    private int position;
    private String roomName;

    public RoomSelectionRecyclerAdapter(Context context, List<entRooms> rooms) {
        this.context = context;
        this.rooms = rooms;
        db = new DbHelperOperations(context);
    }

    @Override
    public securityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room_selection, parent, false);
        return new securityViewHolder(itemView);
    }

    /**
     * Listeners are reattached on every bind, so a recycled holder acts on the row it now shows.
     */
    @Override
    public void onBindViewHolder(securityViewHolder customViewHolder, int position) {
        customViewHolder.tvName.setText(rooms.get(position).getROOM_NAME());

        System.out.println("IMG " + rooms.get(position).getRoomImage());

        // Rooms with no image string show the bundled logo instead of loading a URL.
        if(!Utils.isEmptyString(rooms.get(position).getRoomImage())){
            Utils.setImageFromUrl(context, customViewHolder.ivProfile, rooms.get(position).getRoomImage());
        }else {
            customViewHolder.ivProfile.setImageResource(R.drawable.app_logo);
        }

        customViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNameDialog(customViewHolder.tvName, position);
            }
        });

        customViewHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddProfilePicDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Holds the row's name text, circular picture and checkbox, looked up once for each inflated
     * row.
     */
    class securityViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected CircleImageView ivProfile;
        protected EnhancedCheckBox cbSelect;

        public securityViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            cbSelect = itemView.findViewById(R.id.cbSelect);
        }

    }

    /**
     * The dialog calls onPicModeSelected back with the same position, so the row index survives
     * the round trip.
     */
    private void showAddProfilePicDialog(int position) {
        PicModeSelectDialogFragment picModeSelectDialogFragment = new PicModeSelectDialogFragment();
        picModeSelectDialogFragment.setiPicModeSelectListener(RoomSelectionRecyclerAdapter.this, position);
        picModeSelectDialogFragment.show(((RoomSelectionActivity) context).getSupportFragmentManager(), "picModeSelector");
    }

    private void openNameDialog(TextView btn, int position) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apliences_name);
        // Touching outside leaves the dialog open, so a tap beyond it doesn't drop the edit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        // The field starts with the name currently shown on the row.
        edtName.setText(btn.getText().toString());
        dialog.show();

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before validation, so an empty name dismisses it and shows a
                // toast rather than keeping it open for correction.
                dialog.dismiss();
                System.out.println("IS TRUE");

                if (!Utils.isEmptyString(edtName.getText().toString())) {

                    updateRoomNameApi(position, edtName.getText().toString());

                } else {
                    Utils.showToast(context, context.getString(R.string.error_enter_room_name_to_change));
                }

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends user_id, parent_id and token from preferences, plus the row's API id and the new name;
     * the row itself changes only when the response arrives.
     */
    private void updateRoomNameApi(int position, String roomName) {
        this.position = position;
        this.roomName = roomName;

        JsonObject dataSet = new JsonObject();
        dataSet.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        dataSet.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        dataSet.addProperty("token", Preferences.getAppPrefString("api_token"));
        dataSet.addProperty("id", rooms.get(this.position).getROOM_API_Id());
        dataSet.addProperty("room_name", this.roomName);
        RestClient.post(context, RestClient.getEndPoint().CHANGE_ROOM_NAME(dataSet), this);
    }


    @Override
    public void onPicModeSelected(String pickMode, int position) {
        String action = "";
        if (pickMode.equalsIgnoreCase("Take Photo")) {
            action = "action-camera";
        } else {
            action = "action-gallery";
        }
        ((RoomSelectionActivity) context).actionProfilePic(action, position);
    }

    /**
     * Stores the new image on the row and redraws the whole list.
     */
    public void updateData(String img, int position) {
        this.rooms.get(position).setRoomImage(img);
        notifyDataSetChanged();
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        switch (endPoint) {
            case "user_rooms/change_name":

                // Any non-empty JSON body counts as success, and its contents aren't checked. The
                // name goes to the list, then to the database twice: once as the whole room and
                // once keyed by its local room id rather than the API id the request used.
                if (response.length() > 0) {
                    rooms.get(position).setROOM_NAME(roomName);
                    db.updateRoom(rooms.get(position));
                    db.updateRoomName(rooms.get(position).getROOM_Id(), roomName);
                    notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String errorMessage) {

    }
}
