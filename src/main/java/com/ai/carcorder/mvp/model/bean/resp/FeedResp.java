/*
 * A read-only feedback entry filled from a response, with getters only. created_at is kept as the
 * raw string from the server, and nothing here parses or formats it.
 */
package com.ai.carcorder.mvp.model.bean.resp;

import com.ai.carcorder.mvp.model.bean.BaseEntity;

/**
 * One feedback message; who is "user" or "admin".
 */
public class FeedResp extends BaseEntity {

    private static final long serialVersionUID = 1827653024196584013L;
    private String who;
    private String content;
    private String created_at;

    public String getWho() {
        return who;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
