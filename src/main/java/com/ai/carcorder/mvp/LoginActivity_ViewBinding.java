/*
 * Connects LoginActivity's view fields to views found under a given root view and routes clicks on
 * the forget, login and register views to clickEvent. The constructor must run before the activity
 * uses those fields. unbind reverses everything and can succeed only once.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.ai.carcorder.widget.MaterialEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the binding as already cleared.
     */
    private LoginActivity target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners after the
     * activity's own fields have been set to null.
     */
    private View forgetView;
    private View loginView;
    private View registerView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given type, naming the field in the message.
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
        target.mEtAccountLogin = Utils.findRequiredViewAsType(source, R.id.et_account_login, "field 'mEtAccountLogin'", MaterialEditText.class);
        target.mEtPassLogin = Utils.findRequiredViewAsType(source, R.id.et_pass_login, "field 'mEtPassLogin'", MaterialEditText.class);
        target.mCbPassLogin = Utils.findRequiredViewAsType(source, R.id.cb_pass_login, "field 'mCbPassLogin'", CheckBox.class);
        // Looked up as a plain View first so that one reference can both be cast into the field
        // and be given the click listener.
        View view = Utils.findRequiredView(source, R.id.tv_forget_login, "field 'mTvForgetLogin' and method 'clickEvent'");
        target.mTvForgetLogin = Utils.castView(view, R.id.tv_forget_login, "field 'mTvForgetLogin'", TextView.class);
        forgetView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // run clickEvent twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        // Same pattern for the login button: find, cast into the field, keep the view for unbind,
        // attach the listener.
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'clickEvent'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        // Same pattern for the register view, which is a TextView even though the field is named
        // as a button.
        view = Utils.findRequiredView(source, R.id.btn_register_login, "field 'mBtnRegisterLogin' and method 'clickEvent'");
        target.mBtnRegisterLogin = Utils.castView(view, R.id.btn_register_login, "field 'mBtnRegisterLogin'", TextView.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target already null and throws.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding on to views after unbinding.
        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
        target.mEtAccountLogin = null;
        target.mEtPassLogin = null;
        target.mCbPassLogin = null;
        target.mTvForgetLogin = null;
        target.mBtnLogin = null;
        target.mBtnRegisterLogin = null;

        // Listeners are removed because each one captures the activity through target.
        forgetView.setOnClickListener(null);
        forgetView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        registerView.setOnClickListener(null);
        registerView = null;
    }
}
