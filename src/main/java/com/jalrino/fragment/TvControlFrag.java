/*
 * Builds a remote for one TV and keeps its favourite-channel grid in step with the server and the
 * local database. onCreateView must run first: it reads the TV from the arguments, builds the key
 * prefixes from the stored security code and the room number, wires every key to onClick and loads
 * the grid. Keys and channel taps only send strings through the application. Adding or removing a
 * favourite posts to the API with this fragment as listener. onCompleteResponse then changes the
 * local table and reloads the shared channels list.
 */
package com.jalrino.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.JsonObject;
import com.jalrino.OOBApplication;
import com.jalrino.activity.ChannelSelectionActivity;
import com.jalrino.activity.TVControlActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entChannel;
import com.jalrino.entity.entTV;
import com.jalrino.helper.ToastHelper;
import com.jalrino.retrofit_api.ApiRequestListener;
import com.jalrino.retrofit_api.RestClient;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Remote of one TV and its set-top box, a page of TVControlActivity (the TV comes in the "pos"
 * argument). Every key goes out as security code + "IR" + "STB"/"TV" + room number + command; the
 * favourite channels of the TV are listed below the keys: a tap tunes the set-top box to the
 * channel's number, "Add channel" picks one in ChannelSelectionActivity and a long press removes one,
 * both through the favourite_channels API before the local ChannelTable changes.
 */
public class TvControlFrag extends Fragment implements View.OnClickListener, ApiRequestListener {

    /**
     * Request code for the channel picker; onActivityResult acts only on answers carrying it.
     */
    private static final int REQUEST_CHANNEL = 1;
    /** Favourites are kept under one category of the channel table. */
    private static final int FAVOURITE_CATEGORY = 1;

    /**
     * The TV being controlled, set in onCreateView; the power key changes its state in place and
     * writes it back.
     */
    private entTV mEntTV;
    private DbHelperOperations db;
    /**
     * Empty until onCreateView fills them, so no key string is built before the view exists.
     */
    private String prefix1 = "", prefixStb = "", prefixTv = "";
    /**
     * The adapter holds this very list, so it is only ever cleared and refilled, never replaced,
     * or the grid would stop following it.
     */
    private final List<entChannel> channels = new ArrayList<>();
    private BaseQuickAdapter<entChannel, BaseViewHolder> channelAdapter;
    /** The favourite whose removal is in flight; the remove answer carries only its API id. */
    private entChannel removing;

