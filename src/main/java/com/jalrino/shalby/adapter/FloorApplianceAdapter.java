/*
 * Binds each ApplianceModel to a row_frag_room row: it shows the icon, name and on/off, buzzer and
 * child-lock states, the two timer ranges, a repeat button and seven day toggles. Taps on the day
 * toggles are handled here. They update the model's weekDays and repeat flag and pass a
 * "DAY"/"RDAY" message to ApplianceFloorActivity.sendData. Every other tap and long-press is
 * registered as a child click, so the adapter's listener handles it. The Context given to the
 * constructor must be an ApplianceFloorActivity, because the day-click handler casts it to one.
 */
package com.jalrino.shalby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.ApplianceModel;
import com.jalrino.shalby.activity.ApplianceFloorActivity;
import com.jalrino.tools.Utils;
import com.jalrino.view.ApplUtils;

import java.util.List;

public class FloorApplianceAdapter extends BaseQuickAdapter<ApplianceModel, BaseViewHolder> {

    private Context context;

    /**
     * The context is kept for loading images and colours and for sending day changes to the
     * hosting activity.
     */
    public FloorApplianceAdapter(Context context, List<ApplianceModel> data) {
        super(R.layout.row_frag_room, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ApplianceModel item) {

        Utils.setImageFromUrl(context, helper.getView(R.id.ivIcon), item.getApplianceImage());

        helper.setText(R.id.tvName, item.getName());

        helper.setImageResource(R.id.ivDevice, item.getOnOrOff() == 1 ? R.drawable.on : R.drawable.off);
        // The detail panel, which holds the timers, repeat button and days, is shown only when the
        // model's isExpand flag is 1.
        helper.setVisible(R.id.layDetail, item.getIsExpand() == 1);
        helper.setImageResource(R.id.ivBuzzer, item.getMic() == 1 ? R.drawable.buzzer : R.drawable.mute);
        helper.setImageResource(R.id.im_cl, item.getChildLock() == 1 ? R.drawable.lock_selected : R.drawable.lock);

        helper.setBackgroundRes(R.id.btnRepeat, item.getIsRepeat() == 1 ? R.drawable.background_blue_small_round : R.drawable.background_white_small_round);
        helper.setTextColor(R.id.btnRepeat, ContextCompat.getColor(context, item.getIsRepeat() == 1 ? R.color.white : R.color.black));

        helper.setText(R.id.tvTimer1From, item.getTimerStart1());
        helper.setText(R.id.tvTimer1to, item.getTimerEnd1());
        helper.setText(R.id.tvTimer2From, item.getTimerStart2());
        helper.setText(R.id.tvTimer2to, item.getTimerEnd2());


        // Day views are rebound on every convert call, so recycled rows get the listeners and tags
        // for the current item.
        setDaysClick((LinearLayout) helper.getView(R.id.ll_days), item);

        // Row background has three states: gray2 when child-locked, gray when unlocked with the
        // refresh flag set, otherwise a translucent black.
        if (item.getChildLock() == 1) {
            helper.setBackgroundColor(helper.itemView.getId(), context.getResources().getColor(R.color.gray2));
        } else if (item.getChildLock() == 0 && item.isRefresh()) {
            helper.setBackgroundColor(helper.itemView.getId(), context.getResources().getColor(R.color.gray));
        } else {
            helper.setBackgroundColor(helper.itemView.getId(), context.getResources().getColor(R.color.Black_transparent_black_hex_5));
        }

        // These ids are reported through the adapter's item-child click listener, so the owner of
        // the adapter decides what each tap does.
        helper.addOnClickListener(R.id.ivDevice);
        helper.addOnClickListener(R.id.ivExpand);

        helper.addOnClickListener(R.id.ivBuzzer);
        helper.addOnClickListener(R.id.im_cl);
        helper.addOnClickListener(R.id.btnRepeat);
        helper.addOnClickListener(R.id.ll_days);
        helper.addOnClickListener(R.id.layTimer1);
        helper.addOnClickListener(R.id.layTimer2);

        // The timer layouts take both a click and a long click, so the listener can tell the two
        // gestures apart.
        helper.addOnLongClickListener(R.id.layTimer1);
        helper.addOnLongClickListener(R.id.layTimer2);
    }

    /**
     * weekDays must have at least as many characters as ll_days has children, because day view i
     * is tagged with character i.
     */
    public void setDaysClick(LinearLayout ll_days, final ApplianceModel applianceModel) {


        for (int i = 0; i < ll_days.getChildCount(); i++) {
            final View view = ll_days.getChildAt(i);
            view.setTag(applianceModel.getWeekDays().charAt(i));
            ApplUtils.getSelectedDaysDesign(view);

            if (view.getTag() != null)
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Day taps do nothing while the appliance is child-locked or while its
                        // first timer end is still "0000".
                        if (applianceModel.getChildLock() == 1) return;
                        if (applianceModel.getTimerEnd1().equalsIgnoreCase("0000")) return;

                        // Flips the day between "1" and "0". The first tag is a Character, so
                        // toString is used to compare it.
                        String tag = v.getTag().toString().equals("1") ? "0" : "1";

                        v.setTag(tag);
                        ApplUtils.getSelectedDaysDesign(v);

                        // The model's weekDays is rebuilt from all day views after the flip, so it
                        // reflects every toggle and not just the tapped one.
                        applianceModel.setWeekDays(ApplUtils.getSelectedDaysValue(ll_days));

                        // More than one selected day, as counted by ApplUtils, turns repeat on;
                        // one day or none turns it off.
                        if (ApplUtils.getWeekDayCount(applianceModel) > 1) {
                            applianceModel.setIsRepeat(1);
                        } else {
                            applianceModel.setIsRepeat(0);
                        }
                        // The prefix is "RDAY" with repeat on and "DAY" otherwise; the days are
                        // appended to either prefix.
                        String data = (applianceModel.getIsRepeat() == 1 ? "RDAY" : "DAY") + applianceModel.getWeekDays();

                        ((ApplianceFloorActivity) context).sendData(data, applianceModel);
                    }
                });
        }
        // After tagging and styling, the model's weekDays is rewritten from the day views' current
        // values through ApplUtils.
        String str = ApplUtils.getSelectedDaysValue(ll_days);
        applianceModel.setWeekDays(str);
    }

}
