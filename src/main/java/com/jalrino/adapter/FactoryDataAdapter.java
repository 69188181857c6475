/*
 * Shows a plain list of strings, one per row, in a layout chosen by the caller.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;

import java.util.List;

public class FactoryDataAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Context mContext;
    /**
     * The layout given by layoutId must contain a view with id tvName, which convert makes visible
     * and fills with the row's string.
     */
    public FactoryDataAdapter(Context context, int layoutId,
                                 List data) {
        super(layoutId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setVisible(R.id.tvName, true);
        helper.setText(R.id.tvName, item);

    }
}
