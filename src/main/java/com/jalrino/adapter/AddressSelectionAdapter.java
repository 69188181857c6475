package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.AddressModel;

import java.util.List;

/**
 * The stored addresses of the address choice dialog, one row each with its name and a radio mark;
 * the row at selectedPOs (-1 for none) is the one marked.
 */
public class AddressSelectionAdapter extends BaseQuickAdapter<AddressModel, BaseViewHolder> {

    public int selectedPOs = -1;

    public AddressSelectionAdapter(Context context, int layoutResId, List<AddressModel> data) {
        // The context is not kept.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressModel item) {
        helper.setText(R.id.tvAddressName, item.getSubName());
        helper.setText(R.id.tvAddressType, item.getName());
        // A tap does not move the mark. The caller must set selectedPOs and refresh the rows.
        helper.setChecked(R.id.rbAddress, helper.getAdapterPosition() == selectedPOs);
    }
}
