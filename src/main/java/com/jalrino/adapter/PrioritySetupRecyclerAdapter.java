/*
 * Shows appliances in a reorderable list in which the user drags a handle on a row to set the
 * order. Touching the handle asks the drag listener to start a drag. Each move reported through
 * onItemMove swaps two entries and hands the whole list to the list-changed listener. The list is
 * reordered in place, so getDataList returns the current order.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.interfaces.ItemTouchHelperAdapter;
import com.jalrino.interfaces.ItemTouchHelperViewHolder;
import com.jalrino.interfaces.OnCustomerListChangedListener;
import com.jalrino.interfaces.OnStartDragListener;
import com.jalrino.tools.Constants;
import com.jalrino.view.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrioritySetupRecyclerAdapter extends RecyclerView.Adapter<PrioritySetupRecyclerAdapter.securityViewHolder>
        implements ItemTouchHelperAdapter {

    Context context;

    TypedArray imgs;
    List<ApplianceModel> appliances = new ArrayList<>();
    DbHelperOperations db;

    /**
     * Starts and stops drags for a row; it is supplied by the constructor's caller.
     */
    private OnStartDragListener mDragStartListener;
    /**
     * Receives the full list after every swap and again when a touch on a handle ends.
     */
    private OnCustomerListChangedListener mListChangedListener;

    public PrioritySetupRecyclerAdapter(Context context, List<ApplianceModel> modelList, OnStartDragListener dragListener,
                                        OnCustomerListChangedListener listChangedListener) {

        this.context = context;
        this.appliances = modelList;
        mDragStartListener = dragListener;
        mListChangedListener = listChangedListener;
        db = new DbHelperOperations(context);
    }

    @Override
    public securityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_priority_setup, parent, false);
        return new securityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final securityViewHolder customViewHolder, final int position) {

        customViewHolder.tvName.setText(appliances.get(position).getName());
        // The icon is chosen from the lowercased appliance name, not from a stored image.
        customViewHolder.ivIcon.setImageResource(Constants.getImageForDevice(context, appliances.get(position).getName().toLowerCase()));

        // Multiplying by white leaves the handle's own colors unchanged.
        customViewHolder.cbOnOff.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);

        // Pressing the handle starts a drag; any other action ends it and reports the new order
        customViewHolder.cbOnOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                System.out.println("ACTION > " + MotionEventCompat.getActionMasked(event));
                System.out.println("ACTION >> " + event.getAction());
                // Masked action 0 is ACTION_DOWN. On any other action the list is reported before
                // onStopDrag is called.
                if (MotionEventCompat.getActionMasked(event) == 0) {
                    mDragStartListener.onStartDrag(customViewHolder);
                } else {
                    System.out.println("ACTION " + MotionEventCompat.getActionMasked(event));
                    mListChangedListener.onNoteListChanged(appliances);
                    mDragStartListener.onStopDrag(customViewHolder);
                }
                // Returning false leaves the event unconsumed, so other handlers still receive it.
                return false;
            }

        });

    }

    @Override
    public int getItemCount() {
        return appliances.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // For example, a move from 0 to 1 turns [A, B, C] into [B, A, C]; the list field is
        // changed in place.
        Collections.swap(appliances, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        mListChangedListener.onNoteListChanged(appliances);

    }

    /**
     * A swipe dismissal leaves both the list and the rows as they are.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    class securityViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        protected ImageView ivIcon;
        protected TextView tvName;
        protected ImageView cbOnOff;

        public securityViewHolder(View view) {
            super(view);
            this.ivIcon = (ImageView) view.findViewById(R.id.ivLogo);
            this.tvName = (TextView) view.findViewById(R.id.tvAppliancesName);
            this.cbOnOff = (ImageView) view.findViewById(R.id.cbOnOff);

        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    public List<ApplianceModel> getDataList() {
        return this.appliances;
    }

    /**
     * Replaces the list object, so later swaps and getDataList use the new list.
     */
    public void updateData(List<ApplianceModel> appList) {
        this.appliances = appList;
        notifyDataSetChanged();
    }

}
