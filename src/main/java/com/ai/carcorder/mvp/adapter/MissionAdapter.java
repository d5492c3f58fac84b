/*
 * Binds each task row of list_item_mission, with the mode given at construction choosing how the
 * status area is filled. Mode 0 shows the required time and an unread mark, mode 1 works out a
 * colored status from two server status fields, and mode 2 shows fixed status text. convert passes
 * each item to bindMission, which sets the name and reward after the mode part, whatever the mode.
 * Any other mode leaves the status area as the layout or the row's previous binding left it.
 */
package com.ai.carcorder.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MissionAdapter extends BaseQuickAdapter<MissionResp, BaseViewHolder> {

    private Context context;

    /**
     * Fixed at construction; bindMission handles only 0, 1 and 2.
     */
    private int mode;

    public MissionAdapter(Context context, int mode) {
        super(R.layout.list_item_mission);
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MissionResp item) {
        bindMission(helper, item);
    }

    //绑定mission
    protected void bindMission(BaseViewHolder helper, MissionResp missionResp) {
        switch (mode) {
            case 0:
                //时间
                if (!TextUtils.isEmpty(missionResp.getNeed_time())) {
                    helper.setText(R.id.tv_status_mis, missionResp.getNeed_time());
                }

                //已读未读设置
                if (missionResp.getRead_status() != null && missionResp.getRead_status() == 1) {
                    helper.setVisible(R.id.iv_read_mis, false);
                } else {
                    helper.setVisible(R.id.iv_read_mis, true);
                }

                break;
            case 1:
                // Modes 1 and 2 both set the same status title string.
                helper.setText(R.id.tv_status_title_mis, AppUtils.getString(context, R.string.mis_status_title));

                // Starts from the server's status text; the user status switch below may replace
                // it with a local string.
                String taskProgressStatus = missionResp.getTask_progress_status_text();
                // Every path through mode 1 sets both text colors: orange when progress is 1 or 2,
                // otherwise a color from the user status switch.
                boolean isOk = false;
                // A missing status is switched on as "null" and matches no case. Progress "1" or
                // "2" keeps the server text in orange and skips the user status check.
                switch (String.valueOf(missionResp.getTask_progress_status())) {
                    case "0":
                        break;
                    case "1":
                    case "2":
                        isOk = true;
                        helper.setTextColor(R.id.tv_status_mis, context.getResources().getColor(R.color.orange_light));
                        helper.setTextColor(R.id.tv_status_title_mis, context.getResources().getColor(R.color.orange_light));
                        break;
                    default:
                        break;
                }

                if (!isOk) {
                    // Statuses 3 and 4 are orange, 5 uses the theme color, and 1 or 2 use the
                    // online color. Any other value, or none, keeps the server text in the
                    // layout's colors.
                    switch (String.valueOf(missionResp.getUser_task_status())) {
                        case "3":
                            helper.setTextColor(R.id.tv_status_mis, context.getResources().getColor(R.color.orange_light));
                            helper.setTextColor(R.id.tv_status_title_mis, context.getResources().getColor(R.color.orange_light));
                            taskProgressStatus = AppUtils.getString(context, R.string.mis_status_yqx);
                            break;
                        // Example: progress 0 and user status 4 leave isOk false, turn both texts
                        // orange and show the mis_status_wtg string in place of the server text.
                        case "4":
                            helper.setTextColor(R.id.tv_status_mis, context.getResources().getColor(R.color.orange_light));
                            helper.setTextColor(R.id.tv_status_title_mis, context.getResources().getColor(R.color.orange_light));
                            taskProgressStatus = AppUtils.getString(context, R.string.mis_status_wtg);
                            break;
                        case "5":
                            helper.setTextColor(R.id.tv_status_mis, context.getResources().getColor(R.color.theme_color));
                            helper.setTextColor(R.id.tv_status_title_mis, context.getResources().getColor(R.color.theme_color));
                            taskProgressStatus = AppUtils.getString(context, R.string.mis_status_ywc);
                            break;
                        case "1":
                        case "2":
                            helper.setTextColor(R.id.tv_status_mis, context.getResources().getColor(R.color.online));
                            helper.setTextColor(R.id.tv_status_title_mis, context.getResources().getColor(R.color.online));
                            taskProgressStatus = AppUtils.getString(context, R.string.mis_status_jxz);
                            break;
                        // The default sets gray_middle for the status and gray999 for the title,
                        // and the status text stays the server's.
                        default:
                            helper.setTextColor(R.id.tv_status_mis, context.getResources().getColor(R.color.gray_middle));
                            helper.setTextColor(R.id.tv_status_title_mis, context.getResources().getColor(R.color.gray999));
                            break;
                    }
                }

                // An empty result, which happens only when the server text was empty and no local
                // string replaced it, leaves the previous text in place.
                if (!TextUtils.isEmpty(taskProgressStatus)) {
                    helper.setText(R.id.tv_status_mis, taskProgressStatus);
                }

                break;
            // Mode 2 ignores the item's status fields.
            case 2:
                helper.setText(R.id.tv_status_title_mis, AppUtils.getString(context, R.string.mis_status_title));
                helper.setText(R.id.tv_status_mis, AppUtils.getString(context, R.string.mis_status_text));
                break;
        }

        //标题
        if (!TextUtils.isEmpty(missionResp.getName())) {
            // An empty name leaves the previous title in place; the reward below is set even when
            // empty.
            helper.setText(R.id.tv_name_mis, missionResp.getName());
        }

        //奖励
        helper.setText(R.id.tv_award_mis, missionResp.getReward());
    }

}
