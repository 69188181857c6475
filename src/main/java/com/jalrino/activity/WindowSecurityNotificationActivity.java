/*
 * Shows a paged list of window security notifications fetched from the server. The first page
 * loads in onCreate behind a loading dialog; after that, a scroll listener asks for the next page
 * when the last row is fully visible and pages remain. During a load a null placeholder row is
 * appended, and the response or failure handler removes it. The page counters are static, so they
 * are shared across instances and reset in onCreate.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.adapter.WindowSecurityNotificationAdapter;
import com.jalrino.app.R;
import com.jalrino.entity.WindowSecurityNotificationModel;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Debug;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindowSecurityNotificationActivity extends BaseActivityChirag implements ApiRequestListener {
    private WindowSecurityNotificationAdapter notificationAdapter;
    private ArrayList<WindowSecurityNotificationModel> notificationList;
    private RecyclerView rvNotificationList;
    /**
     * page_num is the next page to request and total_pages comes from the last response;
     * total_pages stays 0 until the first reply, so scrolling cannot trigger a load before then.
     */
    private static int total_pages, page_num;
    /**
     * True from loadMore until its response or failure, and it decides whether a reply replaces
     * the list or appends to it.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_security_notification);
        setToolbar();
        page_num = 1;
        total_pages = 0;
        txtTitle.setText("Notification");
        rvNotificationList = findViewById(R.id.rvNotificationList);
        DialogUtils.loadingDialog(this);
        getNotificationApi();
        setLoadMoreListener();
    }

    private void getNotificationApi() {
        JsonObject jsonObject = Utils.getJsonObject(false);
        jsonObject.addProperty("page_num", page_num);
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().getWindowNotification(jsonObject), this);
    }

    /**
     * The adapter is created once on the first reply; later replies only notify it.
     */
    private void setAdapter() {
        if (notificationAdapter == null) {
            notificationAdapter = new WindowSecurityNotificationAdapter(notificationList);
            rvNotificationList.setLayoutManager(new LinearLayoutManager(this));
            rvNotificationList.setAdapter(notificationAdapter);
        } else notificationAdapter.notifyDataSetChanged();
    }

    private void setLoadMoreListener() {
        rvNotificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Debug.trace("" + page_num);
                Debug.trace("" + total_pages);
                // Example: after a reply with current_page 2 and total_pages 3, page_num is 3, so
                // page 3 may load; after page 3 it becomes 4 and loading stops.
                if (page_num <= total_pages) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == notificationList.size() - 1) {
                            loadMore();
                            // Setting the flag right after the call blocks further scroll events
                            // from starting a second request.
                            isLoading = true;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void loadMore() {
        // The null entry stands for the pending row while the next page loads, and both response
        // handlers remove it.
        notificationList.add(null);
        notificationAdapter.notifyItemInserted(notificationList.size() - 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNotificationApi();
            }
        }, 1000);
    }


    @Override
    public void onCompleteResponse(String apiName, JSONObject response) {
        switch (apiName) {
            case "room_window_securities/get_notification_list":
                DialogUtils.cancel();
                // The first load builds a fresh list; a load-more reply removes the trailing
                // placeholder and appends to the existing list.
                if (!isLoading) notificationList = new ArrayList<>();
                else {
                    notificationList.remove(notificationList.size() - 1);
                    isLoading = false;
                }

                total_pages = response.optInt("total_pages");
                // The next page is the server's current page plus one, not a local increment.
                page_num = response.optInt("current_page") + 1;
                JSONArray array = response.optJSONArray("data");
                for (int i = 0; i < array.length(); i++)
                    notificationList.add(new WindowSecurityNotificationModel(array.optJSONObject(i)));
                setAdapter();
                break;
        }
    }

    @Override
    public void onFailureResponse(String apiName, String failureResponse) {
        DialogUtils.cancel();
        if (isLoading) {
            notificationList.remove(notificationList.size() - 1);
            // After removal the size equals the placeholder's old index: with 21 entries including
            // it, index 20 is removed and the size becomes 20.
            notificationAdapter.notifyItemRemoved(notificationList.size());
            isLoading = false;
        }
        ToastHelper.displayInfo(failureResponse);
    }
}
