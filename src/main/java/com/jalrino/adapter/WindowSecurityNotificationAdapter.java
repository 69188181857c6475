/*
 * Shows window security notifications as rows with a message and a created date; a null entry in
 * the list stands for a loading row with a progress bar. getItemViewType turns each entry into a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on
 * the holder class. The null check therefore keeps item binding away from the placeholder.
 */
package com.jalrino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.entity.WindowSecurityNotificationModel;
import com.jalrino.view.TextView;

import java.util.List;

public class WindowSecurityNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes returned by getItemViewType and read back in onCreateViewHolder to choose the
     * layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Public and not copied, so changes the caller makes to this list appear only after a matching
     * notify call on the adapter.
     */
    public List<WindowSecurityNotificationModel> data;

    public WindowSecurityNotificationAdapter(List<WindowSecurityNotificationModel> data) {
        this.data = data;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any value other than the item code gets the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification_alert, viewGroup, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            vh = new MyLoadingViewHolder(v);
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatching on the holder class means a loading holder never reaches setItemView, where
        // a null entry would fail on getMessage.
        if (viewHolder instanceof MyViewHolder) {
            setItemView((MyViewHolder) viewHolder, position);
        } else if (viewHolder instanceof MyLoadingViewHolder) {

            setLoadingView((MyLoadingViewHolder) viewHolder, position);
        }
    }

    private void setItemView(@NonNull MyViewHolder viewHolder, int position) {
        viewHolder.tvMessage.setText(data.get(position).getMessage());
        viewHolder.tvCreatedDate.setText(data.get(position).getCreated_date());
    }

    private void setLoadingView(@NonNull MyLoadingViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count includes the null loading entry, so ten notifications plus a loading row
        // report 11.
        int newsSize = data.size();
        return newsSize;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row
        if (data.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Holds the message and date views, found once per inflated row so binding only sets text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMessage, tvCreatedDate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvCreatedDate = itemView.findViewById(R.id.tvCreatedDate);

        }
    }

    /**
     * Keeps the progress bar found in the loading layout; binding sets nothing on it.
     */
    static class MyLoadingViewHolder extends RecyclerView.ViewHolder {


        private ProgressBar ivProgress;

        public MyLoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            ivProgress = itemView.findViewById(R.id.ivProgress);
        }
    }
}
