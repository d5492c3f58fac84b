package com.ai.carcorder.mvp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.FileResp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

/**
 * Holds a file list. Rows use the layout id passed to super.
 */
public class FileAdapter extends BaseQuickAdapter<FileResp, BaseViewHolder> {

    private Context context;

    private byte fileType;

    protected FileAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileResp item) {
        bindFile(helper, item);
    }

    //绑定文件
    protected void bindFile(BaseViewHolder helper, FileResp fileResp) {
        // Image loading is skipped only when fileType is 2. The field is not assigned here, so it
        // stays at its default of 0. Picasso takes the row's own context.
        if (fileType != 2) {
            Picasso.with(helper.itemView.getContext())
                    .load(fileResp.getFile_url())
                    .placeholder(R.drawable.shape_picture_bg_gray)
                    .error(R.drawable.shape_picture_bg_gray)
                    .into((ImageView) helper.getView(R.id.iv_picture));
        }

    }

}
