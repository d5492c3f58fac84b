/*
 * Builds, for each activity the manifest declares, the Intent its callers would send. Each
 * activity is then created in turn with Robolectric and checked to show content, to stay open
 * (SplashActivity excepted) and to show neither network failure toast. Before login, the setup
 * adds a device and two user tasks to the Store. Mission extras are fetched through the app's own
 * Retrofit service, so they match what the mission list returns. The map's size must equal the
 * declared count, so a newly declared activity without an entry here fails the test.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.ai.carcorder.mvp.*;
import com.ai.carcorder.mvp.model.bean.Accountinfo;
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.mvp.model.bean.ComResponseBody;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.req.DeviceInfoReq;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.RetrofitManager;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every activity of the manifest opens from the Intent its callers build. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    @Test
    public void everyManifestActivityOpensWithItsCallersExtras() throws Exception {
        String phone = "13900003001";
        Store.Account account = TestSupport.newAccount(phone);
        Store store = TestSupport.server().store();
        Store.Device device = new Store.Device();
        // The device and the tasks are added under the store's monitor, like addDevice does, so
        // nextId is read and incremented as one step.
        synchronized (store) {
            Store.Device seeded = store.device("860000000000002");
            device.id = store.nextId++;
            device.sn = "8613900003001";
            device.name = "screens";
            device.account_id = account.id;
            device.fixes.addAll(seeded.fixes);
            store.devices.add(device);
            // firstMission takes element 0 of each tab's list and throws IndexOutOfBoundsException
            // when a tab is empty.
            account.tasks.put(1, task("1"));
            account.tasks.put(2, task("5"));
        }
        TestSupport.loginFromStart(phone, "123456");
        Accountinfo info = CarApplication.getInstance().accountInfo;

        // The entity mirrors the inserted device, with both switches off and status 1.
        DeviceEntity entity = new DeviceEntity();
        entity.setId(device.id);
        entity.setSn(device.sn);
        entity.setName(device.name);
        entity.setIs_cloud("0");
        entity.setIs_record("0");
        entity.setStatus(1);
        String video = TestSupport.server().baseUrl() + "file/20240502_080000_B2.mp4";

        Map<Class<? extends Activity>, Intent> intents = new LinkedHashMap<>();
        // These activities receive an empty Intent.
        for (Class<? extends Activity> plain : new Class[]{SplashActivity.class, LoginActivity.class,
                RegisterActivity.class, GetbackActivity.class, UserProtocolActivity.class, MainActivity.class,
                BindDeviceActivity.class, EditInfoActivity.class, MissionCollectActivity.class, QrcodeActivity.class}) {
            intents.put(plain, new Intent());
        }
        intents.put(AppWebActivity.class, new Intent().putExtra("docType", info.getDoc_type().getAbout()));
        intents.put(DeviceInfoActivity.class, new Intent().putExtra("device", entity).putExtra("position", 0));
        intents.put(DeviceShowActivity.class, new Intent().putExtra("name", "20240502_080000_B2.mp4"));
        intents.put(FeedBackActivity.class, new Intent().putExtra("feedType", info.getFeedback_type().getAdvice()));
        intents.put(LookBigPicActivity.class, new Intent().putExtra("urlkey", info.getHeadimg()));
        for (Class<? extends Activity> byId : new Class[]{MapElecFenceActivity.class, MapLocationActivity.class,
                RemoteFileActivity.class, WarnActivity.class}) {
            intents.put(byId, new Intent().putExtra("id", device.id));
        }
        intents.put(MapTrackActivity.class, new Intent().putExtra("id", device.id).putExtra("device", entity));
        intents.put(MissionBeforeActivity.class, new Intent().putExtra("MissionResp", firstMission("unreceive")));
        intents.put(MissionActionActivity.class, new Intent().putExtra("MissionResp", firstMission("receive")));
        intents.put(MissionOverActivity.class, new Intent().putExtra("MissionResp", firstMission("complete")));
        intents.put(MissionResultActivity.class, new Intent().putExtra("score", "10").putExtra("to", "微信"));
        intents.put(VideoPlayActivity.class, new Intent().putExtra("path", video).putExtra("name", "20240502_080000_B2.mp4"));
        intents.put(VideoAllScreenActivity.class, new Intent().putExtra("path", video));

        ActivityInfo[] declared = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Equal counts, together with the per-class lookup below, mean that each declared activity
        // has exactly one prepared intent.
        assertEquals(intents.size(), declared.length);
        for (ActivityInfo declaredActivity : declared) {
            // asSubclass throws ClassCastException if a declared name is not an Activity.
            Class<? extends Activity> cls = Class.forName(declaredActivity.name).asSubclass(Activity.class);
            Intent intent = intents.get(cls);
            assertNotNull("no caller's intent for " + cls.getSimpleName(), intent);
            intent.setClass(app(), cls);
            // Clearing the toasts before each screen ties any failure toast to the screen being
            // built.
            ShadowToast.reset();
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            // The 500 ms wall-clock pause gives the screen's requests time to answer before the
            // checks run.
            long settle = System.currentTimeMillis() + 500;
            TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
            assertTrue(cls.getSimpleName(), ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
            assertFalse(cls.getSimpleName() + " closed itself", screen.isFinishing() && cls != SplashActivity.class);
            // A view or bean missing inside a request's answer shows up as the failure toast.
            assertFalse(cls.getSimpleName() + " failed a request", ShadowToast.showedToast(app().getString(R.string.net_exception))
                    || ShadowToast.showedToast(app().getString(R.string.net_system_error)));
            // Puts the logged-in account info back after each screen, so a change one screen makes
            // does not reach the next.
            CarApplication.getInstance().accountInfo = info;
        }
    }

    private static Store.UserTask task(String status) {
        Store.UserTask task = new Store.UserTask();
        task.status = status;
        // Gives each task a fixed receive time.
        task.receive_at = "2024-05-01 08:00:00";
        return task;
    }

    /** The first mission of a FourFragment tab, as the app's request for that tab gets it. */
    @SuppressWarnings("unchecked")
    private static MissionResp firstMission(String action) {
        DeviceInfoReq req = new DeviceInfoReq();
        req.setAction(action);
        req.setPage(1);
        // blockingFirst waits for the request on the io scheduler and rethrows any error it ends
        // with.
        ComResponseBody<MissionData> body = (ComResponseBody<MissionData>) RetrofitManager.getApiService()
                .getMissionList(RequestParamsBuilder.getInstance().buildParams(req))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // The mission is taken from the first page's list as the server returned it.
        return body.getData().getList().get(0);
    }

    private static android.app.Application app() {
        // Returns the application Robolectric created for this test.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
