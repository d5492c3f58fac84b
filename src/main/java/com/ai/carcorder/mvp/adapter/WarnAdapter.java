/*
 * Binds each warning to a list_item_warn row, showing its title and its time formatted as
 * "yyyy-MM-dd HH:mm" through DateUtils. convert passes each item to bindWarning.
 */
package com.ai.carcorder.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.WarningResp;
import com.ai.carcorder.util.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WarnAdapter extends BaseQuickAdapter<WarningResp, BaseViewHolder> {

    private Context context;//上下文

    public WarnAdapter(Context context) {
        super(R.layout.list_item_warn);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WarningResp item) {
        bindWarning(helper, item);
    }


    //绑定warning
    protected void bindWarning(BaseViewHolder helper, WarningResp warningResp) {
        //告警标题
        if (!TextUtils.isEmpty(warningResp.getTitle())) {
            helper.setText(R.id.tv_content_warn, warningResp.getTitle());
        } else {
            // An empty title clears the recycled view's previous text.
            helper.setText(R.id.tv_content_warn, "");
        }

        //告警时间
        if (warningResp.getWarning_at() != null) {
            // A null warning time is skipped, and the date view keeps what the layout or the row's
            // previous item set.
            helper.setText(R.id.tv_date_warn, DateUtils.formatDate(warningResp.getWarning_at(), "yyyy-MM-dd HH:mm"));
        }
    }

}
