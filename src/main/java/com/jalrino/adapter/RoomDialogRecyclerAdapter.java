/*
 * Shows up to 15 of a room's appliances in a dialog and lets a tap toggle one on or off. A tap
 * flips the appliance's on state and recolors its icon. It then sends a command string through the
 * application and saves the appliance to the database. Taps are ignored while the room is
 * inactive.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.List;

public class RoomDialogRecyclerAdapter extends RecyclerView.Adapter<RoomDialogRecyclerAdapter.securityViewHolder> {

    boolean isOn;
    boolean allOnOff;

    Context context;

    TypedArray imgs;
    List<ApplianceModel> appliances = new ArrayList<>();
    /**
     * Its active flag gates every tap.
     */
    private entRooms rooms;
    DbHelperOperations db;

    public RoomDialogRecyclerAdapter(Context context, List<ApplianceModel> modelList, entRooms rooms) {

        this.context = context;
        this.appliances = modelList;
        this.rooms = rooms;
        db = new DbHelperOperations(context);
    }

    @Override
    public securityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_notification_dialog, parent, false);
        return new securityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final securityViewHolder customViewHolder, final int position) {

        customViewHolder.tvName.setText(appliances.get(position).getName());
        Utils.setImageFromUrl(context, customViewHolder.ivIcon, appliances.get(position).getApplianceImage());
        // An on state of 1 tints the icon white; any other value tints it black.
        customViewHolder.ivIcon.setColorFilter(appliances.get(position).getOnOrOff() == 1 ? Color.WHITE : Color.BLACK, PorterDuff.Mode.MULTIPLY);

        customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In an inactive room (0), a tap leaves every appliance as it is and sends
                // nothing.
                if (rooms.getIsActive() == 0) {
                    return;
                }

                // 0 becomes 1 and any other value becomes 0; the all-on/off flag is then set to
                // match.
                appliances.get(position).setOnOrOff(appliances.get(position).getOnOrOff() == 0 ? 1 : 0);
                appliances.get(position).setAllOnOff(appliances.get(position).getOnOrOff());
                customViewHolder.ivIcon.setColorFilter(appliances.get(position).getOnOrOff() == 1 ? Color.WHITE : Color.BLACK, PorterDuff.Mode.MULTIPLY);

                StringBuilder sendData = new StringBuilder();
                // The command is the saved security code, then the room, module and appliance
                // numbers, then the new on state. After that come "D" with the dim level passed
                // through getThreeDigit, "RX" with the RGB state, and the mic value, all joined
                // with no separators.
                sendData.append(Preferences.getAppPrefString("security_code"));
                sendData.append(appliances.get(position).getRoomNumber());
                sendData.append(appliances.get(position).getModuleNumber());
                sendData.append(appliances.get(position).getNumber());
                sendData.append(appliances.get(position).getOnOrOff());
                sendData.append("D" + Constants.getThreeDigit(appliances.get(position).getDim()));
                sendData.append("RX" + appliances.get(position).getRGBAppStat());
                sendData.append(appliances.get(position).getMic());

                sendData(sendData.toString());
                // The database is updated after sending, using the already changed model.
                db.updateAppliance(appliances.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 20 appliances show 15 rows and 9 show 9; positions past 14 are never bound.
        return (appliances.size() <= 15) ? appliances.size() : 15;
    }

    class securityViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivIcon;
        protected TextView tvName;

        public securityViewHolder(View view) {
            super(view);
            this.ivIcon = (ImageView) view.findViewById(R.id.ivLogo);
            this.tvName = (TextView) view.findViewById(R.id.tvDeviceName);
        }
    }

    public List<ApplianceModel> getItemList() {
        return this.appliances;
    }

    public void updateData(List<ApplianceModel> appList) {
        this.appliances = appList;
        notifyDataSetChanged();
    }

    private void sendData(String data) {
        // Hands the string to the application object, which does the sending.
        OOBApplication.getApp().sendData(data);
    }

}