    /**
     * Inflates the remote, builds the three prefixes and wires the keys. For room "204" a key
     * press sends the security code + "IR" + "STB204" + command, and the power key uses "TV204".
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tv_control, container, false);
        db = new DbHelperOperations(getContext());
        mEntTV = (entTV) getArguments().getSerializable("pos");
        String roomNumber = db.getRoomNumber(mEntTV.getROOM_Id());
        prefix1 = Preferences.getAppPrefString("security_code") + "IR";
        prefixStb = "STB" + roomNumber;
        prefixTv = "TV" + roomNumber;
        // Holds 27 ids: 17 have their own case in onClick and the ten number keys fall to its
        // default branch.
        int[] keys = {R.id.tvMainOnOff, R.id.tvStbOnOff, R.id.tvMute, R.id.tvExit, R.id.tvBack, R.id.tvUp,
                R.id.tvDown, R.id.tvLeft, R.id.tvRight, R.id.tvOk, R.id.tvVolPlus, R.id.tvVolMinus, R.id.tvChPlus,
                R.id.tvChMinus, R.id.tvStar, R.id.tvHas, R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5,
                R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tvAddChannel};
        for (int key : keys) {
            view.findViewById(key).setOnClickListener(this);
        }
        setChannelList((RecyclerView) view.findViewById(R.id.rvFavChannel));
        return view;
    }

    /**
     * Loads the TV's favourites into the shared list and shows them four to a row. Item positions
     * index that list directly, so a tap or long press picks the channel shown in that cell.
     */
    private void setChannelList(RecyclerView rvFavChannel) {
        channels.clear();
        channels.addAll(db.getListOfChannels(FAVOURITE_CATEGORY, mEntTV.getTV_API_ID()));
        channelAdapter = new BaseQuickAdapter<entChannel, BaseViewHolder>(R.layout.raw_channel, channels) {
            @Override
            protected void convert(BaseViewHolder helper, entChannel item) {
                helper.setText(R.id.tvName, item.getName());
                helper.setImageResource(R.id.ivLogo, Constants.getImage(getContext(), item.getImg()));
            }
        };
        rvFavChannel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvFavChannel.setAdapter(channelAdapter);
        rvFavChannel.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The set-top box is tuned by typing the channel's number.
                sendData(prefix1 + prefixStb + channels.get(position).getChNumber());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Removal waits for the user's confirmation in the dialog.
                removeDialog(channels.get(position));
            }
        });
    }

    /**
     * Reloads the favourites from the database after an add or remove answer, and redraws the grid
     * in place.
     */
    private void refreshChannels() {
        channels.clear();
        channels.addAll(db.getListOfChannels(FAVOURITE_CATEGORY, mEntTV.getTV_API_ID()));
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Maps each key id to the command appended after the prefixes; most keys go to the set-top
     * box.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMainOnOff:
                // The TV's own power key, the command the TV timer sends when it runs out.
                sendData(prefix1 + prefixTv + "TV");
                // Toggles the stored on/off state: 0 becomes 1, any other value becomes 0. The
                // database row and the server are then updated with the new value.
                mEntTV.setTV_STT(mEntTV.getTV_STT() == 0 ? 1 : 0);
                db.update("TVTable", mEntTV.getContetValues(), "apiId=" + mEntTV.getTV_API_ID());
                ((TVControlActivity) getActivity()).updateTvApiCall(mEntTV);
                break;
            case R.id.tvStbOnOff:
                sendData(prefix1 + prefixStb + "POWER");
                break;
            case R.id.tvMute:
                sendData(prefix1 + prefixStb + "MUTE");
                break;
            case R.id.tvExit:
                sendData(prefix1 + prefixStb + "EXIT");
                break;
            case R.id.tvBack:
                sendData(prefix1 + prefixStb + "BACK");
                break;
            case R.id.tvUp:
                sendData(prefix1 + prefixStb + "UP");
                break;
            case R.id.tvDown:
                sendData(prefix1 + prefixStb + "DOWN");
                break;
            case R.id.tvLeft:
                sendData(prefix1 + prefixStb + "LEFT");
                break;
            case R.id.tvRight:
                sendData(prefix1 + prefixStb + "RIGHT");
                break;
            case R.id.tvOk:
                sendData(prefix1 + prefixStb + "OK");
                break;
            case R.id.tvVolPlus:
                sendData(prefix1 + prefixStb + "VOLPLUS");
                break;
            case R.id.tvVolMinus:
                sendData(prefix1 + prefixStb + "VOLMINUS");
                break;
            case R.id.tvChPlus:
                sendData(prefix1 + prefixStb + "CHPLUS");
                break;
            case R.id.tvChMinus:
                sendData(prefix1 + prefixStb + "CHMINUS");
                break;
            case R.id.tvStar:
                sendData(prefix1 + prefixStb + "STAR");
                break;
            case R.id.tvHas:
                sendData(prefix1 + prefixStb + "HASH");
                break;
            case R.id.tvAddChannel:
                // The chosen channel comes back in onActivityResult.
                startActivityForResult(new Intent(getActivity(), ChannelSelectionActivity.class), REQUEST_CHANNEL);
                break;
            default:
                // The number keys show their digit and send it.
                sendData(prefix1 + prefixStb + ((android.widget.TextView) v).getText());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent adds nothing.
        if (requestCode == REQUEST_CHANNEL && resultCode == Activity.RESULT_OK && data != null) {
            addFavouriteApiCall(data.getStringExtra("name"));
        }
    }

    /**
     * The picked channel's number depends on the TV's set-top box (its set name); a channel the
     * box has no number for is not added.
     */
    private void addFavouriteApiCall(String name) {
        // Index 0 of the result is the channel's id and index 1 is its number on this TV's box.
        // For [12, 0] the channel is refused with a toast and no request is made.
        ArrayList<Integer> channelNo = db.getChannelNumber(name, mEntTV);
        if (channelNo.size() < 2 || channelNo.get(1) == 0) {
            ToastHelper.displayInfo(getString(R.string.tv_channel_unknown));
            return;
        }
        JsonObject jsonObject = Utils.getJsonObject(false);
        jsonObject.addProperty("tv_id", mEntTV.getTV_API_ID());
        jsonObject.addProperty("channel_id", channelNo.get(0));
        // The number is sent as a string.
        jsonObject.addProperty("channel_number", "" + channelNo.get(1));
        jsonObject.addProperty("category_id", FAVOURITE_CATEGORY);
        RestClient.post(getActivity(), RestClient.getEndPoint().addFavChannelData(jsonObject), this);
    }

    /**
     * Remembers the channel before posting, because the remove answer is matched back to it
     * through the removing field. A failed request leaves that field set until the next confirmed
     * removal overwrites it.
     */
    private void removeDialog(final entChannel channel) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.tv_remove_channel, channel.getName()))
                .setPositiveButton(getString(R.string.delete), (DialogInterface dialog, int which) -> {
                    removing = channel;
                    JsonObject jsonObject = Utils.getJsonObject(false);
                    jsonObject.addProperty("id", channel.getChApiId());
                    RestClient.post(getActivity(), RestClient.getEndPoint().deleteFavChannelData(jsonObject), this);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Runs on the main thread with the path relative to the server base. The isAdded check drops
     * answers that arrive after the fragment has left its activity, since getContext and the grid
     * would then be gone.
     */
    @Override
    public void onCompleteResponse(String url, JSONObject response) {
        if (!isAdded()) return;
        if (url.equals("favourite_channels/add")) {
            JSONObject data = response.optJSONObject("data");
            // The server's copy of the new favourite is stored, so the local row carries the API
            // id that a later removal sends.
            if (data != null) {
                db.insertChannel(new entChannel(data, getContext()));
                refreshChannels();
            }
        } else if (url.equals("favourite_channels/remove") && removing != null) {
            // The local row is deleted only after the server confirms; the row is found by channel
            // id and TV API id.
            db.deleteChannel(removing.getChannelId(), removing.getTvApiId());
            removing = null;
            refreshChannels();
        }
    }

    @Override
    public void onFailureResponse(String url, String message) {
        ToastHelper.displayCustomToast(message);
    }

    /**
     * Hands the finished command string to the application, which owns the connection.
     */
    private void sendData(String data) {
        OOBApplication.getApp().sendData(data);
    }

    /**
     * First-run tour of the remote's main keys; marked as shown before it runs.
     */
    public void setIntroViewTv(View rootView) {
        // The preference is written before the tour starts, so a cancelled tour is not offered
        // again. A cancel also stops the sequence, because continueOnCancel is false.
        if (rootView == null) return;
        Preferences.writeSharedPreferencesBool("first_tv_intro", true);
        new TapTargetSequence(getActivity())
                .targets(
                        createTapTarget(rootView.findViewById(R.id.tvMainOnOff), "TV", "TV on and off"),
                        createTapTarget(rootView.findViewById(R.id.tvStbOnOff), "Set-top box", "Set-top box on and off"),
                        createTapTarget(rootView.findViewById(R.id.tvAddChannel), "Favourites", "Add your favourite channels")
                )
                .continueOnCancel(false)
                .start();
    }

    /**
     * Keeps each key visible through a transparent, untinted target circle with a shadow.
     */
    private TapTarget createTapTarget(View view, String title, String desc) {
        return TapTarget.forView(view, title, desc)
                .drawShadow(true)
                .tintTarget(false)
                .transparentTarget(true);
    }
}
