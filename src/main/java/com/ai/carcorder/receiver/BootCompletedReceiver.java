/*
 * Starts UploadService and then opens SplashActivity for whatever broadcast this receiver gets,
 * using the receiver's Context for both.
 */
package com.ai.carcorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ai.carcorder.mvp.SplashActivity;
import com.ai.carcorder.service.UploadService;
import com.orhanobut.logger.Logger;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("onReceive");
        Intent service=new Intent(context,UploadService.class);
        context.startService(service);
        Intent app=new Intent(context, SplashActivity.class);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(app);
    }
}
