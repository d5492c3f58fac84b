/*
 * Shows a single image in a PhotoView, using the "urlkey" string from the starting intent. A value
 * containing "http" is loaded by Picasso as a URL, any other non-empty value is loaded as a local
 * file path, and an empty or missing value shows the placeholder icon directly. Picasso also shows
 * that icon while loading and on error.
 */
package com.ai.carcorder.mvp;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.orhanobut.logger.Logger;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 功能描述  查看大图
 */
public class LookBigPicActivity extends BaseActivity {

    //大图的URL地址。
    private String imageUrl;
    /**
     * Not bound by LookBigPicActivity_ViewBinding; it is looked up by id in initData.
     */
    private PhotoView picView;
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;

    @Override
    protected void initData() {
        // The extra is read again here, so the value set in initView is overwritten with the same
        // string.
        imageUrl = getIntent().getStringExtra("urlkey");
        Logger.d("url = " + imageUrl);
        mTitleCenterTv.setText("查看大图");
        mTitleLeftIb.setVisibility(View.VISIBLE);

        picView = findViewById(R.id.bigpic_iv);

        // 网络地址与本地文件分别加载
        if (!TextUtils.isEmpty(imageUrl)) {
            // This is a substring test, not a prefix test, so a local path such as
            // /sdcard/http1.jpg takes the URL route.
            if (imageUrl.contains("http")) {
                Picasso.with(this).load(imageUrl).placeholder(R.mipmap.icon_img_picture).error(R.mipmap.icon_img_picture).into(picView);
            } else {
                Picasso.with(this).load(new File(imageUrl)).placeholder(R.mipmap.icon_img_picture).error(R.mipmap.icon_img_picture).into(picView);
            }
        } else {
            picView.setImageResource(R.mipmap.icon_img_picture);
        }
    }

    @Override
    protected String getPageName() {
        return "图片预览";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lookbigpic;
    }

    @Override
    protected void initView() {
        imageUrl = getIntent().getStringExtra("urlkey");
    }
}
