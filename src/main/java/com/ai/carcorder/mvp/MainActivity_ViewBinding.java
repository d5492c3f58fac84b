/*
 * Binds MainActivity's fragment container, three radio buttons and radio group from a root view,
 * failing if any is missing or of the wrong type. unbind sets them back to null and can run only
 * once. No click listeners are set here; tab changes go through the listener MainActivity attaches
 * to the group.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // rb_mission has no field here; MainActivity uses it only by id in checkedListener.
        target.mFl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'mFl'", FrameLayout.class);
        target.mRbHome = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'mRbHome'", RadioButton.class);
        target.mRbBank = Utils.findRequiredViewAsType(source, R.id.rb_bank, "field 'mRbBank'", RadioButton.class);
        target.mRbMy = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'mRbMy'", RadioButton.class);
        target.mRg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'mRg'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Throws on a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFl = null;
        target.mRbHome = null;
        target.mRbBank = null;
        target.mRbMy = null;
        target.mRg = null;
    }
}
