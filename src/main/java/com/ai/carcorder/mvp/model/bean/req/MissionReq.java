/*
 * Request body for mission-related calls in which every field is optional. The numeric fields are
 * boxed Integers, so an unset value stays null rather than becoming 0, and each setter stores its
 * argument unchanged.
 */
package com.ai.carcorder.mvp.model.bean.req;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class MissionReq extends BaseEntity {

    private static final long serialVersionUID = -712446732960921133L;

    private String file_id;
    private Integer file_type_id;
    /**
     * Whole numbers only. Reward is an Integer here, while MissionResp carries its reward as a
     * String.
     */
    private Integer reward;
    private Integer task_id;
    /**
     * Payout channel of a withdrawal, as the screen labels it: "微信", "支付宝" or "银行卡".
     */
    private String pay_type;


    public Integer getReward() {
        return reward;
    }


    public void setReward(Integer reward) {
        this.reward = reward;
    }

    public Integer getFile_type_id() {
        return file_type_id;
    }

    public void setFile_type_id(Integer file_type_id) {
        this.file_type_id = file_type_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public Integer getTask_id() {
        return task_id;
    }

    public void setTask_id(Integer task_id) {
        this.task_id = task_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
