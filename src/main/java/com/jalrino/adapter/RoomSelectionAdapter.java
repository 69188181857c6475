/*
 * Binds rooms into cards using a layout the caller supplies. Each card shows the name and an image
 * through Utils.setImageFromUrl, a blue or dark card for selected or not, and a gray parent
 * background for rooms flagged by isInOtherIp. Long presses on the parent layout go to the base
 * adapter's item-child long-click listener.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.Utils;

import java.util.List;

public class RoomSelectionAdapter extends BaseQuickAdapter<entRooms, BaseViewHolder> {

    Context mContext;
    DbHelperOperations db;

    public RoomSelectionAdapter(Context mContext, int res, List rooms) {
        super(res, rooms);
        this.mContext = mContext;
        db = new DbHelperOperations(mContext);
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, entRooms rooms) {
        CardView card = viewHolder.getView(R.id.card);
        viewHolder.setText(R.id.tvAppliancesName, rooms.getROOM_NAME());

        // The layout's room-name field is cleared, since the room name already goes in the
        // appliance-name slot.
        viewHolder.setText(R.id.tvRoomName, "");

        LinearLayout layParent = viewHolder.getView(R.id.layParent);
        viewHolder.addOnLongClickListener(R.id.layParent);
        System.out.println("room name " + rooms.getROOM_NAME());

        Utils.setImageFromUrl(mContext, (ImageView) viewHolder.getView(R.id.ivLogo), rooms.getRoomImage());
        // The on/off checkbox in the shared layout is hidden on every row.
        viewHolder.setVisible(R.id.cbOnOff, false);

        if (rooms.isSelected()) {
            card.setCardBackgroundColor(Color.parseColor("#00afef"));
        } else {
            card.setCardBackgroundColor(Color.parseColor("#3E3933"));
        }

        // Only flagged rows get a background call here; unflagged rows get none.
        if (rooms.isInOtherIp()) {
            layParent.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
        }
    }
}
