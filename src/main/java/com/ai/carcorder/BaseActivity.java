/*
 * Base for the app's screens. onCreate calls the subclass hooks in a fixed order, tints the status
 * bar and registers the activity with CarApplication so exitApp can finish it. onDestroy
 * unregisters it and releases the ButterKnife bindings made in setContentView. onResume and
 * onPause report the page named by getPageName to the push and statistics SDKs. getResources pins
 * the font scale to 1 so the system font size does not change the layout.
 */
package com.ai.carcorder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.ai.carcorder.util.AppUtils;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseActivity extends FragmentActivity {
	private Unbinder unbinder;

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout set through this method, including the one from onCreate, gets its views
		// injected here; the Unbinder is kept so onDestroy can release them.
		unbinder = ButterKnife.bind(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("current - " + getClass().getSimpleName());
		// initView runs before the layout is set and before views are bound, so bound fields can
		// only be used from initData onward.
		initView();
		setContentView(getLayoutId());
		setStatusBarColor(true, R.color.theme_color);
		initData();
		CarApplication.getInstance().addActivity(this);
	}

	protected void setStatusBarColor(boolean dark, int color) {
		// The translucent status flag lets the tint view drawn by SystemBarTintManager sit behind
		// the status bar, using the colour from the given resource id.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		AppUtils.setStatusBarLightMode(this, dark);
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintColor(getResources().getColor(color));
		mTintManager.setStatusBarTintEnabled(true);
	}

	public abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract String getPageName();

	public Context getAppContext() {
		return CarApplication.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// This is paired with onPageEnd in onPause, which uses the same page name from
		// getPageName.
		StatService.onPageStart(this, getPageName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		StatService.onPageEnd(this, getPageName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CarApplication.getInstance().removeActivity(this);
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	/**
	 * finish
	 */
	public void finishOnclick(View view) {
		finish();
	}

	@Override
	public Resources getResources() {
		Resources standard = super.getResources();
		Configuration configuration = standard.getConfiguration();
		DisplayMetrics displayMetrics = standard.getDisplayMetrics();
		// 防止系统字体影响app
		if (standard != null && configuration.fontScale != 1) {
			// Forcing the scale to 1 and rebuilding the resources keeps sp sizes equal to dp. For
			// example, a system scale of 1.3 would otherwise draw 14sp text at about 18dp.
			configuration.fontScale = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Context configurationContext = createConfigurationContext(configuration);
				standard = configurationContext.getResources();
				// With fontScale now 1, scaledDensity becomes equal to density.
				displayMetrics.scaledDensity = displayMetrics.density
						* configuration.fontScale;
			} else {
				standard.updateConfiguration(configuration, displayMetrics);
			}
		}
		return standard;
	}
}
