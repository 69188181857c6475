/*
 * Shows room names in a strip, highlighting in blue the name whose API id matches roomId and
 * showing the rest in dark gray.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.entRooms;

import java.util.List;

public class RoomsHoriZontalAdapter extends BaseQuickAdapter<entRooms,BaseViewHolder> {

    private List<entRooms> horizontalList;
    private Context context;
    /**
     * Public so callers can change the highlighted room; rows change only on their next bind.
     */
    public int roomId;
    public RoomsHoriZontalAdapter(List<entRooms> horizontalList, Context mContext, int roomId) {
        super(R.layout.raw_roome, horizontalList);
        this.mContext = mContext;
        this.horizontalList = horizontalList;
        this.context= mContext;
        this.roomId = roomId;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder,entRooms rooms) {

        viewHolder.setText(R.id.tvName, rooms.getROOM_NAME());

        // Both branches set the color so recycled rows don't keep a stale highlight.
        if(roomId==rooms.getROOM_API_Id()){
            viewHolder.setBackgroundColor(R.id.tvName,Color.parseColor("#ff00afef"));
        }else {
            viewHolder.setBackgroundColor(R.id.tvName,Color.parseColor("#3E3933"));
        }
    }


    /**
     * Counts only the list passed in, bypassing the base class's own count.
     */
    @Override
    public int getItemCount() {
        return horizontalList.size();
    }


}
