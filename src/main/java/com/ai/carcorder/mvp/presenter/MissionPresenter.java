/*
 * Fetches one page of missions for an action and hands the result to a MissionView. The activity
 * is held weakly, so a pending request does not keep it alive, while the view callback is held
 * strongly.
 */
package com.ai.carcorder.mvp.presenter;

import android.app.Activity;

import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.req.DeviceInfoReq;
import com.ai.carcorder.mvp.view.MissionView;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;

import java.lang.ref.WeakReference;

public class MissionPresenter {

    private WeakReference<Activity> activityRef;
    private MissionView callback;

    public MissionPresenter(Activity activity, MissionView callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    /**
     * 获取任务列表
     * The page, or null on failure, goes back with the action it was requested for.
     */
    public void requestMissionData(final String action, int page) {
        DeviceInfoReq req = new DeviceInfoReq();
        req.setAction(action);
        req.setPage(page);
        RetrofitManager.getApiService()
                .getMissionList(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<MissionData>applySchedulers())
                .subscribe(new ResponseObserver<MissionData>(activityRef.get(), false) {
                    @Override
                    public void onSuccess(MissionData data) {
                        callback.showMissionData(action, data);
                    }

                    @Override
                    public void onFailure(int code, String respMessage) {
                        // The failure code and message are dropped, so the view only sees null.
                        callback.showMissionData(action, null);
                    }
                });
    }


}
