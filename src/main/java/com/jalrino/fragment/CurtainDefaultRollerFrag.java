/*
 * Shows the up, down and stop controls for one roller curtain and a list of its past moves. A
 * press notifies the activity and sends a command string through the application-wide sender. Up
 * and down also post a history record to the server. When that post completes, the fragment
 * fetches the month's history, stores the returned rows in the local curtain_h_table and rebuilds
 * the list from that table. The curtain read from the "pos" argument is used by every one of these
 * steps.
 */
package com.jalrino.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.CurtainActivity;
import com.jalrino.adapter.CurtainHistoryAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.CurtainHistoryModel;
import com.jalrino.entity.entCurtain;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DateFormat;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurtainDefaultRollerFrag extends Fragment implements View.OnClickListener, ApiRequestListener {
    /**
     * Set in onCreate and used as the context for the database helper, the adapter and every
     * RestClient call.
     */
    private CurtainActivity parent;
    private ImageView ivArrowUp, ivArrowDown, ivStopCurt;
    private entCurtain mCurtain;
    private RecyclerView rvCurtainHistory;
    private ArrayList<CurtainHistoryModel> curtainHistoryList;
    private CurtainHistoryAdapter curtainHistoryAdapter;
    /**
     * Two-digit month and four-digit year, fixed when the view is built and sent unchanged with
     * every history fetch.
     */
    private String month,year;
    private DbHelperOperations db;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (CurtainActivity) getActivity();
        // Created here because onCreateView runs after onCreate, and init's list query needs this
        // helper.
        db = new DbHelperOperations(parent);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.frag_curtain_default_roller, container, false);
        init(v);

        return v;
    }

    private void init(View v) {
        ivArrowUp = v.findViewById(R.id.ivArrowUp);
        // Only the two arrows get the tint; the stop icon keeps its own colours.
        ivArrowUp.setColorFilter(Color.parseColor("#ff00afef"));
        ivArrowUp.setOnClickListener(this);
        ivArrowDown = v.findViewById(R.id.ivArrowDown);
        ivArrowDown.setColorFilter(Color.parseColor("#ff00afef"));
        ivArrowDown.setOnClickListener(this);
        ivStopCurt = v.findViewById(R.id.ivStopCurt);
        ivStopCurt.setOnClickListener(this);

        rvCurtainHistory = v.findViewById(R.id.rvCurtainHistory);

        month = DateFormat.applyFormat(System.currentTimeMillis(), "MM");
        year = DateFormat.applyFormat(System.currentTimeMillis(), "yyyy");

        // The curtain is read before setCurtainHistoryAdapter, because that query is built from
        // its API id.
        if (getArguments() != null) {
            mCurtain = (entCurtain) getArguments().getSerializable("pos");

        }

        // The first list comes only from the local table. The server is not asked until a press
        // adds a history record.
        setCurtainHistoryAdapter();
    }

    private void setCurtainHistoryAdapter() {
        // Rows are filtered by the curtain's API id and put newest first by their server id.
        String qur = "SELECT * FROM curtain_h_table WHERE cApiID=" + mCurtain.getCURT_API_ID()+" ORDER BY curtain_h_api_id DESC";
        // A new list and a new adapter are made on each call, so a refresh replaces the whole
        // list.
        curtainHistoryList = new CurtainHistoryModel().get_list(db.getRecordByQuery(qur));
        curtainHistoryAdapter = new CurtainHistoryAdapter(parent, curtainHistoryList);
        rvCurtainHistory.setLayoutManager(new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false));
        rvCurtainHistory.setAdapter(curtainHistoryAdapter);
    }

    @Override
    public void onClick(View v) {
        if (mCurtain == null)
            return;
        // Each command is the stored security code, then "CURT", the room id, the auto index and
        // the direction. With code S, room 2 and index 3, the up press sends "SCURT23UP".
        switch (v.getId()) {
            case R.id.ivArrowUp:
                parent.buttonPressEvent(null);
                sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "UP");
                setCurtainHistory(v);

                break;

            case R.id.ivArrowDown:
                parent.buttonPressEvent(null);
                sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "DOWN");
                setCurtainHistory(v);

                break;

            case R.id.ivStopCurt:
                parent.buttonPressEvent(null);
                // Stop sends the command but records no history.
                sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "STOP");

                break;

        }
    }


    private void setCurtainHistory(View v) {
        if (mCurtain == null)
            return;
        CurtainHistoryModel curt = new CurtainHistoryModel();
        // The history id is fixed at 1 and is not among the fields that addCurtainHistory sends.
        curt.setCurtain_history_id(1);
        curt.setCurtain_id(mCurtain.getCURT_API_ID());
        curt.setCurtain_type(mCurtain.getCURTAIN_TYPE());
        curt.setCurtain_time(Utils.getUTCtime());
        // Up is stored as status 1 and down as 0; only these two buttons call this method.
        if (v.getId() == R.id.ivArrowUp) {
            curt.setCurtain_status(1);
        } else if (v.getId() == R.id.ivArrowDown) {
            curt.setCurtain_status(0);
        }
        addCurtainHistory(curt);
    }


    /**
     * Asks the server for this curtain's history in the stored month and year. It is called only
     * after an add completes.
     */
    private void getCurtainHistory() {
        JsonObject object_get = new JsonObject();
        object_get.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object_get.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object_get.addProperty("token", Preferences.getAppPrefString("api_token"));
        object_get.addProperty("curtain_id", mCurtain.getCURT_API_ID());
        object_get.addProperty("month", month);
        object_get.addProperty("year", year);
        // Runs on the thread pool rather than AsyncTask's default serial queue. This fragment is
        // the listener, so the result arrives in onCompleteResponse.
        new RestClient<>(parent, RestClient.getEndPoint().get_curtain_history(object_get), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addCurtainHistory(CurtainHistoryModel curt) {
        JsonObject object_add = new JsonObject();
        object_add.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        object_add.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        object_add.addProperty("token", Preferences.getAppPrefString("api_token"));
        object_add.addProperty("curtain_id", curt.getCurtain_id());
        object_add.addProperty("curtain_type", curt.getCurtain_type());
        object_add.addProperty("curtain_status", curt.getCurtain_status());
        object_add.addProperty("curtain_time", curt.getCurtain_time());
        // On completion the "curtains/add_history" branch below starts a fetch. The list on screen
        // therefore updates only after the server has accepted the record.
        new RestClient<>(parent, RestClient.getEndPoint().add_curtain_history(object_add), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendData(String str) {
        // The command goes through the application object, so it does not depend on this
        // fragment's lifecycle.
        OOBApplication.getApp().sendData(str);
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        // The two endpoints form a chain: a finished add triggers a get, and a finished get fills
        // the table and reloads the list. Any other endpoint is ignored.
        switch (endPoint) {
            case "curtains/add_history":
                getCurtainHistory();
                break;
            case "curtains/get_history":
                // Only a non-empty response refreshes the list. A missing "data" or
                // "curtain_history" array gives null, and its loop is then skipped.
                if (response.length() > 0) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        JSONArray jsonArray_cur = object.optJSONArray("curtain_history");
                        for (int j = 0; jsonArray_cur != null && j < jsonArray_cur.length(); j++) {
                            CurtainHistoryModel curtainHistoryModel = new CurtainHistoryModel(jsonArray_cur.optJSONObject(j));
                            // Each row is inserted before the reload, so setCurtainHistoryAdapter
                            // picks the rows up from the table.
                            db.insert("curtain_h_table", curtainHistoryModel.getContentValues());
                        }
                    }
                    setCurtainHistoryAdapter();
                }

                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String response) {
        // A failure only shows the response text. There is no retry, and the list is left as it
        // was.
        ToastHelper.displayInfo(response);
    }
}
