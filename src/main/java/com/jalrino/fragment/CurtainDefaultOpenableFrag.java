/*
 * Drives one curtain from up, down and stop buttons and shows its movement history. Each button
 * sends a text command through the application object. Up and down also post a history entry to
 * the server. When that add succeeds, the current month's history is fetched, every entry is
 * inserted into the local curtain_h_table, and the list is rebuilt from that table. The curtain
 * comes from the "pos" argument, and the month and year are fixed when the view is built.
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

/**
 * Acts as the click handler for its three buttons and as the callback for both history requests.
 */
public class CurtainDefaultOpenableFrag extends Fragment implements View.OnClickListener, ApiRequestListener {

    private CurtainActivity parent;
    private entCurtain mCurtain;
    private DbHelperOperations db;
    private ArrayList<CurtainHistoryModel> curtainHistoryList;

    private ImageView ivArrowUp, ivArrowDown, ivStopCurt;
    private RecyclerView rvCurtainHistory;
    private CurtainHistoryAdapter curtainHistoryAdapter;

    private String month, year;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CurtainActivity; it also supplies the Context for the database
        // helper, the REST client and the adapter.
        parent = (CurtainActivity) getActivity();
        db = new DbHelperOperations(parent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_curtain_default_openable, container, false);
        init(mainView);
        return mainView;
    }

    private void init(View mainView) {

        ivArrowUp = mainView.findViewById(R.id.ivArrowUp);
        // Both arrow icons get the same tint; the stop icon keeps its own colour.
        ivArrowUp.setColorFilter(Color.parseColor("#ff00afef"));
        ivArrowUp.setOnClickListener(this);
        ivArrowDown = mainView.findViewById(R.id.ivArrowDown);
        ivArrowDown.setColorFilter(Color.parseColor("#ff00afef"));
        ivArrowDown.setOnClickListener(this);
        ivStopCurt = mainView.findViewById(R.id.ivStopCurt);
        ivStopCurt.setOnClickListener(this);

        rvCurtainHistory = mainView.findViewById(R.id.rvCurtainHistory);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // mCurtain stays null when there are no arguments; onClick and setCurtainHistory then
            // return without acting.
            mCurtain = (entCurtain) bundle.getSerializable("pos");
        }

        // Two-digit month and four-digit year from the device clock at view creation;
        // getCurtainHistory always requests this period.
        month = DateFormat.applyFormat(System.currentTimeMillis(), "MM");
        year = DateFormat.applyFormat(System.currentTimeMillis(), "yyyy");

        // The first list comes only from the local table; the server is queried only after a
        // history entry has been added.
        setCurtainHistoryAdapter();

    }

    private void setCurtainHistoryAdapter() {
        // Newest entries come first because rows are ordered by curtain_h_api_id descending.
        String manual_curtain_query = "SELECT * FROM curtain_h_table WHERE cApiID=" + mCurtain.getCURT_API_ID() + " ORDER BY curtain_h_api_id DESC";
        curtainHistoryList = new CurtainHistoryModel().get_list(db.getRecordByQuery(manual_curtain_query));
        // A new adapter is built on each call, so a refresh replaces the whole list.
        curtainHistoryAdapter = new CurtainHistoryAdapter(parent, curtainHistoryList);
        rvCurtainHistory.setLayoutManager(new LinearLayoutManager(parent, RecyclerView.VERTICAL, false));
        rvCurtainHistory.setAdapter(curtainHistoryAdapter);
    }

    @Override
    public void onClick(View view) {

        if (mCurtain == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ivArrowUp:
                parent.buttonPressEvent(null);
                // The command is the stored security code followed by "CURT", the room id, the
                // auto index and the action, with no separators. For example, room id 2 and index
                // 1 give the code followed by "CURT21UP".
                sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "UP");
                setCurtainHistory(view);
                break;
            case R.id.ivArrowDown:
                parent.buttonPressEvent(null);
                sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "DOWN");
                setCurtainHistory(view);
                break;
            // Stop sends its command but records no history entry.
            case R.id.ivStopCurt:
                parent.buttonPressEvent(null);
                sendData(Preferences.getAppPrefString("security_code") + "CURT" + mCurtain.getCURT_ADD_ROOM_ID() + mCurtain.getCURT_AUTO_INDEX() + "STOP");
                break;
        }
    }

    private void setCurtainHistory(View view) {

        if (mCurtain == null)
            return;

        CurtainHistoryModel curtainHistoryModel = new CurtainHistoryModel();

        curtainHistoryModel.setCurtain_id(mCurtain.getCURT_API_ID());
        curtainHistoryModel.setCurtain_type(mCurtain.getCURTAIN_TYPE());
        // The time is taken in UTC and passed on unchanged as curtain_time.
        curtainHistoryModel.setCurtain_time(Utils.getUTCtime());

        // Up is recorded as status 1 and down as 0; any other view would leave the status unset.
        if (view.getId() == R.id.ivArrowUp) {
            curtainHistoryModel.setCurtain_status(1);
        } else if (view.getId() == R.id.ivArrowDown) {
            curtainHistoryModel.setCurtain_status(0);
        }

        addCurtainHistory(curtainHistoryModel);
    }

    //get curtain history
    private void getCurtainHistory() {
        // Asks for this curtain's history for the month and year captured in init.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("curtain_id", mCurtain.getCURT_API_ID());
        jsonObject.addProperty("month", month);
        jsonObject.addProperty("year", year);
        RestClient restClient = new RestClient(parent, RestClient.getEndPoint().get_curtain_history(jsonObject), this);
        // The request runs on the shared thread pool, so several requests from quick taps can be
        // in flight at once.
        restClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //add curtain history
    private void addCurtainHistory(CurtainHistoryModel curtain) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("curtain_id", curtain.getCurtain_id());
        jsonObject.addProperty("curtain_type", curtain.getCurtain_type());
        jsonObject.addProperty("curtain_status", curtain.getCurtain_status());
        jsonObject.addProperty("curtain_time", curtain.getCurtain_time()); //UTC
        // The result returns through onCompleteResponse as "curtains/add_history", which then
        // triggers the history fetch.
        RestClient restClient = new RestClient(parent, RestClient.getEndPoint().add_curtain_history(jsonObject), this);
        restClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendData(String cmb) {
        // Sending is delegated to the application singleton; nothing here waits for a reply.
        OOBApplication.getApp().sendData(cmb);
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject response) {
        // Dispatches on the endpoint path that the REST client passes back with the response.
        switch (endPoint) {
            case "curtains/get_history":
                // Only checks that the response has some key. A missing "data" or
                // "curtain_history" array gives null here and its loop is then skipped.
                if (response.length() > 0) {

                    // The expected shape is a "data" array of objects, each holding its own
                    // "curtain_history" array.
                    JSONArray dataArray = response.optJSONArray("data");

                    for (int i = 0; dataArray != null && i < dataArray.length(); i++) {

                        JSONObject dataObject = dataArray.optJSONObject(i);
                        JSONArray curtainHistoryArray = dataObject.optJSONArray("curtain_history");

                        for (int j = 0; curtainHistoryArray != null && j < curtainHistoryArray.length(); j++) {
                            CurtainHistoryModel mCurtainHistoryModel = new CurtainHistoryModel(curtainHistoryArray.optJSONObject(j));
                            // Every fetched entry is inserted, and the list is then read back from
                            // the table, not built from the response.
                            db.insert("curtain_h_table", mCurtainHistoryModel.getContentValues());
                        }
                    }

                    // The list is rebuilt only when the response has at least one key.
                    setCurtainHistoryAdapter();
                }

                break;
            case "curtains/add_history":
                // A successful add is followed by a fetch, so the list catches up with the server.
                getCurtainHistory();
                break;
        }
    }

    @Override
    public void onFailureResponse(String endPoint, String message) {
        // Failures on either endpoint only show the message; a failed add therefore never triggers
        // the fetch, and the list is not refreshed.
        ToastHelper.displayInfo(message);
    }
}
