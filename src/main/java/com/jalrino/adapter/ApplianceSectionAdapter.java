/*
 * Lists appliances and curtains together under section headers, one card each with name, room name
 * and image, and colours the card to show whether it is selected. Each item says whether it wraps
 * an appliance or a curtain, and convert reads the matching fields. For appliances, the database
 * is queried on every bind to check whether the room is active. The on/off box is always hidden.
 */
package com.jalrino.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.MultiApplSectionModel;
import com.jalrino.entity.MultiApplianceModel;
import com.jalrino.entity.entRooms;
import com.jalrino.tools.Utils;

import java.util.List;

public class ApplianceSectionAdapter extends BaseSectionQuickAdapter<MultiApplSectionModel, BaseViewHolder> {

    /**
     * Built from the application context because the constructor takes no Context; used only for
     * room lookups during binding.
     */
    private DbHelperOperations db=new DbHelperOperations(OOBApplication.getAppContext());

    public ApplianceSectionAdapter(List<MultiApplSectionModel> data) {
        super(R.layout.raw_appliances, R.layout.raw_channel_head, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MultiApplSectionModel item) {
        helper.setText(R.id.tvSection, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiApplSectionModel item) {
        MultiApplianceModel model = item.t;
        CardView card = helper.getView(R.id.card);
        RelativeLayout layLayAppl=helper.getView(R.id.layRelAppl);
        // An appliance is grayed out (gray2) when it is child-locked or its room's active flag is
        // 0; the room is looked up on every bind.
        if (model.isAppliance()) {
            helper.setText(R.id.tvAppliancesName, model.getApplianceModel().getName());
            helper.setText(R.id.tvRoomName, model.getApplianceModel().getRoomName());
            helper.setVisible(R.id.cbOnOff, false);
            Utils.setImageFromUrl(mContext, (ImageView) helper.getView(R.id.ivLogo), model.getApplianceModel().getApplianceImage());
            entRooms entRoom=db.getRoomFromId(model.getApplianceModel().getRoomId());
            if(model.getApplianceModel().getChildLock()==1 || entRoom.getIsActive() == 0){
                layLayAppl.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
            }else{
                layLayAppl.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
            }
        } else if(model.isCurtain()) {
            helper.setText(R.id.tvAppliancesName, model.getmEntCurtain().getCURTAIN_NAME());
            helper.setText(R.id.tvRoomName, model.getmEntCurtain().getROOM_NAME());
            helper.setVisible(R.id.cbOnOff, false);
            layLayAppl.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
            Utils.setImageFromUrl(mContext, (ImageView) helper.getView(R.id.ivLogo), model.getmEntCurtain().getCURTAIN_IMAGE());
        }
        // Selection colour applies to both appliances and curtains: 1 gives the blue card, any
        // other value the dark card.
        if (model.getIsSelected() == 1) {
            card.setCardBackgroundColor(Color.parseColor("#00afef"));
        } else {
            card.setCardBackgroundColor(Color.parseColor("#3E3933"));
        }
    }
}
