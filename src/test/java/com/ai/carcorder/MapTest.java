/*
 * Robolectric tests for a device's position, electronic fence and track screens, each reached from
 * DeviceInfoActivity after logging in to a fresh account. The default time zone is set to
 * Asia/Shanghai before each test and put back afterwards, so the times entered in the picker and
 * the times shown line up with the seeded fixes. The overlays helper finds the markers, circles
 * and polylines an AMap currently holds by walking the object graph reflectively. pick and
 * pickRange drive the five-column date picker dialog. Tests change the server Store directly,
 * either the device's fixes or its fence object, and then check what the screens draw and save.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ai.carcorder.mvp.DeviceInfoActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.MapElecFenceActivity;
import com.ai.carcorder.mvp.MapLocationActivity;
import com.ai.carcorder.mvp.MapTrackActivity;
import com.amap.api.interfaces.ICircle;
import com.amap.api.interfaces.IMarker;
import com.amap.api.interfaces.IPolyline;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

import static com.ai.carcorder.DeviceTest.addDevice;
import static com.ai.carcorder.DeviceTest.click;
import static com.ai.carcorder.DeviceTest.openDevice;
import static com.ai.carcorder.DeviceTest.waitToast;
import static com.ai.carcorder.TestSupport.loginFromStart;
import static com.ai.carcorder.TestSupport.newAccount;
import static com.ai.carcorder.TestSupport.next;
import static com.ai.carcorder.TestSupport.server;
import static com.ai.carcorder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's position, electronic fence and track, opened from DeviceInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The default zone in force before the test, restored afterwards.
     */
    private TimeZone zone;

    /** The phone is in China, as the seeded fixes are. */
    @Before
    public void chinaTime() {
        // Saved before it is replaced so restoreTime can put it back.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(zone);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LatLng target(Activity a, String field) {
        // field names the activity's private AMap field, which is "aMap" on the location and fence
        // screens and "map" on the track screen.
        AMap map = ReflectionHelpers.getField(a, field);
        return map.getCameraPosition().target;
    }

    /**
     * The overlays (markers, circles, polylines) the map holds now: AMap keeps them out of its
     * public API, so they are found by walking its own objects and collections.
     */
    static <T> List<T> overlays(Activity a, String field, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        // Identity rather than equality decides what has been visited, so cycles end and distinct
        // objects that compare equal are each still examined.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        LinkedList<Object> todo = new LinkedList<>();
        todo.add(ReflectionHelpers.getField(a, field));
        while (!todo.isEmpty()) {
            Object o = todo.poll();
            // Nulls and objects already visited are skipped, which lets the breadth-first walk end
            // on cyclic graphs.
            if (o == null || !seen.add(o)) {
                continue;
            }
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
            // Containers are opened: collection elements, map values (not keys) and array elements
            // all join the queue.
            if (o instanceof Collection) {
                todo.addAll((Collection<?>) o);
            } else if (o instanceof Map) {
                todo.addAll(((Map<?, ?>) o).values());
            } else if (o instanceof Object[]) {
                todo.addAll(Arrays.asList((Object[]) o));
            } else if (o.getClass().getName().startsWith("com.amap.")) {
                // Superclasses are climbed while they are still com.amap classes, so inherited
                // fields are included too.
                for (Class<?> c = o.getClass(); c != null && c.getName().startsWith("com.amap."); c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        // Primitive fields cannot hold overlays and static fields are not instance
                        // state, so both are skipped.
                        if (!f.getType().isPrimitive() && !Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            todo.add(f.get(o));
                        }
                    }
                }
            }
        }
        return found;
    }

    /** A fresh account with a copy of seeded recorder 860000000000001, its device page open. */
    private static DeviceInfoActivity devicePage(String phone, String sn) throws Exception {
        Store.Account account = newAccount(phone);
        // addDevice gives the account a copy of the seeded recorder under a new serial, named 定位车.
        addDevice(account, "860000000000001", sn, "定位车");
        MainActivity main = loginFromStart(phone, "123456");
        // Opens the first device in the list, which is the one just added.
        return openDevice(main, 0);
    }

    /** Sets the picker's columns (year, month, day, hour, minute) as a user turning them would, and confirms. */
    private static void pick(Dialog picker, int... values) {
        // values must give at least five numbers, in this column order.
        int[] ids = {R.id.np_year, R.id.np_month, R.id.np_day, R.id.np_hour, R.id.np_minute};
        for (int i = 0; i < ids.length; i++) {
            NumberPicker column = picker.findViewById(ids[i]);
            int old = column.getValue();
            column.setValue(values[i]);
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand with the old and new value, as a turn by the user would.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, values[i]);
            // Confirms the column kept the value, so a number outside its range fails here rather
            // than later.
            assertEquals(values[i], column.getValue());
        }
        click(picker.findViewById(R.id.tv_date_confirm));
    }

    /** Picks a track range on MapTrackActivity: start, then (once the picker reopens) end. */
    private static void pickRange(MapTrackActivity track, int[] start, int[] end) {
        click(track.findViewById(R.id.btn_date));
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, start);
        // After the start is confirmed, the same dialog is expected to show again for the end; the
        // looper is advanced 300 ms to let that happen first.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(picker.isShowing());
        pick(picker, end);
    }

    @Test
    public void positionShowsTheLastFixAndRefreshes() throws Exception {
        DeviceInfoActivity info = devicePage("13700000021", "137000000000211");
        Store.Device device = server().store().device("137000000000211");
        click(info.findViewById(R.id.rl_location));
        MapLocationActivity location = next(info);
        // The address shown comes from the device's latest fix in the store.
        waitUntil(() -> "山东省济南市高新区舜华路".equals(text(location, R.id.tv_location)));
        assertTrue(text(location, R.id.tv_fresh).startsWith("更新于 "));
        // device_latlng is [lng, lat]: the marker, the circle and the camera sit at lat 36.65, lng 117.09
        LatLng at = target(location, "aMap");
        assertEquals(36.650588, at.latitude, 1e-5);
        assertEquals(117.089247, at.longitude, 1e-5);
        List<IMarker> markers = overlays(location, "aMap", IMarker.class);
        assertEquals(1, markers.size());
        assertEquals(36.650588, markers.get(0).getPosition().latitude, 1e-5);
        List<ICircle> circles = overlays(location, "aMap", ICircle.class);
        assertEquals(1, circles.size());
        assertEquals(117.089247, circles.get(0).getCenter().longitude, 1e-5);

        // A newer fix is added under the store's lock, since the stub server reads the same store
        // on its own thread.
        Store.Fix moved = new Store.Fix();
        moved.lng = "117.120000";
        moved.lat = "36.640000";
        moved.address = "山东省济南市历城区港沟街道";
        moved.time = 1714524000000L;
        synchronized (server().store()) {
            device.fixes.add(moved);
        }
        // Tapping refresh fetches the new fix; the screen still holds one marker, so the old
        // marker and circle are replaced rather than added to.
        click(location.findViewById(R.id.tv_point));
        waitUntil(() -> moved.address.equals(text(location, R.id.tv_location)));
        assertEquals(1, overlays(location, "aMap", IMarker.class).size());
        assertEquals(36.64, overlays(location, "aMap", ICircle.class).get(0).getCenter().latitude, 1e-5);

        // With no fixes left, a refresh ends in the failure toast.
        synchronized (server().store()) {
            device.fixes.clear();
        }
        click(location.findViewById(R.id.tv_point));
        waitToast("获取位置失败");
    }

    @Test
    public void fenceLoadsMovesResizesSwitchesAndSaves() throws Exception {
        DeviceInfoActivity info = devicePage("13700000022", "137000000000221");
        // This fence object is the server's stored one, so setting its fields seeds the saved
        // fence and later reads see what the app saves.
        Store.Fence saved = server().store().device("137000000000221").fence;
        saved.id = 4242;
        saved.radius = 300;
        saved.latitude = 36.66;
        saved.longitude = 117.02;
        saved.address = "济南市历下区";
        saved.status = "1";
        click(info.findViewById(R.id.rl_cycle));
        MapElecFenceActivity fence = next(info);
        waitUntil(() -> "300米".equals(text(fence, R.id.tv_radius_elec)));
        // The minimum and maximum labels, 100 and 5000 metres, come from the server.
        assertEquals("100米", text(fence, R.id.tv_min_elec));
        assertEquals("5000米", text(fence, R.id.tv_max_elec));
        assertEquals("济南市历下区", text(fence, R.id.tv_location_elec));
        assertEquals("启用", text(fence, R.id.tv_use_elec));
        ICircle circle = overlays(fence, "aMap", ICircle.class).get(0);
        assertEquals(36.66, circle.getCenter().latitude, 1e-4);
        assertEquals(300, circle.getRadius(), 0);

        // The title-bar button moves the fence centre to the device's last fix, replacing the
        // saved address.
        click(fence.findViewById(R.id.title_right_ib));
        waitUntil(() -> "山东省济南市高新区舜华路".equals(text(fence, R.id.tv_location_elec)));
        SeekBar bar = fence.findViewById(R.id.seekBar);
        bar.setProgress(800);
        // setProgress alone does not reach the app's drag-end handler, so onStopTrackingTouch is
        // called to apply the new radius to the label and circle.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("800米", text(fence, R.id.tv_radius_elec));
        circle = overlays(fence, "aMap", ICircle.class).get(0);
        assertEquals(117.089247, circle.getCenter().longitude, 1e-4);
        assertEquals(800, circle.getRadius(), 0);
        // Toggling the switch turns the status label from 启用 to 停用; the save then stores status
        // "0".
        click(fence.findViewById(R.id.sb_elec));
        assertEquals("停用", text(fence, R.id.tv_use_elec));

        click(fence.findViewById(R.id.btn_set));
        waitToast("已停用电子围栏");
        assertEquals(800, saved.radius);
        assertEquals("0", saved.status);
        assertEquals(36.650588, saved.latitude, 1e-4);
        assertEquals("山东省济南市高新区舜华路", saved.address);

        // Reopening reads the fence back from the server, so the radius, status and address shown
        // are the saved ones.
        fence.finish();
        click(info.findViewById(R.id.rl_cycle));
        MapElecFenceActivity reopened = next(info);
        waitUntil(() -> "800米".equals(text(reopened, R.id.tv_radius_elec)));
        assertEquals(800, ((SeekBar) reopened.findViewById(R.id.seekBar)).getProgress());
        assertEquals("停用", text(reopened, R.id.tv_use_elec));
        assertEquals("山东省济南市高新区舜华路", text(reopened, R.id.tv_location_elec));
    }

    @Test
    public void fenceRadiusStaysWithinTheServersRange() throws Exception {
        DeviceInfoActivity info = devicePage("13700000023", "137000000000231");
        Store.Fence saved = server().store().device("137000000000231").fence;
        click(info.findViewById(R.id.rl_cycle));
        MapElecFenceActivity fence = next(info);
        SeekBar bar = fence.findViewById(R.id.seekBar);
        waitUntil(() -> "5000米".equals(text(fence, R.id.tv_max_elec)));
        assertEquals(5000, bar.getMax());
        assertEquals("100米", text(fence, R.id.tv_radius_elec));

        // 50 is under the minimum: the label shows 100 and the bar snaps to 0, and the saved
        // radius is 100.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("100米", text(fence, R.id.tv_radius_elec));
        assertEquals(0, bar.getProgress());
        click(fence.findViewById(R.id.btn_set));
        // A nonzero id shows the first save has reached the store.
        waitUntil(() -> saved.id != 0);
        assertEquals(100, saved.radius);

        // SeekBar clamps 9000 to its max of 5000, so the label and the saved radius become 5000.
        bar.setProgress(9000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("5000米", text(fence, R.id.tv_radius_elec));
        click(fence.findViewById(R.id.btn_set));
        waitUntil(() -> saved.radius == 5000);
    }

    @Test
    public void trackShowsOnlyTheQueriedRange() throws Exception {
        DeviceInfoActivity info = devicePage("13700000024", "137000000000241");
        click(info.findViewById(R.id.rl_track));
        MapTrackActivity track = next(info);
        // Before any range is chosen, the track screen marks the device's last fix.
        assertEquals(36.650588, overlays(track, "map", IMarker.class).get(0).getPosition().latitude, 1e-5);

        // 08:00 to 08:20 holds five fixes. The update label shows the time of the last one, 08:20,
        // and the polyline starts at the first.
        pickRange(track, new int[]{2024, 5, 1, 8, 0}, new int[]{2024, 5, 1, 8, 20});
        waitUntil(() -> "2024-05-01 08:20:00".equals(text(track, R.id.tv_fresh)));
        assertEquals("山东省济南市历下区经十路", text(track, R.id.tv_location));
        assertEquals("2024-05-01 08:00 - 2024-05-01 08:20", text(track, R.id.btn_date));
        List<IPolyline> lines = overlays(track, "map", IPolyline.class);
        assertEquals(1, lines.size());
        assertEquals(5, lines.get(0).getPoints().size());
        assertEquals(36.675807, lines.get(0).getPoints().get(0).latitude, 1e-5);
        assertEquals(117.000923, lines.get(0).getPoints().get(0).longitude, 1e-5);

        // 08:25 to 08:40 holds three fixes, the last at 08:35; the new polyline replaces the
        // earlier one, and no marker remains.
        pickRange(track, new int[]{2024, 5, 1, 8, 25}, new int[]{2024, 5, 1, 8, 40});
        waitUntil(() -> "2024-05-01 08:35:00".equals(text(track, R.id.tv_fresh)));
        lines = overlays(track, "map", IPolyline.class);
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals(0, overlays(track, "map", IMarker.class).size());

        // A range with no fixes only shows a toast and leaves the previous three-point polyline
        // drawn.
        pickRange(track, new int[]{2024, 5, 2, 8, 0}, new int[]{2024, 5, 2, 9, 0});
        waitToast("未获取到设备轨迹");
        assertEquals(3, overlays(track, "map", IPolyline.class).get(0).getPoints().size());
    }

    @Test
    public void trackRangeIsInclusiveAndAnEndBeforeTheStartIsRefused() throws Exception {
        DeviceInfoActivity info = devicePage("13700000025", "137000000000251");
        click(info.findViewById(R.id.rl_track));
        MapTrackActivity track = next(info);
        // An end earlier than the start is refused with a toast before any query is made.
        pickRange(track, new int[]{2024, 5, 1, 8, 10}, new int[]{2024, 5, 1, 8, 0});
        waitToast("开始时间不能晚于结束时间");

        // A fix at exactly 08:15 is counted, so both ends of the range are inclusive; three points
        // are drawn.
        pickRange(track, new int[]{2024, 5, 1, 8, 5}, new int[]{2024, 5, 1, 8, 15});
        waitUntil(() -> "2024-05-01 08:15:00".equals(text(track, R.id.tv_fresh)));
        assertEquals(3, overlays(track, "map", IPolyline.class).get(0).getPoints().size());
    }

    /** No saved place: nothing is drawn until one is known; a bar at 0 draws the minimum the label shows. */
    @Test
    public void fenceWithoutAPlaceDrawsNothingAndTheMinimumRadiusIsDrawn() throws Exception {
        DeviceInfoActivity info = devicePage("13700000026", "137000000000261");
        Store.Fence saved = server().store().device("137000000000261").fence;
        click(info.findViewById(R.id.rl_cycle));
        MapElecFenceActivity fence = next(info);
        waitUntil(() -> "5000米".equals(text(fence, R.id.tv_max_elec)));
        SeekBar bar = fence.findViewById(R.id.seekBar);
        // Ending a drag with the bar at 0 while no place is known draws neither a marker nor a
        // circle.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, overlays(fence, "aMap", IMarker.class).size() + overlays(fence, "aMap", ICircle.class).size());
        // Locating the device gives the fence a place, and a circle of the 100-metre minimum is
        // drawn.
        click(fence.findViewById(R.id.title_right_ib));
        waitUntil(() -> "山东省济南市高新区舜华路".equals(text(fence, R.id.tv_location_elec)));
        assertEquals("100米", text(fence, R.id.tv_radius_elec));
        assertEquals(100, overlays(fence, "aMap", ICircle.class).get(0).getRadius(), 0);

        fence.finish();
        // Coordinates are written straight into the store between visits, so the reopened screen
        // draws a circle there with the minimum radius.
        saved.latitude = 36.66;
        saved.longitude = 117.02;
        click(info.findViewById(R.id.rl_cycle));
        MapElecFenceActivity reopened = next(info);
        waitUntil(() -> "5000米".equals(text(reopened, R.id.tv_max_elec)));
        ICircle circle = overlays(reopened, "aMap", ICircle.class).get(0);
        assertEquals(36.66, circle.getCenter().latitude, 1e-4);
        assertEquals(100, circle.getRadius(), 0);
    }
}
