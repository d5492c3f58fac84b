/*
 * Shows where one device was last reported, on an AMap 2D map. initData and each tap on the point
 * button call loadLocation, which requests the device position, clears the map, centers it at zoom
 * 14, and drops a marker with a 500 m circle. It also updates the address and refresh-date labels.
 * The map view is created in onCreate and then follows the activity's pause, resume, save and
 * destroy callbacks.
 */
package com.ai.carcorder.mvp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.LocationEntity;
import com.ai.carcorder.util.DateUtils;
import com.ai.carcorder.util.ToastUtil;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class MapLocationActivity extends BaseActivity {

    /**
     * Looked up in onCreate rather than through the annotated bindings.
     */
    private MapView mapView = null;
    private AMap aMap;
    private UiSettings uiSettings;

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.tv_fresh)
    TextView mTvRefresh;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.tv_point)
    Button mTvPoint;
    /**
     * Set from the launching intent's "id" extra, 0 if absent, and sent with each location
     * request.
     */
    private int deviceId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {
        deviceId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.map);
        // The map view needs onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // Turns off the built-in location button, my-location layer, scale and zoom controls.
        uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("设备定位");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        // Requests the position as soon as the screen is set up.
        loadLocation();
    }

    @OnClick({R.id.tv_point})
    public void clickEvent(View view) {
        // Only the point button is bound here; each tap repeats the location request.
        switch (view.getId()) {
            case R.id.tv_point:
                loadLocation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected String getPageName() {
        return "设备定位";
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 获取设备位置
     */
    private void loadLocation() {
        // Each call sends a new request, and each response draws on a cleared map, so whichever
        // response arrives last is what stays shown.
        Req req = new Req();
        req.setDevice_id(deviceId);

        RetrofitManager.getApiService().getLocation(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<LocationEntity>(this, true) {
                    @Override
                    public void onSuccess(LocationEntity response) {
                        // A null body, or a device_latlng that is missing or not exactly two
                        // entries long, goes to onFailure with a fixed message and leaves the map
                        // as it was.
                        if (response == null) {
                            onFailure(10000, "获取位置失败");
                            return;
                        }
                        String[] latlng = response.getDevice_latlng();
                        if (latlng != null && latlng.length == 2) {
                            // Clearing first keeps repeated refreshes from stacking markers and
                            // circles.
                            aMap.clear();
                            // The array holds longitude first, so index 1 is the latitude.
                            LatLng location = new LatLng(Double.valueOf(latlng[1]), Double.valueOf(latlng[0]));
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
                            aMap.addMarker(new MarkerOptions().position(location)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.mipmap.icon_point)));

                            // The date is the phone's current day when the response arrives, not a
                            // time from the response, and the pattern carries no time of day.
                            mTvRefresh.setText("更新于 " + DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                            // The address is written even when the response has none.
                            mTvLocation.setText(response.getDevice_address());
                            // Drawn after the clear so that it stays on the map with the marker.
                            drawAccuracyCircle(location);
                        } else
                            onFailure(10000, "获取位置失败");
                    }

                    @Override
                    public void onFailure(int errorCode, String responseBody) {
                        // Failures only show the message as a toast.
                        ToastUtil.show(getAppContext().getApplicationContext(), responseBody);
                    }
                });
    }

    /**
     * 绘制定位精确区域
     */
    private void drawAccuracyCircle(LatLng latLng) {
        // The radius is fixed at 500 m rather than taken from the response; the colors and stroke
        // match the fence circle.
        CircleOptions circleOptions
                = new CircleOptions().center(latLng).radius(500).strokeColor(Color.argb(10, 1, 1, 1))
                .fillColor(Color.argb(120, 1, 1, 1)).strokeWidth(1);
        aMap.addCircle(circleOptions);
    }
}
