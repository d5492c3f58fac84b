/*
 * Shows a device's past route on an AMap 2D map. The device comes in as a serialized "device"
 * extra, and onCreate marks its last known coordinate. The user picks a time range with one date
 * picker that is opened twice. The first pick stores startTime and reopens the picker for the end
 * time. The second pick stores endTime, labels the button and calls queryTrack, which converts the
 * returned coordinates into trackPoints and hands them to drawTrack. The selectingStart flag is
 * shared between the click handler and the picker callback. Each MapView lifecycle call is
 * forwarded from the matching activity callback.
 */
package com.ai.carcorder.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.ai.carcorder.mvp.model.bean.resp.LocationEntity;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.DateUtils;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.widget.DatePicker;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class MapTrackActivity extends BaseActivity {
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.tv_fresh)
    TextView mTvRefresh;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.btn_date)
    Button mBtnDate;


    /**
     * Created in the layout and fetched in onCreate; every activity lifecycle callback below
     * forwards to it, so it must not be null by onResume.
     */
    private MapView mapView = null;
    private AMap map;
    /**
     * Rebuilt on every drawTrack call, so it only ever holds the current trackPoints.
     */
    private PolylineOptions polylineOptions;
    private LatLonPoint startPoint = new LatLonPoint(39.942295, 116.335891);
    private LatLonPoint endPoint = new LatLonPoint(39.995576, 116.481288);
    private final int trackMode = 2;
    /**
     * Cleared and refilled on each non-empty query result, in the order the server returns them,
     * so it only holds the latest range's points.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    /**
     * Read from the "device" extra. queryTrack dereferences it without a check, so a query needs a
     * device.
     */
    private DeviceEntity device;
    private DatePicker datePicker;
    /**
     * Both hold "yyyy-MM-dd HH:mm" strings; queryTrack appends seconds before sending them.
     */
    private String startTime, endTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_track;
    }

    @Override
    protected void initView() {
        // Pulls the device that the calling screen put into the intent under the key "device".
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("历史轨迹");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        // Must run before any date-button click, because clickEvent calls datePicker without a
        // null check.
        initDatePicker();
    }

    private UiSettings uiSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView has to get onCreate with the saved state before getMap is used; the later
        // lifecycle overrides keep it in step.
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        uiSettings.setScaleControlsEnabled(true);//比例尺
        map.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        uiSettings.setScaleControlsEnabled(false);//是否显示比例尺控件
        uiSettings.setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示

        // Only a two-element coordinate array is accepted, and it is ordered longitude first. For
        // example, {"116.3", "39.9"} becomes LatLng(39.9, 116.3). A value that is not numeric
        // makes Double.valueOf throw NumberFormatException.
        if (device != null) {
            String[] device_latlng = device.getDevice_latlng();
            if (device_latlng != null && device_latlng.length == 2) {
                // Removes any earlier overlays so only this one marker shows before a track is
                // queried.
                map.clear();
                LatLng position = new LatLng(Double.valueOf(device_latlng[1]),
                        Double.valueOf(device_latlng[0]));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
                map.addMarker(new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.icon_point)));
            }
        }
    }

    /**
     * Needs at least one point in trackPoints, because get(0) throws on an empty list; it is only
     * called from onSuccess after a non-empty result has filled the list.
     */
    private void drawTrack() {
        polylineOptions = new PolylineOptions();
        // The line width of 5 dp is converted to pixels for the current screen density.
        polylineOptions.addAll(trackPoints).geodesic(true)
                .color(getResources().getColor(R.color.theme_color))
                .width(AppUtils.dp2px(getAppContext(), 5f));
        map.addPolyline(polylineOptions);
        // The bounds get the first point, plus the last point when there are two or more; the
        // points between them are not added.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(trackPoints.get(0));
        if (trackPoints.size() > 1) {
            builder.include(trackPoints.get(trackPoints.size() - 1));
        }
        // Animates from the zoom-15 view that onSuccess set, fitting the bounds inside 300 pixels
        // of padding.
        map.animateCamera(CameraUpdateFactory
                .newLatLngBounds(builder.build(), 300));
    }

    /**
     * True while the next pick sets the start time; the picker callback flips it after each pick.
     */
    private boolean selectingStart = true;

    @OnClick({ R.id.btn_date })
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_date:
                // With no start chosen yet the picker opens at the current minute; otherwise both
                // branches open it at startTime.
                if (selectingStart) {
                    if (TextUtils.isEmpty(startTime)) {
                        datePicker.show(DateUtils.formatCurrentDate("yyyy-MM-dd HH:mm"));
                    } else {
                        datePicker.show(startTime);
                    }
                } else {
                    datePicker.show(startTime);
                }
                break;
        }
    }


    /**
     * The upper limit of the picker, fixed once when initDatePicker runs, so later picks cannot go
     * past that minute.
     */
    private String currentTime;

    private void initDatePicker() {
        currentTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        // The same picker serves both ends of the range; selectingStart decides which field
        // receives timeStamp.
        datePicker = new DatePicker(this, new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timeStamp) {
                String time = DateUtils.formatDate(timeStamp, "yyyy-MM-dd HH:mm");
                // First pick: store the start, retitle the picker for the end time and show it
                // again, once at once and once 200 ms later through the title view's handler.
                if (selectingStart) {
                    startTime = time;
                    datePicker.show(startTime);
                    datePicker.setTitle("请选择结束时间");
                    selectingStart = false;
                    mTitleCenterTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            datePicker.show(startTime);
                        }
                    }, 200);
                } else {
                    // Second pick: store the end and reset the flag, so the next button press
                    // starts a new range. The button then reads "start - end", for example
                    // "yyyy-MM-dd HH:mm - yyyy-MM-dd HH:mm".
                    endTime = time;
                    datePicker.setTitle("请选择开始时间");
                    selectingStart = true;
                    mBtnDate.setText(startTime + " - " + endTime);
                    queryTrack();
                }
            }
        }, "2000-01-01 00:00", currentTime);
        datePicker.setCancelable(true);
        datePicker.setShowHour(true);
        datePicker.setShowMinute(true);
        datePicker.setLoop(true);
        datePicker.setTitle("请选择开始时间");
    }


    /**
     * Sends the device id and the chosen range to getOrbit. Requests run on the schedulers from
     * SchedulerTransformer, and the result arrives in the observer below.
     */
    private void queryTrack() {
        Req req = new Req();
        req.setDevice_id(device.getId());
        // The picker has minute precision, so ":00" turns "HH:mm" into "HH:mm:ss" for the request.
        req.setStart_time(startTime + ":00");
        req.setEnd_time(endTime + ":00");
        RetrofitManager.getApiService().getOrbit(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<List<LocationEntity>>(this, true) {
                    @Override
                    public void onSuccess(List<LocationEntity> data) {
                        // A null or empty list leaves the map and trackPoints as they were and
                        // only shows a toast.
                        if (data != null && data.size() > 0) {
                            // 只显示本次查询的轨迹点
                            trackPoints.clear();
                            // Clears the device marker and any earlier polyline before the new
                            // track is drawn.
                            map.clear();
                            for (LocationEntity entity : data) {
                                // Each entry's coordinate array holds longitude at index 0 and
                                // latitude at index 1, the same order as the device marker in
                                // onCreate.
                                double latitude = Double.valueOf(entity.getDevice_latlng()[1]);
                                double longitude = Double.valueOf(entity.getDevice_latlng()[0]);
                                trackPoints.add(new LatLng(latitude, longitude));
                            }
                            // Jumps to the first point at zoom 15; drawTrack then animates from
                            // here to the bounds of the track.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(trackPoints.get(0), 15));
                            // The refresh time and address both come from the last element of the
                            // response.
                            mTvRefresh.setText(DateUtils.formatDate(data.get(data.size() - 1)
                                    .getDevice_loctime(), "yyyy-MM-dd HH:mm:ss"));
                            mTvLocation.setText(data.get(data.size() - 1).getDevice_address());
                            drawTrack();
                        } else {
                            ToastUtil.show(getAppContext().getApplicationContext(), "未获取到设备轨迹");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server or error message is shown as it is; the existing track stays
                        // on the map.
                        ToastUtil.show(getAppContext().getApplicationContext(), msg);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map after the activity's own teardown.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected String getPageName() {
        return "设备轨迹";
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map state in the same bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


}
