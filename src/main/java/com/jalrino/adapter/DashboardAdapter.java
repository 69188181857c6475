/*
 * Shows the dashboard as a list of tiles, each with a name and an icon, and turns a tap on a tile
 * into the screen for that feature. onBindViewHolder sizes the icon from the dashboard view type
 * preference, fills in the name and icon, and attaches a click handler. That handler compares the
 * tile's name, ignoring case, against localized string resources or fixed English labels and
 * starts the first matching activity. Some targets are narrowed further by stored preferences, and
 * the CCTV tile opens an external app or web address instead of a screen here. updateData swaps in
 * a new list and redraws every row.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity.AcControlActivity;
import com.jalrino.activity.AcTempManageActivity;
import com.jalrino.activity.AppliancesActivity;
import com.jalrino.activity.AppliancesGroupingActivity;
import com.jalrino.activity.BuildingMangtSystemActivity;
import com.jalrino.activity.CurtainActivity;
import com.jalrino.activity.DoorLockActivity;
import com.jalrino.activity.ElevatorActivity;
import com.jalrino.activity.EnergyActivity;
import com.jalrino.activity.EntertainmentActivity;
import com.jalrino.activity.FactoryListingActivity;
import com.jalrino.activity.GateActivity;
import com.jalrino.activity.HotelActivity;
import com.jalrino.activity.PatientBedActivity;
import com.jalrino.activity.PatientBedBarChartActivity;
import com.jalrino.activity.RemoteMusicSysActivity;
import com.jalrino.activity.RemoteProjectorActivity;
import com.jalrino.activity.RemoteRopLightActivity;
import com.jalrino.activity.RoomActivity;
import com.jalrino.activity.RoomGridViewActivity;
import com.jalrino.activity.SchedulerActivity;
import com.jalrino.activity.SecurityActivity;
import com.jalrino.activity.ServicesActivity;
import com.jalrino.activity.SmartRoomActivity;
import com.jalrino.activity.SprinklerActivity;
import com.jalrino.activity.TVControlActivity;
import com.jalrino.activity.TimerDeviceActivity;
import com.jalrino.activity.WaterControlActivity;
import com.jalrino.activity.WaterControlFlatActivity;
import com.jalrino.activity.WindowSecurityActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entDashboard;
import com.jalrino.shalby.activity.ShalbyDashboardActivity;
import com.jalrino.tools.Constants;
import com.jalrino.tools.Preferences;
import com.jalrino.view.TextView;

import java.util.List;

/**
 * Keeps the tile list by reference; positions used in binding and clicks index directly into it.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.securityViewHolder> {
    /**
     * Used to read resources, compare tile names with localized strings and start the chosen
     * activities.
     */
    private Context context;
    private List<entDashboard> dashboardItems;
    private DbHelperOperations db;

    /**
     * Nothing is copied: the list and context are kept as given, and a DbHelperOperations is
     * created for the adapter's lifetime.
     */
    public DashboardAdapter(Context context, List<entDashboard> dashboardItems) {
        this.context = context;
        this.dashboardItems = dashboardItems;
        db = new DbHelperOperations(context);
    }

    @Override
    public securityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        securityViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.dashboard_row, parent, false);
        viewHolder = new securityViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(securityViewHolder holder, final int position) {

        // View type 2 shrinks the icon to 50dp and view type 0 enlarges it to 70dp; the default 1,
        // or any other value, leaves the icon's layout params untouched.
        if(Preferences.getAppPrefInt(Preferences.KEY_DASHBOARD_VIEW_TYPE,1)==2) {
            // The WRAP_CONTENT sizes passed here are replaced right away by the fixed height and
            // width; getDimensionPixelSize turns the dp dimension into whole pixels for this
            // screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = context.getResources().getDimensionPixelSize(R.dimen._50dp);
            lp.width = context.getResources().getDimensionPixelSize(R.dimen._50dp);
            holder.image.setLayoutParams(lp);
        }

        // This check reads the preference again rather than reusing the first read; at most one of
        // the two blocks applies per bind.
        if(Preferences.getAppPrefInt(Preferences.KEY_DASHBOARD_VIEW_TYPE,1)==0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = context.getResources().getDimensionPixelSize(R.dimen._70dp);
            lp.width = context.getResources().getDimensionPixelSize(R.dimen._70dp);
            holder.image.setLayoutParams(lp);
        }

        // The name doubles as the routing key in the click handler below, so changing a display
        // name changes which screen opens.
        holder.titleText.setText(dashboardItems.get(position).getITEM_NAME());

        // Constants.getImage turns the stored image value into a drawable resource id using the
        // context.
        holder.image.setImageResource(Constants.getImage(context, dashboardItems.get(position).getITEM_IMAGE()));

        // A new listener replaces the old one on each bind and captures this bind's position,
        // which is why updateData redraws all rows after swapping the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Android, System.out output goes to logcat, so each tap logs the tile name
                // there.
                System.out.println("ITEM " + dashboardItems.get(position).getITEM_NAME());

                // Branches are tried from top to bottom and the first match wins; a name that
                // matches none of them does nothing on tap.
                if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.lighting)))
                    {
                        Intent intent;

                        // Rooms shown as a grid
                        if(Preferences.getAppPrefInt(Preferences.KEY_ROOM_VIEW, 0)==1)
                            intent = new Intent(context, RoomGridViewActivity.class);
                        // Rooms shown as a list
                        else
                        {
                            intent = new Intent(context, RoomActivity.class);
                            // Only the list screen receives the update extra, set to false; the
                            // grid screen gets no extras.
                            intent.putExtra("update",false);
                        }
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.ac)))
                    {
                        Intent intent;
                        intent = new Intent(context, AcControlActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.curtain)))
                    {
                        Intent intent;

                        intent = new Intent(context, CurtainActivity.class);

                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.water_level)))
                    {
                        Intent i;

                        // A missing preference counts as true, so the bungalow screen opens unless
                        // the flag has been stored as false.
                        if (Preferences.getAppPrefBool( Preferences.KEY_IS_BUNGALOW, true ))
                            i = new Intent(context, WaterControlActivity.class);
                        else
                            i = new Intent(context, WaterControlFlatActivity.class);

                        context.startActivity( i );
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.appliances)))
                    {
                        Intent intent;
                            intent = new Intent(context, AppliancesActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Timer Device"))
                    {
                        Intent intent;
                        intent = new Intent(context, TimerDeviceActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.tv)))
                    {
                        Intent intent;
                        intent = new Intent(context, TVControlActivity.class);
                        context.startActivity( intent );
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.scenario)))
                    {
                        Intent intent;
                            intent = new Intent(context, AppliancesGroupingActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.security)))
                    {
                        Intent intent;
                            intent = new Intent(context, SecurityActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.gate)))
                    {
                        Intent intent;
                            intent = new Intent(context, GateActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Music System"))
                    {
                        Intent intent;
                        intent = new Intent(context, RemoteMusicSysActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Projector"))
                    {
                        Intent intent;
                        intent = new Intent(context, RemoteProjectorActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Rope Light"))
                    {
                        Intent intent;
                        intent = new Intent(context, RemoteRopLightActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.entertainment)))
                    {
                        Intent intent;
                            intent = new Intent(context, EntertainmentActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.energy)))
                    {
                        Intent intent;
                        intent = new Intent(context, EnergyActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.cctv)))
                    {
                        // An empty stored URL means no custom CCTV setup: the fixed package is
                        // launched if installed, otherwise its store page is opened with
                        // ACTION_VIEW.
                        if(Preferences.getAppPrefString(Preferences.KEY_CCTV_URL).isEmpty()) {
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher entry, which selects the fallback
                            // branch.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mcu.iVMS");
                            if (launchIntent != null) {
                                context.startActivity(launchIntent);
                            } else {
                                context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mcu.iVMS")) );
                            }
                        }
                        else
                        {
                            // With a URL stored, the stored package name is tried first and the
                            // URL serves only as the fallback when that app cannot be launched.
                            String dbPackageName = Preferences.getAppPrefString(Preferences.KEY_CCTV_PACKAGENAME);
                            // Surrounding spaces are trimmed before the lookup, while the log line
                            // prints the untrimmed value.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(dbPackageName.trim());
                            System.out.println("PackageName:"+dbPackageName);
                            if (launchIntent != null) {
                                context.startActivity(launchIntent);
                            } else {
                                // The stored URL is opened with ACTION_VIEW, letting the system
                                // pick an app that handles it.
                                context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(Preferences.getAppPrefString(Preferences.KEY_CCTV_URL))) );
                            }
                        }
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.scheduler)))
                    {
                        Intent intent;
                        intent = new Intent(context, SchedulerActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.door_lock)))
                    {
                        Intent intent;
                        intent = new Intent(context, DoorLockActivity.class);
                        context.startActivity(intent);
                    }

                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.hotel)))
                    {
                        Intent intent;
                        intent = new Intent(context, HotelActivity.class);
                        context.startActivity(intent);
                    }

                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.str_lift)))
                    {
                        Intent intent;
                        intent = new Intent(context, ElevatorActivity.class);
                        context.startActivity(intent);
                    }else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.str_sprinkler)))
                    {
                        Intent intent;
                        intent = new Intent(context, SprinklerActivity.class);
                        context.startActivity(intent);
                    }else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.str_smart_ac)))
                    {
                        Intent intent;
                        intent = new Intent(context, AcTempManageActivity.class);
                        context.startActivity(intent);
                    }else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.str_indus_timer)))
                    {
                        Intent intent;
                        intent = new Intent(context, FactoryListingActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Smart Room"))
                    {
                        Intent intent;
                        intent = new Intent(context, SmartRoomActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Services"))
                    {
                        Intent intent;
                        intent = new Intent(context, ServicesActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Window Security"))
                    {
                        Intent intent;
                        intent = new Intent(context, WindowSecurityActivity.class);
                        context.startActivity(intent);
                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.coming_soon)) && position == dashboardItems.size()-2) {
                        // This placeholder item opens nothing

                    } else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase(context.getString(R.string.coming_soon)) && position == dashboardItems.size()-1) {
                        // The building management screen is reached only through this
                        // last-position placeholder.
                        Intent intent;
                        intent = new Intent(context, BuildingMangtSystemActivity.class);
                        context.startActivity(intent);

                    }else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Hospital")) {
                        Intent intent;
                        intent = new Intent(context, ShalbyDashboardActivity.class);
                        context.startActivity(intent);

                    }
                    else if (dashboardItems.get(position).getITEM_NAME().equalsIgnoreCase("Nurse Call Systems")) {
                        // Nurse bed view 0, also the default, opens the bed list; any other value
                        // opens the bar chart screen.
                        Intent intent = new Intent( context, Preferences.getAppPrefInt( Preferences.KEY_NURSE_BED_VIEW, 0 ) == 0 ? PatientBedActivity.class : PatientBedBarChartActivity.class );
                        context.startActivity(intent);

                    }


            }
        });

    }

    @Override
    public int getItemCount() {
        return dashboardItems.size();
    }

    /**
     * Returns the adapter's own list object, so edits made through it appear on screen only after
     * a notify call.
     */
    public List<entDashboard> getDataList() {
        return dashboardItems;
    }

    /**
     * Replaces the list reference and rebinds every visible row, which also refreshes the
     * positions captured by click listeners; notifyDataSetChanged runs no item animations.
     */
    public void updateData(List<entDashboard> dashboardItems) {
        this.dashboardItems = dashboardItems;
        notifyDataSetChanged();
    }


    /**
     * Looks up the name and icon views once per inflated row so binding does not search the view
     * tree again.
     */
    class securityViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView image;

        public securityViewHolder(View itemView) {
            super(itemView);
            // tvName is cast to the app's own TextView class from com.jalrino.view, not the
            // framework one.
            titleText = (TextView) itemView.findViewById(R.id.tvName);
            image = (ImageView) itemView.findViewById(R.id.ivLogo);
        }

    }
}
