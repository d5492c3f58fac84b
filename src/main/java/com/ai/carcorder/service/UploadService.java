/*
 * A started service, not a bound one: onBind returns null, onCreate shows a toast when the service
 * is first created, and each start request is logged before the base Service handles it.
 */
package com.ai.carcorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ai.carcorder.util.ToastUtil;
import com.orhanobut.logger.Logger;

public class UploadService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("service start");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        ToastUtil.show(this,"onCreate");
        super.onCreate();
    }
}
