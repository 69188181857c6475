/*
 * Binds the caller's list of entAC, read by position, to raw_appliances_log rows. Each row shows
 * the AC name and its room's name, which DbHelperOperations looks up on every bind, and always
 * hides the refresh dot. A tap starts AcOnOffLogActivity with the tapped AC under the "pos" extra.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity.AcOnOffLogActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.view.TextView;

import java.util.List;

/**
 * Shows ACs as appliance log rows with their room; tapping a row opens that AC's on/off log.
 */
public class AcListAdapter extends RecyclerView.Adapter<AcListAdapter.ViewHolder> {

    private Context context;
    private List<entAC> acList;
    private DbHelperOperations db;
    private boolean readlog;

    public AcListAdapter(Context context, boolean readlog, List<entAC> acList) {
        this.context = context;
        this.readlog = readlog;
        this.acList = acList;
        // One database helper serves the room lookup of every row this adapter binds.
        db = new DbHelperOperations(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_appliances_log, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        entAC ac = acList.get(position);
        holder.tvName.setText(ac.getAC_NAME());
        // The room name comes from the database by the AC's room id on each bind, so a renamed
        // room shows once the row is bound again.
        holder.tvRoomName.setText(db.getRoomFromId(ac.getROOM_Id()).getROOM_NAME());
        // AC rows never show the refresh dot; AppliancesRecyclerAdapter inflates the same layout
        // and does use it.
        holder.tvRefreshDot.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AcOnOffLogActivity.class);
                // The position is read when the row is tapped, not captured at bind time, so a row
                // that has moved since it was bound still opens its own AC.
                intent.putExtra("pos", acList.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return acList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvRoomName, tvRefreshDot;
        public ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivLogo);
            // Every row shows the same AC icon, so it is set once when the holder is made rather
            // than on each bind.
            ivIcon.setImageResource(R.drawable.ac);
            tvName = itemView.findViewById(R.id.tvAppliancesName);
            tvRoomName = itemView.findViewById(R.id.tvRoomName);
            tvRefreshDot = itemView.findViewById(R.id.tvRefreshDot);
        }
    }
}
