/*
 * Lists timer entries from a string array, drawing each label with a left icon taken from a
 * parallel array of drawable ids.
 */
package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.view.TextView;

import java.util.Arrays;

public class TimerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private int[] image;

    public TimerAdapter(String[] appliances, int[] image) {
        super(R.layout.row_timer_activity, Arrays.asList(appliances));
        this.image = image;
    }

    @Override
    protected void convert(BaseViewHolder helper, String name) {
        helper.setText(R.id.tvSetTimer, name);

        TextView textView = helper.getView(R.id.tvSetTimer);
        // Icons are matched by adapter position, so image needs at least as many entries as
        // appliances, in the same order; the name at position 2 uses image[2].
        textView.setCompoundDrawablesWithIntrinsicBounds(image[helper.getAdapterPosition()], 0, 0, 0);
    }
}
