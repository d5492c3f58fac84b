/*
 * Carries two boxed Integer values, advice and hitch, which Accountinfo and Data hold as
 * feedback_type; either can be null when not set.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class FeedTypeResp extends BaseEntity {

    private static final long serialVersionUID = 6592417773769402225L;
    private Integer advice;
    private Integer hitch;

    public Integer getAdvice() {
        return advice;
    }

    public void setAdvice(Integer advice) {
        this.advice = advice;
    }

    public Integer getHitch() {
        return hitch;
    }

    public void setHitch(Integer hitch) {
        this.hitch = hitch;
    }

}
