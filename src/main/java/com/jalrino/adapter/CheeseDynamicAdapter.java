/*
 * Makes each grid cell by inflating dashboard_row or reusing a recycled view, then fills in the
 * name and icon from the entDashboard at that position. BaseDynamicGridAdapter holds the list and
 * the column count and maps the positions.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrino.app.R;
import com.jalrino.entity.entDashboard;
import com.jalrino.tools.Constants;
import com.jalrino.view.TextView;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * The cells of the entertainment grid (DynamicGridView): each item's icon and name. The grid
 * reorders the caller's list in place while an item is dragged.
 */
public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {

    private final Context context;

    public CheeseDynamicAdapter(Context context, List<entDashboard> items, int columnCount) {
        super(context, items, columnCount);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells still hold another item's text and image, so both are set on every call,
        // not only after inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dashboard_row, parent, false);
        }
        // getItem returns Object; the constructor takes a List<entDashboard>, so the cast matches
        // what the list holds.
        entDashboard item = (entDashboard) getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getITEM_NAME());
        ((ImageView) convertView.findViewById(R.id.ivLogo)).setImageResource(Constants.getImage(context, item.getITEM_IMAGE()));
        return convertView;
    }
}
