/*
 * Binds rooms to grid cells: the name, a logo loaded by Picasso, and a card color that marks
 * selection. The base adapter inflates row_room_gridview and calls convert for each bound row, so
 * every visual state is set again on each bind.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.entRooms;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RoomGridAdapter extends BaseQuickAdapter<entRooms,BaseViewHolder> {

    public int pos;
    private Context context;

    public RoomGridAdapter(Context context, List<entRooms> room){
        super(R.layout.row_room_gridview,room);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder,entRooms room) {
        viewHolder.setText(R.id.tvName, room.getROOM_NAME());
        ImageView ivLogo = viewHolder.getView(R.id.ivLogo);

        // Expects a non-null image string; an empty one shows the bundled logo with no Picasso
        // request.
        if (room.getRoomImage().isEmpty()){
            viewHolder.setImageDrawable(R.id.ivLogo, ContextCompat.getDrawable(mContext, R.drawable.app_logo));
        }else {
            // OFFLINE keeps Picasso off the network, so an uncached image falls back to the app
            // logo error drawable.
            Picasso.get().load(room.getRoomImage()).noPlaceholder().error(R.drawable.app_logo)
                    .networkPolicy(NetworkPolicy.OFFLINE).resize(100, 100).into(ivLogo);
        }

        CardView cardView = viewHolder.getView(R.id.card_view);
        // Both branches set a color so a recycled card never keeps the previous room's highlight.
        if(room.isSelected()){
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.White));

        }else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.gray_3));
        }
    }
}
