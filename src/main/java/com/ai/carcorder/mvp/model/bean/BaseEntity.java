package com.ai.carcorder.mvp.model.bean;

import com.ai.carcorder.util.GsonUtils;

import java.io.Serializable;

/**
 * Base of every bean. The account id and token are stamped here by RequestParamsBuilder and sent
 * with every request; null fields are left out of toJson.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 3318226431532702153L;
    private Integer account_id;
    private String token;

    public Integer getAccount_id() {
        return account_id;
    }

    public void setAccount_id(Integer account_id) {
        this.account_id = account_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }
}
