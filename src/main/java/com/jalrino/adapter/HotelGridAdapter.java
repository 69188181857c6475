/*
 * Drives a reorderable grid of dashboard tiles, each with an image and a name. A long press hands
 * the holder to OnStartDragListener to begin a drag. While the drag runs, onItemMove swaps items
 * in the shared list, reports the new order and animates the move. A plain tap opens an activity
 * chosen by the tile's displayed name. The holder turns black while picked up and gray when
 * released.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity_hotel.GalleryActivity;
import com.jalrino.activity_hotel.HotelInfoActivity;
import com.jalrino.activity_hotel.PickUpActivity;
import com.jalrino.app.R;
import com.jalrino.entity.HotelEntList;
import com.jalrino.interfaces.ItemTouchHelperAdapter;
import com.jalrino.interfaces.ItemTouchHelperViewHolder;
import com.jalrino.interfaces.OnCustomerListChangedListener;
import com.jalrino.interfaces.OnStartDragListener;
import com.jalrino.tools.Constants;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class HotelGridAdapter extends RecyclerView.Adapter<HotelGridAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    /**
     * The list passed in is reordered in place, so the caller's list sees every move.
     */
    private ArrayList<HotelEntList> arrayList;

    private OnStartDragListener onStartDragListener;
    private OnCustomerListChangedListener onCustomerListChangedListener;

    public HotelGridAdapter(Context context, ArrayList<HotelEntList> arrayList, OnStartDragListener onStartDragListener, OnCustomerListChangedListener onCustomerListChangedListener) {
        this.context = context;
        this.arrayList = arrayList;

        this.onStartDragListener = onStartDragListener;
        this.onCustomerListChangedListener = onCustomerListChangedListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Constants.getImage resolves the item's stored image value to a drawable resource id.
        holder.ivLogo.setImageResource(Constants.getImage(context,arrayList.get(position).getItem_image()));
        holder.tvName.setText(arrayList.get(position).getItem_name());

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap listener does not also fire.
                onStartDragListener.onStartDrag(holder);
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Compares the shown name with three localized strings, ignoring case; a tile with
                // any other name does nothing when tapped.
                if (holder.tvName.getText().toString().equalsIgnoreCase(context.getString(R.string.hotel_info))) {
                    intent = new Intent(context, HotelInfoActivity.class);
                    context.startActivity(intent);
                } else if (holder.tvName.getText().toString().equalsIgnoreCase(context.getString(R.string.hotel_gallery))) {
                    intent = new Intent(context, GalleryActivity.class);
                    context.startActivity(intent);
                } else if (holder.tvName.getText().toString().equalsIgnoreCase(context.getString(R.string.pick_up))) {
                    intent = new Intent(context, PickUpActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swapping the two entries and then calling notifyItemMoved keeps the list and the grid in
        // the same order; moving from 1 to 2 exchanges the tiles at those two positions.
        Collections.swap(arrayList, fromPosition, toPosition);
        // The listener receives the reordered list itself.
        onCustomerListChangedListener.onNoteListChanged(arrayList);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Dismissal leaves both the list and the grid unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private TextView tvName;
        private ImageView ivLogo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivLogo = itemView.findViewById(R.id.ivLogo);
        }

        /**
         * Called when the tile is picked up; onItemClear sets the background to gray when it is
         * let go.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }
    }
}
