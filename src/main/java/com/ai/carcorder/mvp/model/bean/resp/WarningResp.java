package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * One alarm; warning_at is epoch milliseconds and may be null.
 */
public class WarningResp extends BaseEntity {

    private static final long serialVersionUID = -5364408935526179218L;
    private String title;
    private Long warning_at;

    public String getTitle() {
        return title;
    }

    public Long getWarning_at() {
        return warning_at;
    }
}
