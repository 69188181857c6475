package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.DeviceAccessModel;

import java.util.ArrayList;

/**
 * The devices of one type that a member may be given, each ticked when it is granted; a member
 * with full access has every device ticked.
 */
public class ChildAccessAdapter extends BaseQuickAdapter<DeviceAccessModel, BaseViewHolder> {

    private int isFullAccess;

    public ChildAccessAdapter(ArrayList<DeviceAccessModel> data, int isFullAccess) {
        super(R.layout.row_child_access, data);
        this.isFullAccess = isFullAccess;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceAccessModel item) {
        helper.setText(R.id.tvName, item.getDevice_name());
        helper.setText(R.id.tvRoomName, item.getDevice_room_name());
        // Full access ticks every row whatever each device's is_selected flag says. The flag
        // itself is left unchanged.
        helper.setChecked(R.id.ckAccess, isFullAccess == 1 || item.getIs_selected() == 1);
    }
}
