/*
 * Lets the user choose which dashboard items appear on the home screen and in what order, shown as
 * a three-column grid. Each item's ITEM_HIDE value does both jobs: zero means hidden, and a
 * positive value is its 1-based place. Items are read through DbHelperOperations, and the visible
 * ones go into displayIcon, which the adapter shares by reference. Every drag, removal or reset
 * writes new ITEM_HIDE values back through updateDashboard. When the screen pauses, the stored
 * values are posted to the server if the network allows; otherwise the activity finishes.
 */
package com.jalrino.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entDashboard;
import com.jalrino.interfaces.ItemTouchHelperAdapter;
import com.jalrino.interfaces.ItemTouchHelperViewHolder;
import com.jalrino.interfaces.OnStartDragListener;
import com.jalrino.interfaces.SimpleItemTouchHelperCallback;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DashboardSetupActivity extends BaseActivityChirag implements ApiRequestListener, OnStartDragListener {

    private RecyclerView rv_dashboard_setup;
    private DashboardAdapter rv_adapter;
    private DbHelperOperations db;
    /**
     * Full item list from the last database read; a reset replaces it with the list from
     * getListOfItemUnorder.
     */
    private List<entDashboard> dashboardItems;
    /**
     * Visible items only, in grid order; the adapter holds this same list object, so edits here
     * change what the grid shows once the adapter is notified.
     */
    private List<entDashboard> displayIcon;

    /**
     * Recreated by setDashboardAdapter; onStartDrag uses whichever helper is current.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_setup);

        setToolbar();
        setTitleName("Setup");
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.requestLayout();
        ivMenu.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen._30dp);
        ivMenu.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen._30dp);
        ivMenu.setImageResource(R.drawable.ic_restore);

        rv_dashboard_setup = (RecyclerView) findViewById(R.id.rv_dashboard_setup);
        db = new DbHelperOperations(this);
        setDashboardAdapter();
    }

    /**
     * Rebuilds the grid from the database, keeping only items whose ITEM_HIDE is above zero, in
     * the order the database returns them, and attaching a fresh adapter and drag helper. Called
     * once from onCreate and again after a reset.
     */
    private void setDashboardAdapter() {
        dashboardItems = db.getListOfItemsOrder();
        displayIcon = new ArrayList<>();

        for (entDashboard dashboard : dashboardItems) {
            if (dashboard.getITEM_HIDE() > 0) {
                displayIcon.add(dashboard);
            }
        }

        rv_adapter = new DashboardAdapter(displayIcon);
        // A new ItemTouchHelper is built and attached on every call. A reset calls this again for
        // the same RecyclerView, so the earlier helper is detached first.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        // The callback forwards moves to the adapter's onItemMove; its gesture rules live in
        // SimpleItemTouchHelperCallback.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(rv_adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_dashboard_setup);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(DashboardSetupActivity.this, 3);

        rv_dashboard_setup.setLayoutManager(layoutManager);
        rv_dashboard_setup.setHasFixedSize(true);
        rv_dashboard_setup.setAdapter(rv_adapter);

    }

    /**
     * Asks before hiding the item at position. On YES the item gets ITEM_HIDE 0 and is saved
     * before it is removed from displayIcon, because the save reads the item through
     * displayIcon.get(position). The remaining items keep their old ITEM_HIDE numbers until a drag
     * ends and rewrites them.
     */
    private void showRemoveDialog(final int position){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(Html.fromHtml("Are you sure want to remove <b>"+ displayIcon.get(position).getITEM_NAME()+"</b> icon ?"));
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                displayIcon.get(position).setITEM_HIDE(0);
                db.updateDashboard(displayIcon.get(position));
                displayIcon.remove(position);
                rv_adapter.notifyDataSetChanged();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rv_adapter.notifyDataSetChanged();
                alertDialog.create().dismiss();
            }
        });

        alertDialog.create().show();
    }

    /**
     * A reset ignores the current order. Each visible item in the list from getListOfItemUnorder
     * gets its index in that list plus one, and hidden items stay at zero. For example, values [3,
     * 0, 1] become [1, 0, 3], leaving a gap where the hidden item sits. The grid is then rebuilt
     * from the database.
     */
    private void showResetDialog(){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Are you sure want to reset Home setup?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dashboardItems = db.getListOfItemUnorder();
                for(int i=0; i<dashboardItems.size(); i++){
                    if(dashboardItems.get(i).getITEM_HIDE() > 0){
                        dashboardItems.get(i).setITEM_HIDE(i+1);
                        db.updateDashboard(dashboardItems.get(i));
                    }
                }
                setDashboardAdapter();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });

        alertDialog.create().show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    /**
     * The toolbar menu icon, given the restore image in onCreate, opens the reset dialog.
     */
    @Override
    public void onMenuClick(View v) {
        super.onMenuClick(v);

        showResetDialog();
    }


    /**
     * Leaving the screen by any route either pushes the current setup to the server or, when that
     * cannot happen, finishes the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        checkForUpdateOrFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pairs each name in the dashboard_json_name array with the ITEM_HIDE of the item at the same
     * index, so items must be in the same order as that array. If there are fewer items than
     * names, get throws, the exception is printed and the request is still sent with the entries
     * built so far. For names x and y with values 2 and 0, data holds the string
     * [{"x":2},{"y":0}].
     */
    private void dashboadUpdateApi(List<entDashboard> items) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();

        try {
            List<String> listName = Arrays.asList(getResources().getStringArray(R.array.dashboard_json_name));
            JsonObject jsonObject1;
            for (int i = 0; i < listName.size(); i++) {
                jsonObject1 = new JsonObject();
                jsonObject1.addProperty(listName.get(i), items.get(i).getITEM_HIDE());
                jsonArray.add(jsonObject1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The array goes out as a JSON string inside data, not as a nested array; the ids and
        // token come from stored preferences.
        jsonObject.addProperty("data", jsonArray.toString());
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The reply reaches onCompleteResponse or onFailureResponse, and both have empty bodies.
        RestClient.post(this, RestClient.getEndPoint().updateDashboardData(jsonObject), this);
    }

    /**
     * Sends the update only when a network is available, Utils.isInternetMode() holds and the
     * database has at least one item; in every other case it finishes the activity instead.
     */
    private void checkForUpdateOrFinish() {
        if (Utils.isNetworkAvailable(this) && Utils.isInternetMode()) {
            List<entDashboard> itemList = db.getListOfItemUnorder();
            if (itemList.size() > 0) {
                dashboadUpdateApi(itemList);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Starts a drag on the current helper, so a drag begun after a reset uses the newly attached
     * one.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onCompleteResponse(String url, JSONObject response) {

    }

    @Override
    public void onFailureResponse(String url, String errorCode) {

    }

    /**
     * Binds the shared visible list to grid cells. A tap asks to hide the item, and a drag
     * reorders the list in memory until onItemClear stores the new order.
     */
    private class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

        private List<entDashboard> dashboardList;
        private boolean isLongPressEnable;
        private DashboardAdapter(List<entDashboard> dashboardList) {
            this.dashboardList = dashboardList;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_dashboard_setup, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(v1);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tvName.setText(dashboardList.get(position).getITEM_NAME());
            // Constants.getImage maps the item's ITEM_IMAGE to the resource id that
            // setImageResource needs.
            holder.ivLogo.setImageResource(Constants.getImage(getApplicationContext(), dashboardList.get(position).getITEM_IMAGE()));

            // Returning true reports the long press as handled, so no click is delivered after it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });

            // Colours the cell green while a platform drag is over it and red when the drag
            // leaves; unknown actions return false.
            holder.itemView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                        case DragEvent.ACTION_DRAG_LOCATION:
                        case DragEvent.ACTION_DROP:
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            v.invalidate();
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            v.setBackgroundColor(Color.GREEN);
                            v.invalidate();
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.RED);
                            v.invalidate();
                            return true;
                        default:
                            return false;
                    }

                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time with getAdapterPosition rather than taken
                    // from the bound position, which can be stale after moves.
                    showRemoveDialog(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dashboardList.size();
        }

        @Override
        public void onItemDismiss(int position) {
        }

        /**
         * Moves one item by swapping neighbours step by step, so the items in between shift by one
         * place. For [A, B, C] moving 0 to 2: swapping 0 and 1 gives [B, A, C], then swapping 1
         * and 2 gives [B, C, A]. Only the list changes here; the database is written when the drag
         * ends.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(dashboardList, i, i + 1);
                    System.out.println(dashboardList.get(i).getITEM_NAME() + " " + dashboardList.get(i).getITEM_HIDE());
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(dashboardList, i, i - 1);
                    System.out.println(dashboardList.get(i).getITEM_NAME() + " " + dashboardList.get(i).getITEM_HIDE());
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        private PopupWindow displayPopupWindow(View anchorView) {
            PopupWindow popup = new PopupWindow(DashboardSetupActivity.this);
            View layout = getLayoutInflater().inflate(R.layout.custom_marker_view, null);
            TextView tv = (TextView) layout.findViewById(R.id.tvContent);
            tv.setText("DELETE");

            popup.setContentView(layout);
            // Set content width and height
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            // Closes the popup window when touch outside of it - when looses focus
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Show anchored to the given view
            popup.showAsDropDown(anchorView, 0, -200);
            return popup;
        }


        /**
         * Implements ItemTouchHelperViewHolder so the drag helper can tell it when a drag starts
         * or ends.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            private com.jalrino.view.TextView tvContent;
            private com.jalrino.view.TextView tvName;
            private ImageView ivLogo;


            private MyViewHolder(View view) {
                super(view);
                tvName = (com.jalrino.view.TextView) view.findViewById(R.id.tvName);
                ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
            }

            @Override
            public void onItemSelected() {
            }

            /**
             * Posting to a new Handler defers the write until after the current drag callback
             * returns. Every visible item is then saved with its index plus one, so [B, C, A]
             * stores 1, 2 and 3.
             */
            @Override
            public void onItemClear() {
                // Persist the new order as 1-based positions
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int position = 0; position < dashboardList.size(); position++) {
                            dashboardList.get(position).setITEM_HIDE(position + 1);
                            db.updateDashboard(dashboardList.get(position));
                        }
                    }
                });
            }
        }

    }//end of adapter class
}
