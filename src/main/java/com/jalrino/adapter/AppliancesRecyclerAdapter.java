package com.jalrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.OOBApplication;
import com.jalrino.activity.ApplOnOffLogActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplOnOffModel;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.util.List;

/**
 * All appliances of the address with their room and live on/off state. Ticking a row's checkbox
 * switches the appliance through the hub, saves it and keeps an on/off record for the server; a
 * refreshed row (its module answered an update) shows the dot. In read-log mode the rows have no
 * checkbox and a tap opens the appliance's on/off log.
 */
public class AppliancesRecyclerAdapter extends RecyclerView.Adapter<AppliancesRecyclerAdapter.ViewHolder> {
    /**
     * The holder last bound at position 1, for the intro tour; holders are recycled, so it can
     * show another item later.
     */
    ViewHolder rowItem;
    private List<ApplianceModel> appliances;
    private Context context;
    private boolean readLog;
    private DbHelperOperations db;

    public AppliancesRecyclerAdapter(Context context, boolean readLog, List<ApplianceModel> appliances) {
        this.context = context;
        this.readLog = readLog;
        this.appliances = appliances;
        db = new DbHelperOperations(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_appliances_log, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Position 1 is the second row. With fewer than two appliances rowItem stays null.
        if (position == 1) {
            rowItem = holder;
        }
        final ApplianceModel item = appliances.get(position);
        holder.tvName.setText(item.getName());
        holder.tvRoomName.setText(item.getRoomName());
        Utils.setImageFromUrl(context, holder.ivIcon, item.getApplianceImage());
        holder.tvRefreshDot.setVisibility(item.isRefresh() ? View.VISIBLE : View.GONE);

        if (readLog) {
            holder.cbOnOff.setVisibility(View.GONE);
            // The list is the caller's, so the log screen gets the same item object the row shows.
            holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ApplOnOffLogActivity.class).putExtra("pos", item)));
            return;
        }
        holder.cbOnOff.setVisibility(View.VISIBLE);
        // This runs before the new listener is attached, so this item's own state is not taken as
        // a tap on it.
        holder.cbOnOff.setCheckedProgrammatically(item.getOnOrOff() == 1);
        // A child-locked appliance keeps its state: the box is greyed and not clickable.
        holder.cbOnOff.setEnabled(item.getChildLock() == 0);
        holder.cbOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The item is changed in place, so the caller's list sees the new state.
            item.setOnOrOff(isChecked ? 1 : 0);
            // All-on-off follows the single state, so both fields stay equal after a tap.
            item.setAllOnOff(item.getOnOrOff());
            // Same command as a room row: security code, room, module, appliance number, state,
            // "D" with the three-digit dim, "RX" with the RGB state, then the buzzer flag.
            OOBApplication.getApp().sendData(Preferences.getAppPrefString("security_code") + item.getRoomNumber()
                    + item.getModuleNumber() + item.getNumber() + item.getOnOrOff()
                    + "D" + Constants.getThreeDigit(item.getDim()) + "RX" + item.getRGBAppStat() + item.getMic());
            // Saved right after sending, without waiting for any reply from the hub.
            db.updateAppliance(item);
            // Each tap keeps a record of the new state, the appliance's API id and the UTC time,
            // for sending to the server.
            db.insertApplOnOffStatus(new ApplOnOffModel(item.getOnOrOff(), item.getApiId(), Utils.getUTCtime()));
        });
    }

    @Override
    public int getItemCount() {
        return appliances.size();
    }

    /**
     * Null until a row has been bound at position 1.
     */
    public ViewHolder getRowItem() {
        return rowItem;
    }

    /**
     * Replaces the list without copying it and redraws every row.
     */
    public void updateData(List<ApplianceModel> list) {
        this.appliances = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvRoomName, tvRefreshDot;
        public EnhancedCheckBox cbOnOff;
        public ImageView ivIcon;
        public RelativeLayout layRelAppl;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvAppliancesName);
            tvRoomName = itemView.findViewById(R.id.tvRoomName);
            cbOnOff = itemView.findViewById(R.id.cbOnOff);
            layRelAppl = itemView.findViewById(R.id.layRelAppl);
            tvRefreshDot = itemView.findViewById(R.id.tvRefreshDot);
        }
    }
}
