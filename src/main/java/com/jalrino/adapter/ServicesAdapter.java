/*
 * Binds each service entry into a dashboard row that shows the service's image and name.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ServicesModel;
import com.jalrino.tools.Constants;

import java.util.List;

public class ServicesAdapter extends BaseQuickAdapter<ServicesModel, BaseViewHolder> {

    private Context context;
    public ServicesAdapter(Context context, List<ServicesModel> servicesModels) {
        super(R.layout.dashboard_row,servicesModels);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServicesModel types) {
        // Constants.getImage turns the stored service image value into a drawable resource id,
        // which is why the constructor keeps the context.
        helper.setImageResource(R.id.ivLogo, Constants.getImage(context, types.getService_image()));
        helper.setText(R.id.tvName, types.getService_name());
    }
}
