/*
 * Binds members into rows showing name, number and an icon for whether the member has full access.
 */
package com.jalrino.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.Member;

import java.util.ArrayList;

public class MemberAdapter extends BaseQuickAdapter<Member, BaseViewHolder> {
    private Context context;
    /**
     * Holds the same list object that is handed to the base adapter.
     */
    private ArrayList<Member> memberArrayList;

    public MemberAdapter(Context context,int layoutResID, ArrayList<Member> data) {
        super(layoutResID, data);
        this.context=context;
        this.memberArrayList=data;

    }

    @Override
    protected void convert(BaseViewHolder helper, Member item) {
        helper.setText(R.id.tvName,item.getUserName());
        helper.setText(R.id.tvnumber,item.getUserNumber());
        // Only a value of 1 counts as full access; 0 or any other value shows the not-full-access
        // icon.
        if (item.getIs_full_access()==1){
            helper.setImageDrawable(R.id.ivFullAccess, ContextCompat.getDrawable(context,R.drawable.ic_full_access));
        }else {
            helper.setImageDrawable(R.id.ivFullAccess, ContextCompat.getDrawable(context,R.drawable.ic_not_full_access));

        }
    }
}
