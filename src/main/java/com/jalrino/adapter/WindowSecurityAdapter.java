/*
 * Renders window security sensors as rows showing a name, lock state, enable state and one alert
 * channel picked by radio buttons. A separate reference to the list is used to compare each row
 * with the one below it, so a red divider marks where the window index changes. Icon taps go to
 * the adapter's child click listener, and a change of alert channel calls the fragment's
 * showSensorAlertDialog with the chosen button id and the row position. updateData swaps both
 * lists and rebinds everything.
 */
package com.jalrino.adapter;

import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.WindowSecurityModel;
import com.jalrino.fragment.WindowSecurityFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WindowSecurityAdapter extends BaseQuickAdapter<WindowSecurityModel, BaseViewHolder> {
    /**
     * Must match the list the rows come from, because each row's divider is chosen by reading the
     * entry at position + 1 here.
     */
    private List<WindowSecurityModel> data;
    private DbHelperOperations db;
    private WindowSecurityFragment fragment;

    public WindowSecurityAdapter(WindowSecurityFragment fragment, List<WindowSecurityModel> windowSecurityModel,
                                 DbHelperOperations db) {
        super(R.layout.row_window_security_adapter, windowSecurityModel);
        this.fragment = fragment;
        this.data = windowSecurityModel;
        this.db = db;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, WindowSecurityModel securityModel) {
        int position = baseViewHolder.getAdapterPosition();
        // The last row has no next entry, so its divider is not set here. Example: indexes A, A, B
        // give a white divider under row 0 and a red one under row 1. Case is ignored, so "a" and
        // "A" count as the same window.
        if (position < data.size() - 1) {
            if (!securityModel.getWindow_index().equalsIgnoreCase(data.get(position + 1).getWindow_index())) {
                baseViewHolder.setBackgroundColor(R.id.divider, ContextCompat.getColor(mContext, R.color.red));
            } else {
                baseViewHolder.setBackgroundColor(R.id.divider, ContextCompat.getColor(mContext, R.color.White));
            }
        }

        // Rows marked for refresh get a grey background; the else branch resets recycled rows to
        // the normal background.
        if (securityModel.isRefresh()) {
            baseViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
        } else {
            baseViewHolder.itemView.setBackgroundColor(ContextCompat
                    .getColor(mContext, R.color.Black_transparent_black_hex_5));
        }

        baseViewHolder.setText(R.id.tvName, securityModel.getWindow_name());

        ImageView ivIcon = baseViewHolder.getView(R.id.ivIcon);

        // Every row shows the same bundled drawable, loaded through Picasso.
        Picasso.get().load(R.drawable.apps_window_security).into(ivIcon);

        //lock status update
        if (securityModel.getIsLock() == 1) {
            baseViewHolder.setImageDrawable(R.id.ivLockUnlock, ContextCompat.getDrawable(mContext, R.drawable.ic_lock));
        } else {
            baseViewHolder.setImageDrawable(R.id.ivLockUnlock, ContextCompat.getDrawable(mContext, R.drawable.ic_unlock));
        }

        //enable disable status update
        if (securityModel.getIsEnable() == 1) {
            baseViewHolder.setImageDrawable(R.id.ivEnableDisable, ContextCompat.getDrawable(mContext, R.drawable.ic_lock_enable));
        } else {
            baseViewHolder.setImageDrawable(R.id.ivEnableDisable, ContextCompat.getDrawable(mContext, R.drawable.ic_lock_disable));
        }

        ((RadioGroup) baseViewHolder.getView(R.id.rgAlert)).setOnCheckedChangeListener(null);
        // The listener was cleared just above, so these checks made by code, and any state left
        // over from a recycled row, do not open the alert dialog. Channels are checked in priority
        // order: push, then SMS, then voice call, and none when all three flags are off.
        if (securityModel.getHas_push_notification() == 1) {
            baseViewHolder.setChecked(R.id.rbNotification, true);
        } else if (securityModel.getHas_sms() == 1) {
            baseViewHolder.setChecked(R.id.rbSms, true);
        } else if (securityModel.getHas_voice_call() == 1) {
            baseViewHolder.setChecked(R.id.rbVoiceCall, true);
        } else {
            baseViewHolder.setChecked(R.id.rbNone, true);
        }

        baseViewHolder.addOnClickListener(R.id.ivEnableDisable);
        baseViewHolder.addOnClickListener(R.id.ivLockUnlock);
        baseViewHolder.addOnClickListener(R.id.ivExpand);


        RadioGroup rgAlert = baseViewHolder.getView(R.id.rgAlert);
        // Attached only after the checked state is restored, so only a change made by the user
        // reaches the fragment; the position is read when the change happens, not captured at bind
        // time.
        rgAlert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                fragment.showSensorAlertDialog(checkedId, baseViewHolder.getAdapterPosition());
            }
        });

    }


    /**
     * Both the comparison list and the list the rows are drawn from are replaced.
     */
    public void updateData(ArrayList<WindowSecurityModel> mlistData) {
        data = mlistData;
        mData = mlistData;
        // Every row rebinds, so dividers, icons and radio states are recomputed against the new
        // list.
        notifyDataSetChanged();
    }
}
