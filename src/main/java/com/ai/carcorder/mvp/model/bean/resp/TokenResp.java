/*
 * Holds a token's expires value as a boxed Integer and token_time as a boxed Long. The class does
 * no arithmetic on them, so any expiry check and its units belong to the caller.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

public class TokenResp extends BaseEntity {

    private static final long serialVersionUID = 4132266114629536704L;
    private Integer expires;
    private Long token_time;

    public Integer getExpires() {
        return expires;
    }

    public void setExpires(Integer expires) {
        this.expires = expires;
    }

    public Long getToken_time() {
        return token_time;
    }

    public void setToken_time(Long token_time) {
        this.token_time = token_time;
    }

}
