/*
 * Shows, in a dialog, a map with a draggable marker inside a blue circle whose radius follows a
 * seek bar. The marker and the circle are created together in setMarker, which a drag end and the
 * current-location button call again after removing the old pair. The map arrives asynchronously
 * in onMapReady, so circle stays null until then and the seek handler skips it. On destroy the
 * embedded map fragment is removed from the activity.
 */
package com.jalrino.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.jalrino.Permission;
import com.jalrino.app.R;
import com.jalrino.service.GPSTracker;
import com.jalrino.tools.Utils;
import com.jalrino.view.Button;
import com.jalrino.view.TextView;

public class GpsSensorFrag extends DialogFragment implements OnMapReadyCallback, View.OnClickListener {


    private SeekBar skRadius;
    private TextView tvKM;
    private Button btnSave, btnCancel;
    private ImageView ivCurrentLocation;
    private GPSTracker gpsTracker;
    private Marker marker;
    private Circle circle;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_gps_sensor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        // The map fragment is looked up through the activity's support manager, and onDestroy
        // removes it from that same manager; getMapAsync later calls onMapReady.
        mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
        ivCurrentLocation = (ImageView) view.findViewById(R.id.ivCurrentLocation);
        skRadius = (SeekBar) view.findViewById(R.id.skRadius);
        tvKM = (TextView) view.findViewById(R.id.tvKM);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        ivCurrentLocation.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The first label shows the raw progress, while each change afterward shows progress plus
        // one.
        tvKM.setText(skRadius.getProgress() + "");

        skRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 9 shows "10".
                tvKM.setText((progress + 1) + "");
                // Radius in metres equals the shown value; skipped until onMapReady has created
                // circle.
                if (circle != null) {
                    circle.setRadius(Double.parseDouble(tvKM.getText().toString()));
                    getLatLngBounds(circle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The first marker starts at a fixed coordinate pair.
        setMarker(23.022514029557378, 72.5714249163866);
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // The circle field keeps pointing at the removed circle until the drag end creates
                // a new one.
                circle.remove();
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                double latitude = marker.getPosition().latitude;
                double longitude = marker.getPosition().longitude;
                // The listener's marker parameter hides the field; the dragged marker is removed
                // and setMarker replaces both the field and the circle at the drop point.
                marker.remove();
                setMarker(latitude, longitude);
            }
        });
    }

    private void setMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Each call adds a new marker and a new circle and overwrites both fields; callers remove
        // the old pair first.
        marker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .title("Marker"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 20.0f));

        circle = mMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(skRadius.getProgress())
                .strokeWidth(2.0f)
                .strokeColor(Color.BLUE)
                .fillColor(Color.parseColor("#500084d3")));


        LatLngBounds latLngBounds = getLatLngBounds(circle);
        // Only logs the computed bounds.
        Log.e("bound", latLngBounds.toString());

    }

    private LatLngBounds getLatLngBounds(Circle myCircle) {
        LatLng center = myCircle.getCenter();
        double radius = myCircle.getRadius();

        // At a distance of r times √2 on the 45° and 225° bearings, the corners lie on the
        // diagonal of the square that encloses the circle; for r of 100 each corner is about 141.4
        // m from the center.
        LatLng northeast = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        LatLng southwest = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);

        return new LatLngBounds.Builder().include(northeast).include(southwest).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.ivCurrentLocation:

                // Nothing happens unless location permission and a network connection are both
                // present; if no location can be obtained, the settings screen opens and a toast
                // is shown.
                if (Permission.checkLocationPermission(getActivity())) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        gpsTracker = new GPSTracker(getActivity());
                        if (gpsTracker.canGetLocation()) {
                            // Removes the current marker and circle before setMarker draws new
                            // ones at the tracker's position.
                            marker.remove();
                            circle.remove();
                            setMarker(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                        } else {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            Toast.makeText(getActivity(), "Turn on Gps Location", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the map fragment that came with this layout out of the activity once the dialog is
        // destroyed.
        Fragment fragment = (getFragmentManager().findFragmentById(R.id.map));
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }
}
