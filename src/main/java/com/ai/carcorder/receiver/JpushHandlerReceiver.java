/*
 * Routes JPush broadcasts by their action. Each incoming intent is first logged through
 * bundleToString, which expands its extras into readable lines, including the fields of the JSON
 * extra. A registration id is stored on the CarApplication singleton, and custom messages go on to
 * handleMessage. A tapped notification opens RemoteFileActivity with the same extras, and the
 * other actions are only logged.
 */
package com.ai.carcorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.mvp.RemoteFileActivity;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushHandlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // One try covers the whole dispatch. getExtras returns null for an intent without extras,
        // and any exception that causes in bundleToString or a getter is logged here rather than
        // escaping the receiver.
        try {
            Bundle bundle = intent.getExtras();
            Logger.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.i("[MyReceiver] 接收Registration Id : " + regId);
                // An empty or missing id is ignored, so an id stored earlier is kept.
                if( !TextUtils.isEmpty(regId) ){
                    CarApplication.getInstance().jpushId = regId;
                }

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                handleMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.i("[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt yields 0 when the key is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.i("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.i("[MyReceiver] 用户点击打开了通知");
                // All push extras are copied into the activity intent. NEW_TASK is required when
                // starting from a receiver, and CLEAR_TOP closes any activities stacked above an
                // existing RemoteFileActivity in that task.
                Intent i = new Intent(context, RemoteFileActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // A missing extra reads as false.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.i("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Logger.e(e, "[MyReceiver] onReceive failed - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Keys whose value type is known are read with typed getters, an int for the notification
        // id and a boolean for the connection flag. Every other key goes through the untyped get
        // and its toString.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra adds no line at all.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each field of the JSON extra becomes its own line under the outer key.
                        // For example, an extra of {"a":"1","b":"2"} yields two lines ending in
                        // value: [a - 1] and value: [b - 2].
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - "+json.optString(myKey)+"]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only this key's lines, and the loop moves on to the
                    // next key.
                    Logger.d("Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void handleMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            JSONObject jsonObj = new JSONObject(extra);
            int length = jsonObj.length();
        } catch (JSONException e) {

        }
    }
}
