package com.jalrino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.tools.Utils;

import java.util.List;

/**
 * Appliances to pick for a group: one card per appliance, coloured by its isSelected flag; the
 * on/off checkbox is hidden and child-locked appliances are greyed.
 */
public class AppliancesSelectionAdapter extends BaseQuickAdapter<ApplianceModel, BaseViewHolder> {

    private Context context;

    public AppliancesSelectionAdapter(Context context, int layoutResId, List<ApplianceModel> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplianceModel item) {
        CardView card = helper.getView(R.id.card);
        RelativeLayout layRelAppl = helper.getView(R.id.layRelAppl);
        helper.setText(R.id.tvAppliancesName, item.getName());
        helper.setText(R.id.tvRoomName, item.getRoomName());
        // The selection is shown by card colour, not by the checkbox.
        helper.setVisible(R.id.cbOnOff, false);
        Utils.setImageFromUrl(context, (ImageView) helper.getView(R.id.ivLogo), item.getApplianceImage());

        // Both colours are set on every bind so a recycled card never keeps another row's state.
        if (item.getIsSelected() == 1) {
            card.setCardBackgroundColor(Color.parseColor("#00afef"));
        } else {
            card.setCardBackgroundColor(Color.parseColor("#3E3933"));
        }
        // Only 1 counts as locked. Any other value gets the plain grey.
        if (item.getChildLock() == 1) {
            layRelAppl.setBackgroundColor(context.getResources().getColor(R.color.gray2));
        } else {
            layRelAppl.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }
    }
}
