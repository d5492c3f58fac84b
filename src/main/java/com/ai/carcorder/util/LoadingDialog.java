/*
 * A progress dialog with a rotating image, cached one per Activity in a static map. getInstance
 * first drops entries whose Activity is finishing, creates a dialog for an Activity that has none,
 * and returns the cached dialog. show and dismiss do nothing when the dialog is already in the
 * requested state. show starts the rotation once the layout exists.
 */
package com.ai.carcorder.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ai.carcorder.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoadingDialog extends ProgressDialog {
    private static LoadingDialog instance;

    /**
     * 此加载动画所属的activity
     */
    private Activity ownerActivity;
    /**
     * Holds each owning Activity until a later getInstance call finds it finishing.
     */
    private static Map<Activity, LoadingDialog> dialogInstances = new HashMap<>();

    /**
     * 是否可以用物理按键取消
     */
    private boolean cancelable = false;

    /**
     * 加载动画的图片
     */
    private ImageView loadingImage;

    public static LoadingDialog getInstance(Activity context, boolean cancelable) {
        // 已结束的activity不再保留
        for (Iterator<Activity> it = dialogInstances.keySet().iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        // Both branches add a dialog only when this Activity has none, so cancelable counts only
        // when the dialog is first created. For example, getInstance(a, true) followed by
        // getInstance(a, false) returns the same cancelable dialog.
        if (dialogInstances.size() == 0) {
            dialogInstances.put(context, new LoadingDialog(context, cancelable));
        } else if (dialogInstances.get(context) == null) {
            dialogInstances.put(context, new LoadingDialog(context, cancelable));
        }
        instance = dialogInstances.get(context);
        return instance;
    }

    public LoadingDialog(Activity context) {
        super(context, R.style.BottomDialog);
        ownerActivity = context;
    }

    public LoadingDialog(Activity context, boolean cancelable) {
        this(context);
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.1f;
        window.setAttributes(lp);
        setContentView(R.layout.dialogloading);
        setCancelable(cancelable);
        loadingImage = findViewById(R.id.img);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        super.show();
        // Runs after super.show because the first show triggers onCreate, which is where
        // loadingImage is looked up.
        startRotateAnimation();
    }

    /**
     * 旋转动画的实现
     */
    private void startRotateAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(ownerActivity, R.anim.anim_roate);
        loadingImage.startAnimation(rotateAnim);
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            // Exceptions thrown while dismissing, such as for a window that is no longer attached,
            // are swallowed.
            super.dismiss();
        } catch (Exception e) {
            if (e != null) {
                e.getMessage();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the dialog is cancelable, back finishes the owner Activity and consumes the key
        // instead of passing it to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable == true) {
            ownerActivity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
