/*
 * Binds each file row of list_item_file with a check mark, a lock overlay, a thumbnail chosen by
 * the file name's extension, and the file name as title. The set of checked rows is kept as a list
 * of row positions stored as strings and handed in through setCheckedPositions, while
 * setCheckVisible switches check mode and redraws all rows. Names ending in mp4 or ts load their
 * thumbnail URL with a video icon fallback. Names with any other extension load the file URL with
 * a picture icon fallback.
 */
package com.ai.carcorder.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.FileResp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PictureAdapter extends BaseQuickAdapter<FileResp, BaseViewHolder> {

    private Context context;

    private boolean checkVisible = false; //check显示标志

    /**
     * Holds the caller's list by reference, so changes to it show at the next bind; entries are
     * positions as text, such as "3".
     */
    private List<String> checkedPositions; //选中position

    public PictureAdapter(Context context) {
        super(R.layout.list_item_file);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileResp item) {
        bindPicture(helper, item);
    }

    //绑定picture
    protected void bindPicture(BaseViewHolder helper, FileResp fileResp) {
        //check的显示状态
        if (checkedPositions != null && checkedPositions.size() > 0
                && checkedPositions.contains(helper.getPosition() + "")) {
            // A checked row shows its mark only in check mode, as an unchecked one does.
            helper.setVisible(R.id.iv_check_pic, checkVisible);
            // The row position is turned into text by appending "", so row 3 matches the entry
            // "3"; the icon is set even when check mode hides it.
            helper.setImageResource(R.id.iv_check_pic, R.mipmap.icon_check_yes);
        } else {
            helper.setVisible(R.id.iv_check_pic, checkVisible);
            helper.setImageResource(R.id.iv_check_pic, R.mipmap.icon_check_no);
        }

        //锁视图显示
        if (TextUtils.equals(fileResp.getLock(), "1")) {
            helper.setVisible(R.id.ll_lock_pic, true);
        } else {
            helper.setVisible(R.id.ll_lock_pic, false);
        }


        //图片
        if (!TextUtils.isEmpty(fileResp.getFilename()) && fileResp.getFilename().contains(".")) {
            // Takes the text after the last dot, in lower case: "clip.mp4", "a.b.mp4" and "C.MP4"
            // all give "mp4".
            String type = fileResp.getFilename().substring(fileResp.getFilename().lastIndexOf('.') + 1).toLowerCase();
            // The default label sits among the image cases, so any extension other than mp4 or ts,
            // such as "txt", takes the image path.
            switch (type) {

                case "jpg":
                case "jpeg":
                case "gif":
                case "png":
                default:
                    // With no URL the picture icon is set directly, and nothing is loaded.
                    if (!TextUtils.isEmpty(fileResp.getUrl())) {
                        Picasso.with(context)
                                .load(fileResp.getUrl())
                                .placeholder(R.mipmap.icon_img_picture)
                                .error(R.mipmap.icon_img_picture)
                                .into((ImageView) helper.getView(R.id.iv_picture));
                    } else {
                        helper.setImageResource(R.id.iv_picture, R.mipmap.icon_img_picture);
                    }
                    break;

                case "mp4":
                case "ts":
                    // With no thumbnail URL the video icon is set directly, and nothing is loaded.
                    if (!TextUtils.isEmpty(fileResp.getThumb_url())) {
                        Picasso.with(context)
                                .load(fileResp.getThumb_url())
                                .placeholder(R.mipmap.icon_img_video)
                                .error(R.mipmap.icon_img_video)
                                .into((ImageView) helper.getView(R.id.iv_picture));
                    } else {
                        helper.setImageResource(R.id.iv_picture, R.mipmap.icon_img_video);
                    }
                    break;

            }
        } else {
            // A name that is empty or has no dot shows the picture icon without loading anything.
            helper.setImageResource(R.id.iv_picture, R.mipmap.icon_img_picture);
        }


        //标题
        helper.setText(R.id.tv_title_pic, fileResp.getFilename());
    }

    /**
     * 设置是否显示check
     */
    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
        // Rebinds every row so rows already on screen show or hide their check mark.
        notifyDataSetChanged();
    }

    /**
     * 设置选中position
     */
    public void setCheckedPositions(List<String> checkedPositions) {
        // Does not refresh the list; the new selection shows once rows are rebound, for example by
        // setCheckVisible.
        this.checkedPositions = checkedPositions;
    }

}
