/*
 * Binds LookBigPicActivity's two title-bar views from a root view, failing if either is missing or
 * of the wrong type, and sets them to null on unbind, which can run only once. The image view is
 * not handled here.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class LookBigPicActivity_ViewBinding implements Unbinder {
    private LookBigPicActivity target;

    @UiThread
    public LookBigPicActivity_ViewBinding(LookBigPicActivity target, View source) {
        this.target = target;

        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LookBigPicActivity target = this.target;
        // Throws on a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
    }
}
