/*
 * Renders each feedback message as a row of list_item_feedback: a sender of "user" shows the user
 * bubble with the account avatar, and a sender of "admin" shows the reply bubble. The library
 * calls convert for each visible row, and convert hands off to bindFeed. Rows are recycled, so
 * each sender check sets the visibility of its views on both branches. The vibrator and clipboard
 * services are fetched once in the constructor and shared by every long-press listener, and each
 * listener copies its row's message text.
 */
package com.ai.carcorder.mvp.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.FeedResp;
import com.ai.carcorder.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

public class FeedBackAdapter extends BaseQuickAdapter<FeedResp, BaseViewHolder> {

    private Context context;//上下文
    private Vibrator vibrator; //震动器
    private ClipboardManager clipboardManager; //剪切板管理器

    public FeedBackAdapter(Context context) {
        super(R.layout.list_item_feedback);
        this.context = context;
        // Both system services are looked up once from the given context and reused by the
        // listeners that bindFeed sets on every row.
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    protected void convert(BaseViewHolder helper, FeedResp item) {
        bindFeed(helper, item);
    }

    //绑定Feed
    protected void bindFeed(BaseViewHolder helper, FeedResp feedResp) {
        // A null or other sender fails this check, and its user views are hidden with GONE so they
        // take no space and a recycled row loses its old bubble.
        if ("user".equals(feedResp.getWho())) {
            helper.setVisible(R.id.detail_ll_user, true);
            helper.setVisible(R.id.tv_create_time, true);
            helper.setText(R.id.tv_create_time, feedResp.getCreated_at());
            helper.setText(R.id.detail_tv_user, feedResp.getContent());
            // The avatar comes from the logged-in account held by the application instance, not
            // from the feed item, so every user row shows the same picture, with the gray shape
            // while loading or on failure.
            Picasso.with(context)
                    .load(CarApplication.getInstance().accountInfo.getHeadimg())
                    .placeholder(R.drawable.shape_picture_bg_gray)
                    .error(R.drawable.shape_picture_bg_gray)
                    .into((ImageView) helper.getView(R.id.detail_iv_user));
        } else {
            helper.getView(R.id.detail_ll_user).setVisibility(View.GONE);
            helper.getView(R.id.tv_create_time).setVisibility(View.GONE);
        }

        // A sender that is neither "user" nor "admin" leaves both bubbles and both times hidden,
        // and the row shows nothing.
        if ("admin".equals(feedResp.getWho())) {
            helper.setVisible(R.id.detail_ll_sysc, true);
            helper.setVisible(R.id.tv_reply_time, true);
            helper.setText(R.id.tv_reply_time, feedResp.getCreated_at());
            helper.setText(R.id.detail_tv_sysc, feedResp.getContent());
        } else {
            helper.getView(R.id.detail_ll_sysc).setVisibility(View.GONE);
            helper.getView(R.id.tv_reply_time).setVisibility(View.GONE);
        }


        //客服回复长按复制
        helper.getView(R.id.detail_ll_sysc).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Vibrates for 50 milliseconds before copying, as feedback for the long press.
                vibrator.vibrate(50);
                // The listener captures this row's item; it is set again on each bind, so a
                // recycled row copies its current message.
                clipboardManager.setText(feedResp.getContent());
                ToastUtil.show(context, "复制成功，已添加至剪贴板");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        //用户反馈长按复制
        helper.getView(R.id.detail_ll_user).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                vibrator.vibrate(50);
                clipboardManager.setText(feedResp.getContent());
                ToastUtil.show(context, "复制成功，已添加至剪贴板");
                return false;
            }
        });

    }

}
