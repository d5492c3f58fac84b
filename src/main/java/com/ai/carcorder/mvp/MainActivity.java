/*
 * Hosts four tab fragments in one container and switches between them from a radio group. Each
 * fragment is added once and afterwards hidden or shown instead of replaced. At start it refills
 * the app-wide education and region lists from the JSON files LoginActivity writes, but only if
 * those lists are empty. Back must be pressed twice within two seconds to exit, and activity
 * results are forwarded to every attached fragment.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.BaseFragment;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.fragment.FourFragment;
import com.ai.carcorder.mvp.fragment.OneFragment;
import com.ai.carcorder.mvp.fragment.ThreeFragment;
import com.ai.carcorder.mvp.fragment.TwoFragment;
import com.ai.carcorder.mvp.model.bean.resp.EducateEntity;
import com.ai.carcorder.mvp.model.bean.resp.RegionEntity;
import com.ai.carcorder.util.GsonUtils;
import com.ai.carcorder.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 app程序的主显示界面
 */

public class MainActivity extends BaseActivity {
    @BindView(R.id.fl)
    FrameLayout mFl;
    @BindView(R.id.rb_home)
    RadioButton mRbHome;
    @BindView(R.id.rb_bank)
    RadioButton mRbBank;
    @BindView(R.id.rb_my)
    RadioButton mRbMy;
    @BindView(R.id.rg)
    RadioGroup mRg;

    /**
     * Null until the first switchFragment call.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * The list order is the index mapping checkedListener relies on: index 2 is FourFragment for
     * rb_mission and index 3 is ThreeFragment for rb_my.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Each radio id maps to a fixed index in fragments; any other id is ignored.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.rb_home:
                    switchFragment(fragments.get(0));
                    break;
                case R.id.rb_bank:
                    switchFragment(fragments.get(1));
                    break;
                case R.id.rb_mission:
                    switchFragment(fragments.get(2));
                    break;
                case R.id.rb_my:
                    switchFragment(fragments.get(3));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True for two seconds after a first Back press.
     */
    private boolean exitPending = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {

        initFragments();

        // 加载缓存
        loadCachedData();
    }

    @Override
    protected String getPageName() {
        return "首页";
    }

    /**
     * @Description 加载缓存数据
     */
    private void loadCachedData() {
        // Lists already filled by a login in this process are left alone; otherwise each file is
        // read on its own thread.
        if (CarApplication.getInstance().educateList.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream inputStream = openFileInput("edu.txt");
                        // available() sizes the buffer to the whole file, which is read in one
                        // call. A missing file throws FileNotFoundException, which is only logged.
                        byte[] buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        String json = new String(buffer, "UTF-8");
                        inputStream.close();
                        // The list is filled from the background thread once parsing finishes.
                        CarApplication.getInstance().educateList.addAll(GsonUtils.fromJson(json, new TypeToken<List<EducateEntity>>() {
                        }.getType()));
                        Logger.i("edu - " + CarApplication.getInstance().educateList.toString());
                    } catch (Exception e) {
                        if (e != null) {
                            Logger.e(e.getMessage());
                        }
                    }
                }
            }).start();
        }

        // Same as above for region.txt and regionList.
        if (CarApplication.getInstance().regionList.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream inputStream = openFileInput("region.txt");
                        byte[] buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        String json = new String(buffer, "UTF-8");
                        inputStream.close();
                        CarApplication.getInstance().regionList.addAll(GsonUtils.fromJson(json, new TypeToken<List<RegionEntity>>() {
                        }.getType()));
                        Logger.i("reg - " + CarApplication.getInstance().regionList.toString());
                    } catch (Exception e) {
                        if (e != null) {
                            Logger.e(e.getMessage());
                        }
                    }
                }
            }).start();
        }
    }

    private void initFragments() {
        fragments.add(new OneFragment());
        fragments.add(new TwoFragment());
        fragments.add(new FourFragment());
        fragments.add(new ThreeFragment());
        // Must be assigned before switchFragment, which begins its transaction on it.
        fragmentManager = getSupportFragmentManager();
        // The first tab is shown and rb_home is checked before the listener is attached, so
        // checking it does not trigger a second switch.
        switchFragment(fragments.get(0));
        mRg.check(R.id.rb_home);
        mRg.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Three cases. If the target is already current, nothing happens. If the target is not yet
     * added, the current fragment (if any) is hidden and the target is added with its class name
     * as tag. Otherwise the current one is hidden and the target shown. For example, Home then
     * Bank hides One and adds Two; Home again hides Two and shows One.
     */
    private void switchFragment(BaseFragment target) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != target) {
            if (!target.isAdded()) {
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }
                ft.add(R.id.fl, target, target.getClass().getName()).commit();
            } else {
                ft.hide(currentFragment).show(target).commit();
            }
            currentFragment = target;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode = " + requestCode + " ; resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager returns gets the result, hidden ones included.
        if (getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back为点击手机物理回退键的操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                CarApplication.getInstance().exitApp();
            } else {
                showExitHint();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitHint() {
        // The reset is scheduled before the flag is set. With presses at 0 s and 1.5 s the app
        // exits, but with presses at 0 s and 2.5 s the hint is shown again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
        exitPending = true;
        ToastUtil.show(getAppContext(), "再按一次退出应用");
    }

}
