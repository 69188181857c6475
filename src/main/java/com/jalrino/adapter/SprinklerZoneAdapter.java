/*
 * Lists sprinkler zones with their sprinkler and zone names and hides the on/off checkbox. Each
 * card is painted one color when the zone is marked selected and another otherwise.
 */
package com.jalrino.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.SprinklerZoneModel;
import com.jalrino.view.EnhancedCheckBox;

import java.util.List;

public class SprinklerZoneAdapter extends BaseQuickAdapter<SprinklerZoneModel, BaseViewHolder> {

    public SprinklerZoneAdapter(int layout, List<SprinklerZoneModel> sprinklerZoneModels) {
        super(layout, sprinklerZoneModels);
    }

    @Override
    protected void convert(BaseViewHolder helper, SprinklerZoneModel model) {
        helper.setText(R.id.tvAppliancesName, model.getSprinkler());
        helper.setText(R.id.tvRoomName, model.getZone());
        CardView cardView = helper.getView(R.id.card);
        EnhancedCheckBox state = (EnhancedCheckBox) helper.getView(R.id.cbOnOff);
        state.setVisibility(View.GONE);
        // Only the value 1 counts as selected, and any other value gets the second color; the else
        // branch is needed so a recycled card loses an earlier highlight.
        if (model.getIsSelected() == 1) {
            cardView.setCardBackgroundColor(Color.parseColor("#00afef"));
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#3E3933"));
        }
    }
}
