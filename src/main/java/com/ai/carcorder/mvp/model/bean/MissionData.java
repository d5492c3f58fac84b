package com.ai.carcorder.mvp.model.bean;

import com.ai.carcorder.mvp.model.bean.resp.MissionResp;

/**
 * One page of missions, or the points balance (reward) of the task/reward call.
 */
public class MissionData extends CommonData<MissionResp> {
    private Integer reward;

    public Integer getReward() {
        return reward;
    }
}
