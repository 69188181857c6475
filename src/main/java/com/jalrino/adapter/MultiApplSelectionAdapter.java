/*
 * Binds a mixed list of appliances, ACs, curtains and projectors into selectable cards. Each row
 * first hides its on/off checkbox and colors the card by its selected flag. It then fills name,
 * room and logo from whichever model the row wraps. Type checks run in the order appliance, AC,
 * curtain, projector, and only the first match is used. A database helper opened at construction
 * supplies room names for AC rows.
 */
package com.jalrino.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.OOBApplication;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.entity.MultiApplianceModel;
import com.jalrino.entity.ProjectorModel;
import com.jalrino.entity.entAC;
import com.jalrino.entity.entCurtain;
import com.jalrino.tools.Utils;

import java.util.List;

public class MultiApplSelectionAdapter extends BaseQuickAdapter<MultiApplianceModel, BaseViewHolder> {

    /**
     * Opened once with the application context rather than a screen's context.
     */
    private DbHelperOperations db;

    public MultiApplSelectionAdapter(int layoutResId, List<MultiApplianceModel> data) {
        super(layoutResId, data);
        db = new DbHelperOperations(OOBApplication.getAppContext());
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiApplianceModel item) {
        CardView cardView = helper.getView(R.id.card);
        RelativeLayout layRelAppl = helper.getView(R.id.layRelAppl);

        // Selection is shown here by card color alone, so the checkbox in the shared layout is
        // hidden.
        helper.setVisible(R.id.cbOnOff, false);

        // Only 1 means selected; any other value gets the unselected color.
        if (item.getIsSelected() == 1) {
            cardView.setCardBackgroundColor(Color.parseColor("#00afef"));
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#3E3933"));
        }

        if (item.isAppliance()) {
            ApplianceModel model = item.getApplianceModel();

            helper.setText(R.id.tvAppliancesName, model.getName());
            helper.setText(R.id.tvRoomName, model.getRoomName());

            // Child-locked appliances get the gray2 background and all others plain gray.
            if (model.getChildLock() == 1) {
                layRelAppl.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
            } else {
                layRelAppl.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
            }

            // Appliance and curtain logos are loaded from the image address stored on the model.
            Utils.setImageFromUrl(mContext, (ImageView) helper.getView(R.id.ivLogo), model.getApplianceImage());
        } else if (item.isAc()) {
            // AC rows store only a room id, so the room name is looked up in the database on each
            // bind; AC and projector rows have no image, so the logo is set back to the layout's.
            entAC obj_entAc = item.getmEntAc();

            helper.setText(R.id.tvAppliancesName, obj_entAc.getAC_NAME());
            helper.setText(R.id.tvRoomName, db.getRoomName(obj_entAc.getROOM_Id()));
            helper.setImageResource(R.id.ivLogo, R.drawable.light);

        } else if (item.isCurtain()) {
            entCurtain mEntCurtain = item.getmEntCurtain();
            helper.setText(R.id.tvAppliancesName, mEntCurtain.getCURTAIN_NAME());
            helper.setText(R.id.tvRoomName, mEntCurtain.getROOM_NAME());

            Utils.setImageFromUrl(mContext, (ImageView) helper.getView(R.id.ivLogo), mEntCurtain.getCURTAIN_IMAGE());
        } else if (item.isProjector()) {

            ProjectorModel model = item.getProjectorModel();

            helper.setText(R.id.tvAppliancesName, model.getProjector_name());
            helper.setText(R.id.tvRoomName, model.getRoom_name());
            helper.setImageResource(R.id.ivLogo, R.drawable.light);
        }

    }

}
