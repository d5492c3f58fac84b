/*
 * Fragment counterpart of BaseActivity: onCreateView inflates getLayoutId, binds views with
 * ButterKnife, then calls initView and initData; onDestroyView releases the bindings.
 */
package com.ai.carcorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment {
	private Unbinder unbinder;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated with a null parent, so it is not attached here and root layout
		// params from the XML are not resolved against a container.
		View view = inflater.inflate(getLayoutId(), null);
		unbinder = ButterKnife.bind(this, view);
		initView();
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();
}
