/*
 * Plain RecyclerView adapter that lists TVs in appliance-style log rows, each with the TV icon,
 * the TV name and its set name in the room slot. The view holder looks up its views and sets the
 * icon once, when it is created. Binding only fills the two text fields and hides the refresh dot.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.entity.entTV;
import com.jalrino.view.EnhancedCheckBox;
import com.jalrino.view.TextView;

import java.util.List;

public class TvListAdapter extends RecyclerView.Adapter<TvListAdapter.ViewHolder> {
    /**
     * Holds the holder most recently bound at position 1; it is replaced each time that position
     * rebinds and stays null until then.
     */
    ViewHolder rowItem;
    //Creating a List of TVs
    List<entTV> tvList;
    //Creating Context
    Context context;
    private boolean readlog;

    public TvListAdapter(Context context, boolean readlog, List<entTV> tv_list) {
        this.context = context;
        this.readlog = readlog;
        tvList = tv_list;
    }

    /**
     * Every holder uses the log row layout and viewType is not consulted, since there is one row
     * kind.
     */
    @Override
    public TvListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating the layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_appliances_log, parent, false);
        //Creating our ViewHolder
        ViewHolder viewholder = new TvListAdapter.ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //Getting the particular item from the list
        if (position == 1) {
            // Keep a reference to the second row
            rowItem = holder;
        }
        // The TV name goes in the appliance name view, and SET_NAME fills the room name view of
        // this layout.
        holder.tvName.setText(tvList.get(position).getTV_NAME());
        holder.tvRoomName.setText(tvList.get(position).getSET_NAME());
        // Hidden on every bind, and nothing in this adapter shows it again.
        holder.tvRefreshDot.setVisibility(View.GONE);
    }

    /**
     * tvList must be non-null, since its size is read directly.
     */
    @Override
    public int getItemCount() {
        //returning the size of TV list
        return tvList.size();
    }

    //Class extending ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        //views
        public TextView tvName, tvRoomName, tvRefreshDot;
        public EnhancedCheckBox cbOnOff;
        public ImageView ivIcon;
        public RelativeLayout layRelAppl;
        //Initializing the views
        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon=itemView.findViewById(R.id.ivLogo);
            // Set once at creation, so every row, recycled or not, shows the same TV icon.
            ivIcon.setImageResource(R.drawable.apps_tv);
            tvName = (TextView) itemView.findViewById(R.id.tvAppliancesName);
            tvRoomName = (TextView) itemView.findViewById(R.id.tvRoomName);
            cbOnOff = (EnhancedCheckBox) itemView.findViewById(R.id.cbOnOff);
            layRelAppl = (RelativeLayout) itemView.findViewById(R.id.layRelAppl);
            tvRefreshDot = (TextView) itemView.findViewById(R.id.tvRefreshDot);
        }
    }

}
