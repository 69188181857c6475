/*
 * Fills each history row with a countdown row number, the event's date and time, and an icon
 * showing a curtain's state, hiding the percentage text that the shared row_history layout also
 * holds. The status picks open or closed and the type picks how the icon is drawn: type C uses the
 * shared blue-tinted triangle, turned over for status 0, and type D uses a separate open or close
 * drawable.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.CurtainHistoryModel;
import com.jalrino.tools.DateFormat;

import java.util.ArrayList;

public class CurtainHistoryAdapter extends BaseQuickAdapter<CurtainHistoryModel, BaseViewHolder> {

    /**
     * Same list handed to the base adapter, kept here only so convert can read its size for the
     * countdown.
     */
    private ArrayList<CurtainHistoryModel> data;

    /**
     * Loaded once in the constructor and reused for every type C row instead of being fetched on
     * each bind.
     */
    private Drawable triangle;
    private int blue_color;

    public CurtainHistoryAdapter(Context context, ArrayList<CurtainHistoryModel> data) {
        super(R.layout.row_history,data);
        this.data = data;

        triangle = ContextCompat.getDrawable( context, R.drawable.ic_triangle_black );
        blue_color = ContextCompat.getColor( context, R.color.blue );
    }

    @Override
    protected void convert(BaseViewHolder helper, CurtainHistoryModel item) {
        // Numbers rows from the end: with 5 items, position 0 shows 5 and position 4 shows 1.
        helper.setText(R.id.tvRowNo, data.size() - helper.getAdapterPosition() + "");
        // The stored time is treated as seconds and scaled to milliseconds; the long literal keeps
        // the product in long arithmetic.
        helper.setText(R.id.tvDate, DateFormat.applyFormat(item.getCurtain_time()*1000L, "dd-MM-yyyy"));
        helper.setText(R.id.tvTime, DateFormat.applyFormat(item.getCurtain_time()*1000L, "hh:mm a"));
        helper.setVisible(R.id.tvPercentage, false);
        helper.setVisible(R.id.ivLockStatus, true);

        ImageView ivLockStatus = helper.getView(R.id.ivLockStatus);

        // Recycled views may still carry the rotation and tint of a previous row
        ivLockStatus.setRotation( 0f );
        // Clearing the tint lets the type D drawables show in their own colors after a row that
        // was tinted blue.
        ivLockStatus.setImageTintList( null );

        if (item.getCurtain_status() == 0)
        {
            if (item.getCurtain_type().equalsIgnoreCase("C"))
            {
                ivLockStatus.setImageDrawable( triangle );
                ivLockStatus.setImageTintList(ColorStateList.valueOf(blue_color));
                // Status 0 turns the triangle to point the other way; status 1 below keeps the
                // rotation reset above.
                ivLockStatus.setRotation( 180f );
            }
            else if (item.getCurtain_type().equalsIgnoreCase("D"))
                helper.setImageResource(R.id.ivLockStatus, R.drawable.ic_close);
        }
        else if (item.getCurtain_status() == 1)
        {
            if (item.getCurtain_type().equalsIgnoreCase("C"))
            {
                ivLockStatus.setImageDrawable( triangle );
                ivLockStatus.setImageTintList(ColorStateList.valueOf(blue_color));
            }
            else if (item.getCurtain_type().equalsIgnoreCase("D"))
                helper.setImageResource(R.id.ivLockStatus, R.drawable.ic_open);
        }
    }
}
