/*
 * Lists login sessions with their time and device name and registers the logout icon as a child
 * click target. The session whose token equals the stored api token gets "(You)" after its time.
 */
package com.jalrino.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.entity.UserLoginModel;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.Preferences;

import java.util.List;

public class UserLoginStatusAdapter extends BaseQuickAdapter<UserLoginModel, BaseViewHolder> {


    public UserLoginStatusAdapter(List<UserLoginModel> userLoginModels) {
        super(R.layout.row_login_status, userLoginModels);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLoginModel model) {
        String current_token= Preferences.getAppPrefString("api_token");
        String token=model.token;
        if(current_token.equals(token)){
            // logged_in_time is in seconds and is scaled to milliseconds before formatting, so
            // 1000 seconds become 1000000 ms; the tab separates the marker from the formatted
            // time.
            helper.setText(R.id.tvLoginTime, DateFormat.applyFormat(Long.valueOf(model.logged_in_time * 1000L), "dd-MM-yyyy hh:mm:ss a")+"\t(You)");
        }else {
            helper.setText(R.id.tvLoginTime, DateFormat.applyFormat(Long.valueOf(model.logged_in_time * 1000L), "dd-MM-yyyy hh:mm:ss a"));
        }
        helper.setText(R.id.tvDeviceName, model.device_name);
        helper.addOnClickListener(R.id.ivLogout);
    }
}
