/*
 * Splash screen that starts StatService statistics, shows the app version, and after 2000 ms opens
 * MainActivity or LoginActivity, then finishes itself. The choice rests on the application-wide
 * accountInfo: a non-null value with an id above zero counts as logged in. When accountInfo is
 * null at start, a background thread fills it from the private file info.txt. The redirect sees
 * that value only if loading ends within the delay. Back presses are swallowed while the splash is
 * shown.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.Accountinfo;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.GsonUtils;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.tv_version_splash)//版本号
    TextView mTvVersion;
    @BindView(R.id.ll_bottom_text)//底部文字
    LinearLayout mLlText;
    /** Holds the redirect, so that a splash destroyed before it fires drops it. */
    private final Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        StatService.start(this);//百度统计
        setStatusBarColor(false, R.color.white);//设置状态栏颜色
        String version = AppUtils.getVersionName(getAppContext());
        // A null or empty version name leaves the layout's own text in the version label.
        if (!TextUtils.isEmpty(version)) {
            mTvVersion.setText("V" + version);
        }

        // Posted on the field handler, so the runnable runs on the main thread and reads
        // accountInfo when it fires, not when posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // 如果用户没有登录，则跳到登录界面
                if (CarApplication.getInstance().accountInfo != null && CarApplication.getInstance().accountInfo.getId() > 0) {
                    intent.setClass(SplashActivity.this, MainActivity.class);
                } else {
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish(); // 结束掉欢迎页
            }
        }, 2000);
        // 如果application的user信息为空则从文件中获取
        if (CarApplication.getInstance().accountInfo == null) {
            // File reading stays off the main thread; the parsed result is written straight into
            // the application singleton that the redirect reads.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream fis = openFileInput("info.txt");
                        // The buffer is sized from available(), filled by one read and decoded as
                        // UTF-8.
                        byte[] buffer = new byte[fis.available()];
                        fis.read(buffer);
                        String accountInfoJSON = new String(buffer, "UTF-8");
                        fis.close();
                        // The TypeToken supplies Accountinfo as the target type for Gson parsing.
                        CarApplication.getInstance().accountInfo = GsonUtils.fromJson(accountInfoJSON, new TypeToken<Accountinfo>() {
                        }.getType());
                        Logger.d("info - " + CarApplication.getInstance().accountInfo.toString());
                    } catch (Exception e) {
                        if (e != null) {
                            Logger.e(e.getMessage());
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected String getPageName() {
        return "启动页";
    }

    /**
     * A splash destroyed within the delay (e.g. recreated on a configuration change) drops its
     * redirect; the new instance posts its own, so the next screen opens once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave during the delay; other
        // keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
