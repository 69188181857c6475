/*
 * Shows log categories as dashboard rows, each with a name and a drawable, and opens a log screen
 * when a row is tapped. The tapped row's name is compared, ignoring case, with the app's lighting
 * and AC strings. Lighting opens the appliance list and AC opens the AC list, both with the
 * "readLog" flag set to true. Rows whose name matches neither do nothing on tap. updateData swaps
 * in a new list and redraws every row.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity.AcListActivity;
import com.jalrino.activity.AppliancesActivity;
import com.jalrino.app.R;
import com.jalrino.entity.entLog;
import com.jalrino.view.TextView;

import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.ViewHolder> {


    private Context context;
    /**
     * Read on every bind and again inside each click handler, so a tap after updateData consults
     * the new list.
     */
    private List<entLog> LogItems;

    public LogAdapter(Context context, List<entLog> LogItems) {
        this.context = context;
        this.LogItems = LogItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        entLog currentItem = LogItems.get(position);
        holder.titleText.setText(currentItem.getITEM_NAME());
        // ITEM_IMAGE is used as a drawable resource id, not as a URL.
        holder.image.setImageResource(currentItem.getITEM_IMAGE());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lighting is tested first, so a name matching both strings opens only the
                // appliance list.
                if (LogItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.lighting))) {
                    Intent intentLogIAC = new Intent(context, AppliancesActivity.class);
                    intentLogIAC.putExtra("readLog", true);
                    context.startActivity(intentLogIAC);

                } else if (LogItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.ac))){

                    Intent intentLogIAC = new Intent(context, AcListActivity.class);
                    intentLogIAC.putExtra("readLog", true);
                    context.startActivity(intentLogIAC);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
       return LogItems.size();
    }


    public void updateData(List<entLog> LogItemList) {
        this.LogItems = LogItemList;
        // No single changed item is known, so every row is rebound.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvName);
            image = itemView.findViewById(R.id.ivLogo);
        }
    }

}
