/*
 * Manages the member users of the current address through server calls. Every onStart builds an
 * empty adapter and requests the member list, and the reply fills it. A tap opens
 * ChildAccessActivity for that member. A long press asks to delete and, once confirmed, calls the
 * delete endpoint and removes the row when the reply comes. The popup menu opens an add-member
 * dialog that checks the input before calling the add endpoint and then reloads the list;
 * mPosition carries the row index from the delete confirmation to the reply handler.
 */
package com.jalrino.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.adapter.MemberAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.Member;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.DialogUtils;
import com.jalrino.tools.PixelUtil;
import com.jalrino.tools.Preferences;
import com.jalrino.view.EditText;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivity extends BaseActivityChirag implements ApiRequestListener {

    private DbHelperOperations db;
    private RecyclerView rv_room;
    private MemberAdapter adapter;
    /**
     * Replaced with an empty list on each onStart and with a new list when the member-list reply
     * has data.
     */
    private ArrayList<Member> memberList;
    /**
     * Row index saved when a delete is confirmed and read when the remove_user reply arrives; only
     * the latest confirmed index is kept.
     */
    private int mPosition;
    private Member userMember;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(UserActivity.this);
        setToolbar();
        bindViewControls();
        setTitleName(getString(R.string.title_users));
        tvGrouping.setVisibility(View.GONE);
        tvSetting.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, including a return from ChildAccessActivity, so the list is fetched
        // again every time the screen comes back.
        initItems();
    }

    private void bindViewControls() {
        rv_room = findViewById(R.id.rv_room);
        ivMenu.setVisibility(View.VISIBLE);


        // Added once in onCreate rather than in initItems, so repeated starts do not stack
        // listeners; it reads memberList at click time and so indexes the list the last reply
        // produced.
        rv_room.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                userMember = memberList.get(position);
                Intent intent = new Intent(UserActivity.this, ChildAccessActivity.class);
                // The whole Member goes in as a Serializable extra under the key "pos".
                intent.putExtra("pos", (Serializable) memberList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                deleteDialog(memberList.get(position), position);
            }
        });
    }

    private void deleteDialog(final Member member, final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_delete_user);
        alertDialog.setMessage(R.string.msg_delete_user);
        alertDialog.setIcon(R.drawable.app_logo);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saved before the request so the remove_user reply knows which row to drop.
                mPosition = position;
                deleteUserApiCall(member);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    private void initItems() {

        // Starts empty; rows appear only after the reply to getUserListData calls setNewData.
        memberList = new ArrayList<>();

        adapter = new MemberAdapter(UserActivity.this, R.layout.raw_user_list, memberList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_room.setLayoutManager(linearLayoutManager);
        rv_room.setAdapter(adapter);
        // onStart runs on every return to this screen; add the spacing only once
        if (rv_room.getItemDecorationCount() == 0) {
            rv_room.addItemDecoration(new UserActivity.VerticalSpaceItemDecoration(PixelUtil.dpToPx(UserActivity.this, 5)));
        }
        getUserListData();
    }


    @Override
    public void onGrouping(View view) {

    }

    @Override
    public void onMenuClick(View view) {
        PopupMenu menu = new PopupMenu(this, view);
        MenuInflater inflter = menu.getMenuInflater();
        inflter.inflate(R.menu.member_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only menuAddMember acts, but every item click returns true, marking it handled.
                if (item.getItemId() == R.id.menuAddMember) {
                    addNewMember();
                }
                return true;
            }
        });
        menu.show();
        super.onMenuClick(view);
    }


    private void addNewMember() {
        final Dialog dialog = new Dialog(UserActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_member);
        dialog.setCanceledOnTouchOutside(false);
        final EditText edtNumber = dialog.findViewById(R.id.edtNumber);
        final EditText edtNumberConfirm = dialog.findViewById(R.id.edtNumberConfirm);
        final EditText edtName = dialog.findViewById(R.id.edtName);
        dialog.show();
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strNumber = edtNumber.getText().toString();
                String strNumberConfirm = edtNumberConfirm.getText().toString();
                String strName = edtName.getText().toString();
                // Both empty-field checks show the same message. Any failed check shows a toast
                // and keeps the dialog open, since only the last branch dismisses it.
                if (strNumber.isEmpty() || strNumberConfirm.isEmpty()) {
                    if (strNumber.isEmpty()) {
                        ToastHelper.displayInfo(getString(R.string.error_enter_Mobile));
                        return;
                    }
                    if (strNumberConfirm.isEmpty()) {
                        ToastHelper.displayInfo(getString(R.string.error_enter_Mobile));
                        return;
                    }

                } else if (strNumber.length() < 10) {
                    ToastHelper.displayInfo(getString(R.string.error_enter_valid_mobile));
                } else if (!strNumber.equals(strNumberConfirm)) {
                    ToastHelper.displayInfo(getString(R.string.error_enter_both_nuber_same));
                } else if (strName.isEmpty()) {
                    ToastHelper.displayInfo(getString(R.string.error_enter_name));
                } else {
                    dialog.dismiss();
                    addMemberApi(strNumber, strName);
                }


            }
        });
    }

    private void getUserListData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // address_id is read with 0 as the default argument.
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id",0));
        // No loading dialog is opened here, but the reply handler cancels one, which closes the
        // dialog left open by a successful add.
        RestClient.post(this, RestClient.getEndPoint().GET_USER_LIST(jsonObject), this);

    }


    private void addMemberApi(String strNumber, String strName) {
        DialogUtils.loadingDialog(UserActivity.this, "Please wait..");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        jsonObject.addProperty("address_id", Preferences.getAppPrefInt("address_id",0));
        jsonObject.addProperty("full_name", strName);
        jsonObject.addProperty("phone_number", strNumber);
        jsonObject.addProperty("email", "");
        // Uses postGetAllResponse instead of post; the reply handler then reads "status", "error"
        // and "errors" from the response object.
        RestClient.postGetAllResponse(this, RestClient.getEndPoint().ADD_NEW_USER(jsonObject), this);
    }

    private void deleteUserApiCall(Member member) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        jsonObject.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        jsonObject.addProperty("token", Preferences.getAppPrefString("api_token"));
        // The member's own user id goes in "id", while the signed-in user's id stays in "user_id".
        jsonObject.addProperty("id", member.getUserId());
        RestClient.post(this, RestClient.getEndPoint().DELETE_USER(jsonObject), this);
    }

    @Override
    public void onCompleteResponse(String endPoint, JSONObject jsonObject) {
        switch (endPoint) {

            case "users/get_user_list":
                DialogUtils.cancel();
                // An empty reply or a missing or empty data array leaves the adapter as it was,
                // which after onStart is the empty list.
                if (jsonObject.length() > 0) {
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        memberList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            Member userData = new Member(dataArray.optJSONObject(i));
                            memberList.add(userData);
                        }
                        if (memberList.size() > 0) {
                            adapter.setNewData(memberList);
                        }
                    }
                }

                break;

            case "users/add_user":

                // On status 1 the loading dialog stays open until the list reply cancels it.
                // Otherwise, with error 1 the first entry of "errors" supplies the message, and in
                // any other case the top-level "message" is shown.
                if (jsonObject.optInt("status") == 1) {
                    getUserListData();
                    ToastHelper.displayInfo("User has been add successfully");
                } else {
                    if (jsonObject.optInt("error") == 1) {
                        DialogUtils.cancel();
                        JSONArray errorArray = jsonObject.optJSONArray("errors");
                        ToastHelper.displayInfo(errorArray.optJSONObject(0).optString("message"));
                    }else {
                        DialogUtils.cancel();
                        ToastHelper.displayInfo(jsonObject.optString("message"));

                    }
                }
                break;

            case "users/remove_user":
                // Only a null check is made on the reply. The row at mPosition is removed and the
                // adapter is told that this one position went away, so the list is not fetched
                // again.
                if (jsonObject != null) {
                    memberList.remove(mPosition);
                    adapter.notifyItemRemoved(mPosition);
                }
                break;
        }
    }


    @Override
    public void onFailureResponse(String endPoint, String message) {
        DialogUtils.cancel();
        ToastHelper.displayInfo(message);

    }


    @Override
    public void onBackPressed() {
        // finish is called before the superclass handling.
        finish();
        super.onBackPressed();
    }

    private void sendData(String inputData) {
        OOBApplication.getApp().sendData(inputData);
    }


    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.mVerticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so every row, the last included, gets the gap below
            // it.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
