/*
 * Shows channels grouped under section headers. The base section adapter calls convertHead for
 * header entries, which writes their header text, and convert for the rest.
 */
package com.jalrino.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.entChannel;
import com.jalrino.entity.entMySection;
import com.jalrino.tools.Constants;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<entMySection, BaseViewHolder> {
    Context context;

    public SectionAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, entMySection item) {
        helper.setText(R.id.tvSection, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, entMySection item) {
        entChannel entChannel = item.t;
        helper.setText(R.id.tvName, entChannel.getName());
        // The channel's image value is mapped through Constants.getImage to a drawable resource id
        // rather than loaded from a URL.
        helper.setImageResource(R.id.ivLogo, Constants.getImage(context, entChannel.getImg()));
    }
}
