/*
 * Binds each appliance group to a row with a power icon, a dim slider, two timer ranges, day
 * toggles, a repeat button and a child-lock icon, and turns user edits into saved rows and text
 * commands. Each edit changes the list item and saves it with
 * DbHelperOperations.updateGroupAppliances. Dim, day and child-lock edits then build a command
 * from the stored security code, "GROUP", the 1-based row number, a type code and a value, and
 * pass it to sendData. Day toggles and the lock icon keep their state in view tags "0" or "1",
 * which convert sets before any click handler reads them. Taps on the name, power, settings, save
 * and timer views are only registered here, for the owner to handle.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.activity.AppliancesGroupingActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.entity.entGroupAppliances;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.view.Button;
import com.jalrino.view.TextView;

import java.util.List;

public class GroupAppliancesRecyclerAdapter extends BaseQuickAdapter<entGroupAppliances, BaseViewHolder> {

    Context mContext;
    /**
     * Holds the holder from the latest convert call; getView reads views from that row only.
     */
    BaseViewHolder rowItem;
    DbHelperOperations db;
    /**
     * The saved address whose id matches the stored "address_id" preference, or null when none
     * matches; it decides whether the expand button is shown.
     */
    AddressModel addressModel;

    public GroupAppliancesRecyclerAdapter(Context context, int layoutResId, List<entGroupAppliances> data) {
        super(layoutResId, data);
        mContext = context;
        db = new DbHelperOperations(mContext);
        // Scans every stored address, and when several ids match the last one wins.
        // Integer.parseInt throws NumberFormatException if an address id is not a plain integer.
        List<AddressModel> allAddress1 = db.getAllAddress();
        for (AddressModel a : allAddress1) {
            if (Integer.parseInt(a.getApiId()) == Preferences.getAppPrefInt("address_id", 0)) {
                addressModel = a;
            }
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, entGroupAppliances item) {
        rowItem = helper;
        final BaseViewHolder baseViewHolder = rowItem;
        final entGroupAppliances entEntriesModel = item;

        rowItem.setText(R.id.tvGroupName, item.getName());
        rowItem.addOnClickListener(R.id.tvGroupName);
        rowItem.addOnClickListener(R.id.ivOnOff);
        rowItem.addOnClickListener(R.id.tvSetting);
        // The expand button only gets a listener and becomes visible when the chosen address name
        // equals the hospital string. With no chosen address the button stays hidden.
        if (addressModel != null && addressModel.getName().equals(mContext.getString(R.string.hospital))) {
            rowItem.addOnClickListener(R.id.ivExpand);
            rowItem.setVisible(R.id.ivExpand, true);

        }
        rowItem.addOnClickListener(R.id.btn_save);
        rowItem.addOnClickListener(R.id.layTimer1);
        rowItem.addOnClickListener(R.id.layTimer2);
        // Status 1 shows the on icon; any other value shows the off icon.
        rowItem.setImageResource(R.id.ivOnOff, (entEntriesModel.getStatus() == 1) ? R.drawable.on : R.drawable.off);
        // The detail panel is shown only when isExpand is 1, so the open state comes from the
        // model and not from the recycled view.
        rowItem.setVisible(R.id.layDetail, entEntriesModel.isExpand() == 1);
        rowItem.setText(R.id.tvSeekValue, String.valueOf(entEntriesModel.getDim() + " %"));
        rowItem.setProgress(R.id.seekBar, entEntriesModel.getDim());
        rowItem.setText(R.id.tvTimer1From, entEntriesModel.getTimerStart1());
        rowItem.setText(R.id.tvTimer1to, entEntriesModel.getTimerEnd1());
        rowItem.setText(R.id.tvTimer2From, entEntriesModel.getTimerStart2());
        rowItem.setText(R.id.tvTimer2to, entEntriesModel.getTimerEnd2());

        ((SeekBar) rowItem.getView(R.id.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch changes reach the model and the label; progress set from code leaves
                // them alone.
                if (fromUser) {
                    entEntriesModel.setDim(progress);
                    baseViewHolder.setText(R.id.tvSeekValue, String.valueOf(progress + " %"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving and sending wait until the drag ends, so each drag sends one command
                // instead of one per step. The command is code + "GROUP" + two-digit row number +
                // "XD" + three-digit dim; for the row at layout position 2 with the bar at 45,
                // getTwoDigit gets 3 and getThreeDigit gets 45.
                getData().get(baseViewHolder.getLayoutPosition()).setDim(seekBar.getProgress());
                db.updateGroupAppliances(entEntriesModel, 0);
                sendData(Preferences.getAppPrefString("security_code") + "GROUP" + Constants.getTwoDigit(baseViewHolder.getLayoutPosition() + 1) + "XD" + Constants.getThreeDigit(getData().get(baseViewHolder.getLayoutPosition()).getDim()));
            }
        });

        // The lock tag must be set before refreshChildLock, because switching on a null String
        // throws NullPointerException.
        if (item.getChildLock() == 1) {
            helper.setTag(R.id.im_cl, "1");
        } else helper.setTag(R.id.im_cl, "0");

        refreshChildLock(helper.getView(R.id.im_cl));

        // These listeners capture the layout position at bind time and look the item up by it
        // later.
        setupDaysClick((LinearLayout) helper.getView(R.id.ll_days), helper, helper.getLayoutPosition());
        setupChildLockClick((ImageView) helper.getView(R.id.im_cl), helper.getLayoutPosition());
        setDaysFromBean((LinearLayout) helper.getView(R.id.ll_days), helper, helper.getLayoutPosition());


    }

    /**
     * Paints the lock icon from the view tag; a tag other than "0" or "1" leaves the image
     * unchanged.
     */
    private void refreshChildLock(View v) {
        switch ((String) v.getTag()) {
            case "0":
                ((ImageButton) v).setImageResource(R.drawable.lock);
                break;

            case "1":
                ((ImageButton) v).setImageResource(R.drawable.lock_selected);
                break;
        }
    }

    private void setupDaysClick(LinearLayout ll_days, BaseViewHolder h, int position) {

        // Only children that carry a tag are treated as day toggles; the others get no listener.
        for (int t = 0; t < ll_days.getChildCount(); ++t) {
            ll_days.getChildAt(t);
            View child = ll_days.getChildAt(t);
            if (child.getTag() != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String is_selected = (String) v.getTag();

                        switch (is_selected) {
                            case "0":
                                ((TextView) v).setBackgroundResource(R.drawable.text_active_bg);
                                v.setTag("1");
                                break;

                            case "1":
                                ((TextView) v).setBackgroundResource(R.drawable.text_bg);
                                v.setTag("0");
                                break;
                        }


                        // the 8th character of the week days string is kept as the trailing flag
                        boolean isRepeat = (Character.valueOf(getData().get(position).getWeekDays().charAt(7)).toString().equals("1")) ? true : false;

                        // Rebuilds the whole day string from every toggle's tag plus the trailing
                        // flag read above, so it covers all days, not just the tapped one.
                        getData().get(position).setWeekDays(getFinalDays(isRepeat, ll_days));

                        // The command type follows the item's isRepeat field: "DAY" when it is 0,
                        // "RDAY" otherwise.
                        if (getData().get(position).getIsRepeat() == 0) {
                            updateAndSendSingleRepeat(position, "DAY");
                        } else {
                            updateAndSendSingleRepeat(position, "RDAY");
                        }

                    }
                });
            }

        }

    }

    /**
     * Saves the item at position, then sends code + "GROUP" + row number + the given type + the
     * full week-days string.
     */
    private void updateAndSendSingleRepeat(int position, String type) {
        entGroupAppliances entEntriesModel = getData().get(position);
        db.updateGroupAppliances(entEntriesModel, 0);
        sendData(Preferences.getAppPrefString("security_code") + "GROUP" + Constants.getTwoDigit(position + 1) + type + entEntriesModel.getWeekDays());
    }

    /**
     * Appends the repeat flag to the selected-day tags; for example, tags "1", "0", "1" with
     * isRepeat true give "1011".
     */
    private String getFinalDays(boolean isRepeat, LinearLayout ll_days) {

        String day = "";

        day = getSelectedDays(ll_days);

        if (isRepeat) {

            return day + "1";

        } else {

            return day + "0";
        }


    }

    /**
     * Joins the tags of tagged children in layout order and skips untagged children, so the length
     * equals the number of day toggles.
     */
    private String getSelectedDays(LinearLayout ll_days) {

        StringBuilder sb = new StringBuilder();

        for (int t = 0; t < ll_days.getChildCount(); ++t) {
            View v = ll_days.getChildAt(t);
            if (v.getTag() != null) sb.append((String) v.getTag());
        }

        return sb.toString();
    }

    /**
     * Toggles the lock tag and icon and stores 0 or 1 on the item. It then saves the item, rebinds
     * all rows with notifyDataSetChanged, and sends code + "GROUP" + row number + "CL" + the new
     * lock value.
     */
    private void setupChildLockClick(ImageView im_cl, final int position) {
        im_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String is_selected = (String) v.getTag();

                switch (is_selected) {
                    case "0":
                        v.setTag("1");
                        ((ImageButton) v).setImageResource(R.drawable.lock_selected);
                        getData().get(position).setChildLock(1);
                        break;

                    case "1":
                        v.setTag("0");
                        ((ImageButton) v).setImageResource(R.drawable.lock);
                        getData().get(position).setChildLock(0);
                        break;
                }
                db.updateGroupAppliances(getData().get(position), 0);
                notifyDataSetChanged();
                sendData(Preferences.getAppPrefString("security_code") + "GROUP" + Constants.getTwoDigit(position + 1) + "CL" + getData().get(position).getChildLock());
            }
        });
    }

    /**
     * Paints the repeat button from isRepeat, installs its toggle listener and paints the day
     * toggles from the week-days string. The string needs at least as many characters as ll_days
     * has children, because charAt runs for every child index, tagged or not.
     */
    private void setDaysFromBean(LinearLayout ll_days, BaseViewHolder h, int position) {

        String day = getData().get(position).getWeekDays();

        int d = getData().get(position).getIsRepeat();

        if (d == 1) {
            h.setBackgroundRes(R.id.btnRepeat, R.drawable.background_blue_small_round);
            h.setTag(R.id.btnRepeat, 1);
            h.setTextColor(R.id.btnRepeat, ContextCompat.getColor(mContext, R.color.white));


        } else {
            h.setBackgroundRes(R.id.btnRepeat, R.drawable.background_white_small_round);
            h.setTag(R.id.btnRepeat, 0);
            h.setTextColor(R.id.btnRepeat, ContextCompat.getColor(mContext, R.color.black));

        }
        ((Button) h.getView(R.id.btnRepeat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning repeat on only saves the item. Turning it off also clears the days to
                // "00000000" and repaints the toggles before saving. Neither branch calls
                // sendData.
                if (getData().get(position).getIsRepeat() == 0) {
                    h.setBackgroundRes(R.id.btnRepeat, R.drawable.background_blue_small_round);
                    h.setTag(R.id.btnRepeat, 1);
                    h.setTextColor(R.id.btnRepeat, ContextCompat.getColor(mContext, R.color.white));
                    getData().get(position).setIsRepeat(1);
                    db.updateGroupAppliances(getData().get(position), 0);

                } else {
                    h.setBackgroundRes(R.id.btnRepeat, R.drawable.background_white_small_round);
                    h.setTag(R.id.btnRepeat, 0);
                    h.setTextColor(R.id.btnRepeat, ContextCompat.getColor(mContext, R.color.black));
                    getData().get(position).setIsRepeat(0);
                    getData().get(position).setWeekDays("00000000");
                    setTagOff(ll_days, getData().get(position).getWeekDays());
                    db.updateGroupAppliances(getData().get(position), 0);
                }
            }
        });


        for (int t = 0; t < ll_days.getChildCount(); ++t) {

            String t_day = Character.valueOf(day.charAt(t)).toString();

            View child = ll_days.getChildAt(t);

            // Each tagged child takes its character as its new tag, so later clicks and
            // getSelectedDays read the stored state.
            if (child.getTag() != null) {
                child.setTag(t_day);

                switch (t_day) {
                    case "0":
                        ((TextView) child).setBackgroundResource(R.drawable.text_bg);

                        break;

                    case "1":
                        ((TextView) child).setBackgroundResource(R.drawable.text_active_bg);

                        break;
                }
            }

        }

    }

    /**
     * Repaints the day toggles from a day string the same way the final loop of setDaysFromBean
     * does; the string must be at least as long as the child count.
     */
    private void setTagOff(LinearLayout ll_days, String day) {
        for (int t = 0; t < ll_days.getChildCount(); ++t) {

            String t_day = Character.valueOf(day.charAt(t)).toString();

            View child = ll_days.getChildAt(t);

            if (child.getTag() != null) {
                child.setTag(t_day);

                switch (t_day) {
                    case "0":
                        ((TextView) child).setBackgroundResource(R.drawable.text_bg);
                        break;

                    case "1":
                        ((TextView) child).setBackgroundResource(R.drawable.text_active_bg);
                        break;
                }
            }

        }
    }

    /**
     * Returns the view with the given id from the most recently bound row, not from a chosen
     * position; pos is a view id.
     */
    public View getView(int pos) {
        return rowItem.getView(pos);
    }

    /**
     * Commands go out only when the context is an AppliancesGroupingActivity; with any other
     * context they are dropped.
     */
    private void sendData(String data) {

        if (mContext instanceof AppliancesGroupingActivity) {
            ((AppliancesGroupingActivity) mContext).sendData(data);
        }
    }
}
