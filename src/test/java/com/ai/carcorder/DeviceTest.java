/*
 * Tests the device tab's list, a device's own page and the bind form against the server's Store.
 * Helpers copy seeded devices into the store, lay the RecyclerView out at 720 x 1280 so its rows
 * exist, open rows, fill the bind form, and return photos through activity results. MediaStandIn
 * answers the media scan that the camera path triggers. Each test creates a fresh account and logs
 * in from the start screen. It acts through clicks, then polls both the Store and the views until
 * the expected state appears.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ai.carcorder.mvp.BindDeviceActivity;
import com.ai.carcorder.mvp.DeviceInfoActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.fragment.OneFragment;
import com.ai.carcorder.util.DateUtils;
import com.ai.carcorder.util.RecycleViewDivider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import stubserver.Store;

import static com.ai.carcorder.TestSupport.loginFromStart;
import static com.ai.carcorder.TestSupport.newAccount;
import static com.ai.carcorder.TestSupport.next;
import static com.ai.carcorder.TestSupport.server;
import static com.ai.carcorder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list, a device's page (switches, unbind) and binding a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /** A copy of a seeded recorder under a new serial and id, bound to {@code account} (null: free). */
    static Store.Device addDevice(Store.Account account, String seedSn, String sn, String name) {
        // Runs under the store's monitor, so taking nextId and adding to devices form one step for
        // any other code that locks the same store.
        Store store = server().store();
        synchronized (store) {
            Store.Device seed = store.device(seedSn);
            Store.Device d = new Store.Device();
            d.id = store.nextId++;
            d.sn = sn;
            d.name = name;
            // Status, fixes and alarms are taken from the seed, so the copy shows the seed's
            // online state and address under its own name and serial.
            d.status = seed.status;
            d.fixes.addAll(seed.fixes);
            d.alarms.addAll(seed.alarms);
            // Zero marks a free device; after an unbind, the test expects account_id to be 0
            // again.
            d.account_id = account == null ? 0 : account.id;
            store.devices.add(d);
            return d;
        }
    }

    /**
     * Returns the first attached OneFragment, and throws AssertionError rather than returning null
     * so that a missing tab fails with a clear message.
     */
    static OneFragment oneFragment(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneFragment) {
                return (OneFragment) f;
            }
        }
        throw new AssertionError("no OneFragment");
    }

    /** Lays the device list out and returns row i. */
    static View row(OneFragment one, int i) {
        RecyclerView recycler = one.getView().findViewById(R.id.recycler);
        // Measures and lays out explicitly, because findViewHolderForAdapterPosition finds only
        // holders that layout has created; a position with no holder returns null, and .itemView
        // then throws NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        return recycler.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens row i of the device list: DeviceInfoActivity with "device" and "position". */
    static DeviceInfoActivity openDevice(MainActivity main, int i) {
        OneFragment one = oneFragment(main);
        // Waits until the list is visible and holds more than i items, so the row exists before
        // row() lays it out.
        waitUntil(() -> one.getView().findViewById(R.id.recycler).getVisibility() == View.VISIBLE
                && ((RecyclerView) one.getView().findViewById(R.id.recycler)).getAdapter().getItemCount() > i);
        click(row(one, i));
        // next returns the activity that main started in response to the row click.
        return next(main);
    }

    /** A tap; then the main looper runs, as after a real tap (ButterKnife's debounce resets there). */
    static void click(View view) {
        // performClick returns false when the view has no click listener, and this assertion then
        // fails.
        assertTrue(view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // Rethrows with the last toast's text, so a failure shows what appeared instead.
            throw new AssertionError("no toast " + text + "; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static boolean checked(Activity activity, int id) {
        // Reads a private field named checked from the switch view by reflection;
        // ReflectionHelpers throws if the view's class has no such field.
        return ReflectionHelpers.getField(activity.findViewById(id), "checked");
    }

    /** A real small JPEG file. */
    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // An RGB image without alpha is used, which ImageIO's JPEG writer accepts; the bind test
        // later checks for the FF D8 start bytes of the stored file.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    static BindDeviceActivity openBindForm(MainActivity main) {
        // The right button in the device tab's title bar opens the bind form.
        click(oneFragment(main).getView().findViewById(R.id.title_right_ib));
        return next(main);
    }

    /** Types the serial and leaves the field, which checks it with the server. */
    static void typeSerial(BindDeviceActivity bind, String sn) {
        EditText snField = bind.findViewById(R.id.et_sn_bind);
        // Focus must be on the serial field before the text is set, so that moving focus to the
        // name field afterwards counts as leaving it.
        snField.requestFocus();
        snField.setText(sn);
        bind.findViewById(R.id.et_name_bind).requestFocus();
    }

    /** Picks the date the picker opens at (now) and returns it as the field shows it. */
    static String pickDate(BindDeviceActivity bind) {
        click(bind.findViewById(R.id.rl_date_bind));
        // Confirming without turning any wheel keeps the picker's opening values.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_confirm));
        return text(bind.getWindow().getDecorView(), R.id.et_date_bind);
    }

    /**
     * Stand-in for the system media provider, which Robolectric lacks: starting ACTION_IMAGE_CAPTURE
     * with a file:// output (targetSdk 22) makes Android scan the file into a content URI first.
     */
    public static class MediaStandIn extends android.content.ContentProvider {
        /**
         * Holds the scanned paths in call order; the content URI returned for call n ends in n, so
         * pickPhoto maps a URI back to the path at index n - 1.
         */
        final java.util.List<String> paths = new java.util.ArrayList<>();

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The scan is the only call expected; any other method name fails the test.
            assertEquals("scan_file", method);
            paths.add(arg);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + paths.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static void pickPhoto(BindDeviceActivity bind, boolean camera) throws Exception {
        // The provider is registered only for the camera path, because only that path scans a
        // file.
        MediaStandIn media = camera ? org.robolectric.Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY) : null;
        click(bind.findViewById(R.id.rl_camera));
        click(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_select_camera : R.id.tv_select_gallery));
        Intent request = shadowOf(bind).getNextStartedActivityForResult().intent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            // the camera writes the picture to the file behind EXTRA_OUTPUT's content URI
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Worked example: the first scan returns .../media/1, so the last segment 1 maps to
            // paths.get(0), and the JPEG is written there.
            jpeg(new File(media.paths.get(Integer.parseInt(out.getLastPathSegment()) - 1)));
            shadowOf(bind).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            File picked = jpeg(new File(bind.getCacheDir(), "picked.jpg"));
            shadowOf(bind).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // The tv_camera hint is hidden once a photo has been taken in, which shows that the
        // activity result was handled.
        assertEquals(View.GONE, bind.findViewById(R.id.tv_camera).getVisibility());
    }

    @Test
    public void listShowsTheAccountsDevicesAndTheEmptyPanelRetries() throws Exception {
        Store.Account account = newAccount("13700000001");
        MainActivity main = loginFromStart("13700000001", "123456");
        OneFragment one = oneFragment(main);
        View panel = one.getView().findViewById(R.id.ll_media_fail);
        // A new account owns no devices, so the first load shows the empty panel.
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        // The warning and file types from the server are expected to be copied into the logged-in
        // account info.
        assertEquals(server().store().warning_type.size(), CarApplication.getInstance().accountInfo.getWarning_type().size());
        assertEquals(server().store().file_type.get(0).title, CarApplication.getInstance().accountInfo.getFile_type().get(0).getTitle());

        // The devices are added after the first load, so they only appear once the panel is tapped
        // and the list is fetched again.
        addDevice(account, "860000000000001", "137000000000011", "家用车");
        addDevice(account, "860000000000002", "137000000000012", "货车");
        click(panel);
        waitUntil(() -> panel.getVisibility() == View.GONE);
        View first = row(one, 0);
        assertEquals("家用车", text(first, R.id.tv_window_name));
        assertEquals("山东省济南市高新区舜华路", text(first, R.id.tv_window_location));
        // The two seeds differ in status, so the two rows show different status texts.
        assertEquals("在线", text(first, R.id.btn_window));
        assertEquals("货车", text(row(one, 1), R.id.tv_window_name));
        assertEquals("离线", text(row(one, 1), R.id.btn_window));

        // a divider decoration adds its size between the rows
        int gap = row(one, 1).getTop() - row(one, 0).getBottom();
        ((RecyclerView) one.getView().findViewById(R.id.recycler)).addItemDecoration(
                new RecycleViewDivider(LinearLayoutManager.VERTICAL, 4, android.graphics.Color.GRAY));
        // Worked example: rows that touched before (gap 0) are 4 pixels apart once the 4-pixel
        // divider is added.
        assertEquals(gap + 4, row(one, 1).getTop() - row(one, 0).getBottom());
    }

    /** A row rebound to a device with no picture, name or address keeps none of the last one's. */
    @Test
    public void aReboundRowShowsOnlyItsOwnDevice() throws Exception {
        Store.Account account = newAccount("13700000007");
        // The first device gets a picture from the server; the second has an empty name and no
        // fixes, so it has neither a name nor an address to show.
        addDevice(account, "860000000000001", "137000000000071", "家用车").image_url = server().baseUrl() + "avatar/default.png";
        addDevice(account, "860000000000001", "137000000000072", "").fixes.clear();
        OneFragment one = oneFragment(loginFromStart("13700000007", "123456"));
        RecyclerView recycler = one.getView().findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        View first = row(one, 0);
        // Row 0's picture is loaded first so that the rebind below has an old picture to clear.
        ProfileTest.loadedImage(first.findViewById(R.id.iv_window));
        // Binding position 1 into row 0's holder reuses that row's views, as a recycled row would
        // be.
        recycler.getAdapter().bindViewHolder(recycler.findViewHolderForAdapterPosition(0), 1);
        assertEquals("", text(first, R.id.tv_window_name));
        assertEquals("", text(first, R.id.tv_window_location));
        // Anything other than a BitmapDrawable means the old picture no longer shows.
        assertFalse(((ImageView) first.findViewById(R.id.iv_window)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void devicePageSwitchesRecordAndCloudAndTheListFollows() throws Exception {
        Store.Account account = newAccount("13700000002");
        Store.Device device = addDevice(account, "860000000000001", "137000000000021", "通勤车");
        MainActivity main = loginFromStart("13700000002", "123456");
        DeviceInfoActivity info = openDevice(main, 0);
        assertEquals("通勤车", text(info.getWindow().getDecorView(), R.id.title_center_tv));
        assertFalse(checked(info, R.id.sb_record));

        click(info.findViewById(R.id.sb_record));
        // The server stores the switch as the string "1" or "0".
        waitUntil(() -> "1".equals(device.is_record));
        waitToast("设置成功");
        click(info.findViewById(R.id.sb_backup));
        waitUntil(() -> "1".equals(device.is_cloud));
        info.finish();

        // Reopening the row shows both switches on, so the list's entry carries the changed state.
        DeviceInfoActivity again = openDevice(main, 0);
        assertTrue(checked(again, R.id.sb_record));
        assertTrue(checked(again, R.id.sb_backup));
        click(again.findViewById(R.id.sb_record));
        waitUntil(() -> "0".equals(device.is_record));
    }

    @Test
    public void unbindDropsTheDeviceAndTheListReloads() throws Exception {
        Store.Account account = newAccount("13700000003");
        Store.Device device = addDevice(account, "860000000000001", "137000000000031", "旧车");
        MainActivity main = loginFromStart("13700000003", "123456");
        DeviceInfoActivity info = openDevice(main, 0);
        View panel = oneFragment(main).getView().findViewById(R.id.ll_media_fail);
        // The panel stays hidden while the account still owns a device.
        assertEquals(View.GONE, panel.getVisibility());

        click(info.findViewById(R.id.btn_bind_delete));
        waitUntil(info::isFinishing);
        // Unbinding frees the device on the server, and the list then reloads to the empty panel.
        assertEquals(0, device.account_id);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
    }

    @Test
    public void bindWithGalleryPhotoStoresTheDeviceAndTheListShowsIt() throws Exception {
        Store.Account account = newAccount("13700000004");
        MainActivity main = loginFromStart("13700000004", "123456");
        BindDeviceActivity bind = openBindForm(main);
        ((EditText) bind.findViewById(R.id.et_name_bind)).setText("新车");
        // This is the serial of a seeded device; its bound state is not checked here.
        typeSerial(bind, "860000000000001");
        ((EditText) bind.findViewById(R.id.et_type_bind)).setText("SUV & MPV");
        ((EditText) bind.findViewById(R.id.et_number_bind)).setText("鲁A12345");
        String date = pickDate(bind);
        pickPhoto(bind, false);

        click(bind.findViewById(R.id.btn_bind_devide));
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Store.Device device = server().store().device("860000000000001");
        assertEquals(account.id, device.account_id);
        assertEquals("新车", device.name);
        assertEquals("SUV & MPV", device.car_model);
        // The field shows yyyy-MM-dd HH:mm, and the server stores seconds as well; for example,
        // 2000-01-01 00:00 is stored as 2000-01-01 00:00:00.
        assertEquals(date + ":00", device.buy_at);
        byte[] photo = server().store().images.get(device.image_url.substring(device.image_url.lastIndexOf('/') + 1));
        // FF D8 are the first two bytes of every JPEG file, so the stored photo is the JPEG that
        // pickPhoto wrote.
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);

        OneFragment one = oneFragment(main);
        waitUntil(() -> one.getView().findViewById(R.id.recycler).getVisibility() == View.VISIBLE);
        assertEquals("新车", text(row(one, 0), R.id.tv_window_name));
        assertEquals("山东省济南市高新区舜华路", text(row(one, 0), R.id.tv_window_location));
    }

    @Test
    public void bindRefusesUnknownOrBoundSerialsMissingFieldsAndNoPhoto() throws Exception {
        newAccount("13700000005");
        addDevice(null, "860000000000002", "137000000000051", "");
        MainActivity main = loginFromStart("13700000005", "123456");
        BindDeviceActivity bind = openBindForm(main);
        // An unknown serial and a serial the seeded store holds as bound each bring their own
        // toast.
        typeSerial(bind, "869999999999999");
        waitToast("设备序列号不存在");
        typeSerial(bind, "860000000000003");
        waitToast("该设备已被绑定");

        ((EditText) bind.findViewById(R.id.et_name_bind)).setText("车");
        typeSerial(bind, "137000000000051");
        ((EditText) bind.findViewById(R.id.et_type_bind)).setText("SUV");
        ((EditText) bind.findViewById(R.id.et_number_bind)).setText("鲁B1");
        // The date is still empty here, so the first refusal is the one about incomplete fields;
        // once a date is picked, the missing photo is refused next.
        click(bind.findViewById(R.id.btn_bind_devide));
        assertEquals("请填写完整的设备信息", ShadowToast.getTextOfLatestToast());
        pickDate(bind);
        click(bind.findViewById(R.id.btn_bind_devide));
        assertEquals("请拍摄车辆照片", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt binds the device, so its account_id is still 0.
        assertEquals(0, server().store().device("137000000000051").account_id);

        // the camera writes where EXTRA_OUTPUT says; the upload then carries that photo as carimg
        pickPhoto(bind, true);
        click(bind.findViewById(R.id.btn_bind_devide));
        waitUntil(bind::isFinishing);
        Store.Device device = server().store().device("137000000000051");
        assertEquals("SUV", device.car_model);
        assertEquals("鲁B1", device.plate_number);
        assertNotNull(device.image_url);
    }

    @Test
    public void datePickerKeepsTo2000UntilNowAndFillsMinutes() throws Exception {
        newAccount("13700000006");
        MainActivity main = loginFromStart("13700000006", "123456");
        BindDeviceActivity bind = openBindForm(main);
        click(bind.findViewById(R.id.rl_date_bind));
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = dialog.findViewById(R.id.np_year);
        NumberPicker month = dialog.findViewById(R.id.np_month);
        Calendar now = Calendar.getInstance();
        // The year runs from 2000 to the current year, and in the current year the month stops at
        // the current month.
        assertEquals(2000, year.getMinValue());
        assertEquals(now.get(Calendar.YEAR), year.getMaxValue());
        assertEquals(now.get(Calendar.MONTH) + 1, month.getMaxValue());

        int[] ids = {R.id.np_year, R.id.np_month, R.id.np_day, R.id.np_hour, R.id.np_minute};
        year.setValue(2000);
        // NumberPicker.setValue does not call the change listener, so the listener is called by
        // hand with the old and new years.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, now.get(Calendar.YEAR), 2000);
        // For 2000, which is a past year, all 12 months are allowed.
        assertEquals(12, month.getMaxValue());
        for (int id : ids) {
            NumberPicker p = dialog.findViewById(id);
            // Setting each wheel to its minimum gives 2000-01-01 00:00.
            p.setValue(p.getMinValue());
        }
        click(dialog.findViewById(R.id.tv_date_confirm));
        assertEquals("2000-01-01 00:00", text(bind.getWindow().getDecorView(), R.id.et_date_bind));

        click(bind.findViewById(R.id.rl_date_bind));
        // The year picker from the first dialog is read again, so the same dialog is reused, and
        // it keeps the last picked year.
        assertEquals(2000, year.getValue());
        String nowText = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        ((TextView) bind.findViewById(R.id.et_date_bind)).setText("");
        click(bind.findViewById(R.id.rl_date_bind));
        click(dialog.findViewById(R.id.tv_date_confirm));
        assertEquals(nowText.substring(0, 10), text(bind.getWindow().getDecorView(), R.id.et_date_bind).substring(0, 10));
    }
}
