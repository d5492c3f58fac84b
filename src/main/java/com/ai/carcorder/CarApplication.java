/*
 * Process-wide singleton, set in onCreate and read through getInstance by activities and network
 * code. It holds the logged-in account, the push registration id, cached lists and a
 * CompositeDisposable shared by ResponseObserver. It also tracks the live activities added and
 * removed by BaseActivity, so exitApp can finish them and stop location updates.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ai.carcorder.mvp.model.bean.Accountinfo;
import com.ai.carcorder.mvp.model.bean.resp.EducateEntity;
import com.ai.carcorder.mvp.model.bean.resp.RegionEntity;
import com.ai.carcorder.util.CrashHandler;
import com.ai.carcorder.util.PreferenceUtil;
import com.ai.carcorder.util.location.LocationHelper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nl.bravobit.ffmpeg.FFmpeg;

public class CarApplication extends Application {
	/**
	 * This stays null until onCreate runs, so any getInstance call made before then returns null.
	 */
	private static CarApplication instance = null;
	public Accountinfo accountInfo;
	public String jpushId;

	public List<EducateEntity> educateList = new ArrayList<>();

	public List<RegionEntity> regionList = new ArrayList<>();
	// 存放 activity
	private List<Activity> activities = new LinkedList<Activity>();

	public CompositeDisposable compositeDisposable = new CompositeDisposable();

	public static CarApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler.getInstance().init(this);
		PreferenceUtil.setContext(this.getApplicationContext());
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// 极光推送初始化
		JPushInterface.init(this);
		// The id can be empty right after init; in that case jpushId stays null.
		String jpushID = JPushInterface.getRegistrationID(this);
		if (!TextUtils.isEmpty(jpushID)) {
			jpushId = jpushID;
			Logger.i("jpushID = "+jpushId);
		}

		PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
				.showThreadInfo(false)
				.tag("TAG")
				.build();

		// This adapter's isLoggable returns false for every priority, so nothing is printed
		// through it.
		Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
			@Override
			public boolean isLoggable(int priority, String tag) {
				return false;
			}
		});
		checkFFmpegSupport(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {
		try {
			// finish() leads to onDestroy later, not during this loop, so removeActivity does not
			// change the list while it is being iterated.
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			LocationHelper.getInstance(getApplicationContext())
					.stopLocation();
		} catch (Exception e) {
			// Any failure while finishing activities or stopping location is only logged, and the
			// remaining steps are skipped.
			if (e != null) {
				Logger.d(e.getMessage());
			}
		}
	}

	private void checkFFmpegSupport(Context context) {
		FFmpeg ffmpeg = FFmpeg.getInstance(context);
		if (!ffmpeg.isSupported()) {
			Logger.d("Android cup arch not supported!");
		}
	}
}
