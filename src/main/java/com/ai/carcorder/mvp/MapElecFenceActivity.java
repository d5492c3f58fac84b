/*
 * Lets the user view and edit a circular fence around one device on an AMap 2D map. On start,
 * loadFenceConfig fetches the saved fence and fills in the seek bar range, radius label, address,
 * switch and center before drawing. Releasing the seek bar redraws the circle, and the title's
 * right button recenters the fence on the device's current position. The set button sends the
 * shown center, radius, status and fence id back. The fields location, minRadius, maxRadius, penId
 * and switchStatus carry state between these steps, and the map view is driven through the
 * activity's lifecycle callbacks.
 */
package com.ai.carcorder.mvp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.req.EfenceReq;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.EfenceResp;
import com.ai.carcorder.mvp.model.bean.resp.LocationEntity;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.widget.MySwitchButton;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.orhanobut.logger.Logger;

public class MapElecFenceActivity extends BaseActivity {

    /**
     * Looked up in onCreate rather than bound with the annotated views; the lifecycle callbacks
     * below forward to it.
     */
    private MapView mapView = null;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Fence center. It stays null until a saved fence with nonzero coordinates or a device
     * position arrives; while it is null, drawFence draws nothing and saveFence sends no
     * coordinates.
     */
    private LatLng location;
    private int deviceId;
    /**
     * Built with its colors and stroke on the first draw, then only moved and resized.
     */
    private CircleOptions circleOptions;

