/*
 * Binds each device to a list_item_device row with its image, name, last known address and an
 * online or offline button. convert passes each item to bindDevice. Every view is set on both
 * branches of its check, so a recycled row keeps nothing of the previous device.
 */
package com.ai.carcorder.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

public class WindowListAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {

    private Context context;//上下文

    public WindowListAdapter(Context context) {
        super(R.layout.list_item_device);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        bindDevice(helper, item);
    }


    //绑定device
    protected void bindDevice(BaseViewHolder helper, DeviceEntity deviceEntity) {
        //设备图片
        if (!TextUtils.isEmpty(deviceEntity.getImage_url())) {
            // Picasso shows the gray shape while loading and when the load fails.
            Picasso.with(context)
                    .load(deviceEntity.getImage_url())
                    .placeholder(R.drawable.shape_picture_bg_gray)
                    .error(R.drawable.shape_picture_bg_gray)
                    .into((ImageView) helper.getView(R.id.iv_window));
        } else {
            // With no image URL a recycled row drops the previous device's picture and any load
            // of it still on its way, and shows the placeholder.
            Picasso.with(context).cancelRequest((ImageView) helper.getView(R.id.iv_window));
            helper.setImageResource(R.id.iv_window, R.drawable.shape_picture_bg_gray);
        }

        //设备名称
        if (!TextUtils.isEmpty(deviceEntity.getName())) {
            // An empty or null name clears the text in the else branch rather than keeping the
            // recycled value.
            helper.setText(R.id.tv_window_name, deviceEntity.getName());
        } else {
            helper.setText(R.id.tv_window_name, "");
        }

        //设备地址
        if (!TextUtils.isEmpty(deviceEntity.getLast_address())) {
            helper.setText(R.id.tv_window_location, deviceEntity.getLast_address());
        } else {
            helper.setText(R.id.tv_window_location, "");
        }

        //设备状态
        if (deviceEntity.getStatus() == 1) {
            helper.setBackgroundRes(R.id.btn_window, R.drawable.shape_corner_btn_green);
            helper.setText(R.id.btn_window, "在线");
        } else {
            helper.setBackgroundRes(R.id.btn_window, R.drawable.shape_corner_btn);
            helper.setText(R.id.btn_window, "离线");
        }
    }

}