    /**
     * Seek bar limits in meters; these defaults hold until the fence config supplies radius_range
     * as [min, max].
     */
    private int minRadius = 10;
    private int maxRadius = 1000;
    /**
     * Status sent on save: "1" while the switch is on, "0" while it is off.
     */
    private String switchStatus = "0";
    /**
     * Id of the saved fence; 0 means none is known, and saveFence then leaves pen_id unset. It is
     * set from the loaded config or from a save response.
     */
    private int penId;

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_right_ib)
    ImageButton mTitleRightIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.tv_location_elec)
    TextView mTvLocation;
    @BindView(R.id.tv_radius_elec)
    TextView mTvRadius;
    @BindView(R.id.tv_min_elec)
    TextView mTvMin;
    @BindView(R.id.tv_max_elec)
    TextView mTvMax;
    @BindView(R.id.sb_elec)
    MySwitchButton mySb;
    @BindView(R.id.tv_use_elec)
    TextView mTvUse;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_elec_fence;
    }

    @Override
    protected void initView() {
        // Device id from the launching intent's "id" extra, 0 if absent; every request in this
        // screen sends it.
        deviceId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.elecMap);
        // The map view must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // Hides the built-in location button, scale and zoom controls and turns off the
        // my-location layer, so only the fence overlay shows.
        uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }


    /**
     * Clears the map and redraws one marker and one circle, so repeated calls never stack
     * overlays. The marker uses latLng, but the circle and camera use the field location; every
     * caller passes that field. While no location is known (no saved fence and no device position
     * fetched yet) nothing is drawn.
     */
    private void drawFence(LatLng latLng, int radius) {
        if (null == location) {
            return;
        }
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_point)));

        // The first draw creates the styled options; later draws only update the center and radius
        // on the same object.
        if (null == circleOptions) {
            circleOptions = new CircleOptions().center(location).radius(radius).strokeColor(Color.argb(10, 1, 1, 1))
                    .fillColor(Color.argb(120, 1, 1, 1)).strokeWidth(1);
        } else {
            circleOptions.center(location).radius(radius);
        }
        // Recenters at zoom 14 on every redraw, so any zoom the user chose is reset whenever the
        // radius or center changes.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
        aMap.addCircle(circleOptions);
    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("电子围栏");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        mTitleRightIb.setVisibility(View.VISIBLE);
        mTitleRightIb.setImageResource(R.mipmap.icon_location);
        // Only the release of the thumb is handled; dragging updates neither the label nor the
        // map.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Values at or below minRadius snap the bar to 0, while the label and circle use
                // minRadius. With min 10, releasing at 7 shows "10米" and draws 10 m with the bar
                // at 0; releasing at 300 shows "300米" and draws 300 m.
                int position = seekBar.getProgress();
                if (position <= minRadius) {
                    position = minRadius;
                    seekBar.setProgress(0);
                }
                mTvRadius.setText(position + "米");
                drawFence(location, position);
            }
        });
        // Keeps switchStatus and the status label in step with the switch; saveFence reads both,
        // using the label for its success toast.
        mySb.setOnSelectedChangeListener(new MySwitchButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged(boolean selected) {
                if (selected) {
                    switchStatus = "1";
                    mTvUse.setText("启用");
                    mTvUse.setTextColor(getResources().getColor(R.color.theme_color));
                    Logger.d("启用");
                } else {
                    mTvUse.setText("停用");
                    mTvUse.setTextColor(getResources().getColor(R.color.gray));
                    Logger.d("停用");
                    switchStatus = "0";
                }
            }
        });

        loadFenceConfig();

    }

    /**
     * Call only after progress is set. A progress of 0, meaning the radius was at or below min,
     * draws a circle of radius minRadius, as the label shows.
     */
    private void refreshRadiusView() {
        // The labels show the limits in meters, for example "10米" and "1000米" with the defaults.
        mTvMin.setText(minRadius + "米");
        mTvMax.setText(maxRadius + "米");
        mSeekBar.setMax(maxRadius);

        drawFence(location, Math.max(mSeekBar.getProgress(), minRadius));
    }

    @OnClick({R.id.btn_set, R.id.title_right_ib})
    public void clickEvent(View view) {
        // Both buttons arrive here through debounced click listeners: title_right_ib recenters on
        // the device and btn_set saves.
        switch (view.getId()) {

            case R.id.title_right_ib:
                fetchDeviceLocation();
                break;
            case R.id.btn_set:
                saveFence();
                break;
        }
    }

    private void fetchDeviceLocation() {
        // Moves the fence center to the device's current position without storing it; saveFence
        // must run to send the new center.
        Req req = new Req();
        req.setDevice_id(deviceId);
        RetrofitManager.getApiService().getLocation(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<LocationEntity>(this, true) {
                    @Override
                    public void onSuccess(LocationEntity response) {
                        if (response == null) {
                            onFailure(10000, "获取位置失败");
                            return;
                        }
                        // device_latlng is read as [longitude, latitude], with index 1 becoming
                        // the latitude. A missing array, or one of any other length, goes to
                        // onFailure with a fixed message.
                        String[] latlng = response.getDevice_latlng();
                        if (latlng != null && latlng.length == 2) {
                            location = new LatLng(Double.valueOf(latlng[1]), Double.valueOf(latlng[0]));
                            // The address label keeps its previous text when the response has
                            // none.
                            if (!TextUtils.isEmpty(response.getDevice_address())) {
                                mTvLocation.setText(response.getDevice_address());
                            }
                            // Moves the fence to the device but keeps the radius shown: the seek
                            // bar's, or minRadius while the bar sits at 0.
                            drawFence(location, Math.max(mSeekBar.getProgress(), minRadius));
                        } else
                            onFailure(10000, "获取位置失败");
                    }

                    @Override
                    public void onFailure(int errorCode, String responseBody) {
                        // Failures, including the ones raised above, only show a toast; location
                        // and the map stay as they were.
                        ToastUtil.show(getAppContext().getApplicationContext(), responseBody);
                    }
                });
    }

    /**
     * 获取围栏数据
     */
    private void loadFenceConfig() {
        // Fetches the saved fence for the device and applies it to the fields and views, then
        // draws once at the end through refreshRadiusView.
        Req req = new Req();
        req.setDevice_id(deviceId);
        RetrofitManager.getApiService().callEfence(ApiUrls.penGetPath, RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<EfenceResp>(this, true) {

                    @Override
                    public void onSuccess(EfenceResp response) {

                        // radius_range is [min, max]; without it the current limits stay.
                        if (null != response.getRadius_range()) {
                            maxRadius = response.getRadius_range()[1];
                            minRadius = response.getRadius_range()[0];
                        }
                        // The max is set before the progress so that a saved radius above the old
                        // max is not clamped. For example, with max 1000 and a range of [10,
                        // 2000], a radius of 1500 is kept only because the max becomes 2000 first.
                        mSeekBar.setMax(maxRadius);
                        // A center is taken only when both coordinates are nonzero; otherwise
                        // location is unchanged, which means null on the first load.
                        if (response.getLatitude().floatValue() != 0.0F && response.getLongitude().floatValue() != 0.0F) {
                            location = new LatLng(response.getLatitude().floatValue(), response.getLongitude().floatValue());
                        }
                        // A null or 0 id leaves penId as it was.
                        if (null != response.getId() && 0 != response.getId()) {
                            penId = response.getId();
                        }
                        // A radius at or below minRadius shows as the bar at 0 with the min label,
                        // as in the seek bar listener; with min 10 and radius 10 the bar is 0 and
                        // the label is "10米".
                        if (null != response.getRadius() && response.getRadius() > minRadius) {
                            mSeekBar.setProgress(response.getRadius());
                            mTvRadius.setText(response.getRadius() + "米");
                        } else {
                            mSeekBar.setProgress(0);
                            mTvRadius.setText(minRadius + "米");
                        }
                        if (!TextUtils.isEmpty(response.getAddress())) {
                            mTvLocation.setText(response.getAddress());
                        }
                        // Only status "1" turns the switch on; null or any other value turns it
                        // off.
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            mySb.setSwitchButtonSelect(true);
                        } else {
                            mySb.setSwitchButtonSelect(false);
                        }
                        // Draws last, once location, the limits and the progress are all in place.
                        refreshRadiusView();
                    }

                    @Override
                    public void onFailure(int errorCode, String responseBody) {
                        // On failure the default limits stay and, with no location, nothing is
                        // drawn.
                        ToastUtil.show(getAppContext(), responseBody);
                    }

                });
    }


    private void saveFence() {
        // Sends the fence as it is currently shown; the address is the label text, whichever step
        // set it last.
        EfenceReq req = new EfenceReq();
        req.setDevice_id(deviceId);
        req.setAddress(mTvLocation.getText().toString());

        // Without a known id, no pen_id is sent.
        if (0 != penId) {
            req.setPen_id(penId);
        }
        // With no center known, the request carries no coordinates.
        if (null != location) {
            req.setLatitude((float) location.latitude);
            req.setLongitude((float) location.longitude);
        }
        // Progress below minRadius, including the 0 the bar snaps to, is sent as minRadius;
        // progress 0 with min 10 sends 10.
        if (mSeekBar.getProgress() < minRadius) {
            req.setRadius(minRadius);
        } else {
            req.setRadius(mSeekBar.getProgress());
        }
        req.setStatus(switchStatus);

        RetrofitManager.getApiService().callEfence(ApiUrls.penSetPath, RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<EfenceResp>(this, true) {
                    @Override
                    public void onSuccess(EfenceResp response) {
                        // Keeps the returned id so the next save carries it; the toast reuses the
                        // status label's text.
                        if (response.getPen_id() > 0) penId = response.getPen_id();
                        ToastUtil.show(getAppContext(), "已" + mTvUse.getText().toString() + "电子围栏");
                    }

                    @Override
                    public void onFailure(int errorCode, String responseBody) {
                        ToastUtil.show(getAppContext(), responseBody);
                    }

                });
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
        return "电子围栏";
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
}
